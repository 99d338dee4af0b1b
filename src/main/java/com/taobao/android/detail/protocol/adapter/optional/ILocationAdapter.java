/*
 * Host location lookup that returns latitude and longitude for a context.
 */
package com.taobao.android.detail.protocol.adapter.optional;

import android.content.Context;

/**
 * 宿主定位，可选，由宿主实现并设置到 DetailAdapterManager
 */
public interface ILocationAdapter {

    Location getLocationInfo(Context context);

    class Location {
        /**
         * Coordinates are strings as supplied by the host, not numbers.
         */
        public String latitude;
        public String longitude;
    }
}
