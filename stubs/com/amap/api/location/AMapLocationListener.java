// Stand-in for the map SDK's location callback (location from the platform's LocationManager).
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
