/*
 * Implements location lookup on top of the map manager singleton: a locate request goes to it, and
 * the coordinates and city code from its callback are copied into the listener's Location object.
 * Address search is always reported as supported.
 */
package com.taobao.ishopping.publish.service;

import com.amap.api.services.core.LatLonPoint;
import com.taobao.ishopping.common.IShoppingApplication;
import com.taobao.ishopping.publish.amap.AmapManager;
import com.taobao.ishopping.service.LocationService;

public class AppLocationService implements LocationService{

    @Override
    public boolean supportSearchByAddr() {
        return true;
    }

    @Override
    public void startLocate(final OnLocationChangedListener listener) {
        
        AmapManager.getInstance(IShoppingApplication.getApplication()).locate(new AmapManager.LocationListener() {
            @Override
            public void callback(LatLonPoint latlng, String cityCode) {
                OnLocationChangedListener.Location retLocation = null;
                if (latlng != null) {
                    retLocation = new OnLocationChangedListener.Location();
                    retLocation.latitude = latlng.getLatitude();
                    retLocation.longitude = latlng.getLongitude();
                    retLocation.cityCode = cityCode;
                }
                // The listener is called even when no coordinates came back, in which case it
                // receives null, so callers must handle a null location.
                listener.onLocationChanged(retLocation);
            }
        });
    }
}
