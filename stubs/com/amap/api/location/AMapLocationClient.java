// Stand-in for the map SDK's location client: fixes come from the platform's LocationManager
// (last known fix first, then updates), and the administrative code from the POI data file.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiData;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {

    private final Context context;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        List<String> providers = providers();
        try {
            Location best = null;
            for (String provider : providers) {
                Location last = locationManager.getLastKnownLocation(provider);
                // Of the last known fixes, the one with the newest time wins, whatever its
                // accuracy.
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            }
            if (best != null) {
                final Location fix = best;
                // Posted to the main looper, so the listener hears the cached fix only after
                // startLocation has returned.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(fix);
                    }
                });
                // In once mode a cached fix, however old, is the only answer, and no updates are
                // requested.
                if (option.isOnceLocation()) {
                    return;
                }
            }
            for (String provider : providers) {
                // Updates are asked for every 2000 ms with no minimum distance, on the main
                // looper.
                locationManager.requestLocationUpdates(provider, 2000, 0, platformListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            AMapLocation failure = new AMapLocation(LocationManager.NETWORK_PROVIDER);
            failure.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            if (listener != null) {
                listener.onLocationChanged(failure);
            }
        }
    }

    public void stopLocation() {
        started = false;
        locationManager.removeUpdates(platformListener);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private List<String> providers() {
        List<String> providers = new ArrayList<String>();
        AMapLocationClientOption.AMapLocationMode mode = option.getLocationMode();
        if (mode != AMapLocationClientOption.AMapLocationMode.Battery_Saving) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (mode != AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        List<String> enabled = new ArrayList<String>();
        for (String provider : providers) {
            // Providers are kept if the device has them at all, not only if they are switched on.
            if (locationManager.getAllProviders().contains(provider)) {
                enabled.add(provider);
            }
        }
        return enabled;
    }

    private void deliver(Location location) {
        AMapLocationListener target = listener;
        // Fixes arriving after stopLocation or onDestroy are dropped.
        if (!started || target == null) {
            return;
        }
        if (option.isOnceLocation()) {
            stopLocation();
        }
        AMapLocation fix = new AMapLocation(location);
        PoiItem nearest = PoiData.get(context).nearest(location.getLatitude(), location.getLongitude());
        if (nearest != null) {
            fix.setAdCode(nearest.getAdCode());
        }
        target.onLocationChanged(fix);
    }
}
