/*
 * Declares asynchronous location lookup: results arrive through onLocationChanged, whose Location
 * may be null when locating fails, and supportSearchByAddr tells whether address search is
 * offered.
 */
package com.taobao.ishopping.service;

/**
 * 获取定位服务
 *
 */

public interface LocationService {
    public void startLocate(OnLocationChangedListener listener);

    public boolean supportSearchByAddr();

    public interface OnLocationChangedListener {
        class Location {
            public double latitude;
            public double longitude;
            public String address;
            public String title;
            public String cityCode;
        }
        void onLocationChanged(Location latlng);
    }
}
