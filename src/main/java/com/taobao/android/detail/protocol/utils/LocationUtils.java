/*
 * Builds a location from the optional location adapter registered with DetailAdapterManager. When
 * no adapter is registered, both coordinates fall back to the string "0".
 */
package com.taobao.android.detail.protocol.utils;

import android.content.Context;

import com.taobao.android.detail.protocol.adapter.DetailAdapterManager;
import com.taobao.android.detail.protocol.adapter.optional.ILocationAdapter;

/**
 * 位置工具类
 */
public class LocationUtils {
    public static ILocationAdapter.Location getLocation(Context context) {
        ILocationAdapter locationAdapter = DetailAdapterManager.getLocationAdapter();
        ILocationAdapter.Location location = new ILocationAdapter.Location();
        // With no adapter, the result still holds coordinates, so callers get "0" strings rather
        // than null fields.
        if (locationAdapter == null) {
            location.latitude = "0";
            location.longitude = "0";
        } else {
            // Only the latitude and longitude are copied into the new object, so the caller never
            // holds the adapter's own instance.
            ILocationAdapter.Location loc = locationAdapter.getLocationInfo(context);
            location.latitude = loc.latitude;
            location.longitude = loc.longitude;
        }

        return location;
    }
}
