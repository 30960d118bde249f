// Part of the AMap SDK stand-in (see com/amap/api/maps/AMap.java and README.md): the location client, delivering the
// device's location from Android's LocationManager (GPS and network providers) on the main looper.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {
    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(new AMapLocation(location, option.needAddress));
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

    /**
     * The first delivery is the newest last known location among the mode's providers, read at
     * once rather than freshly measured as by the SDK's client; with onceLocation set, no provider
     * is asked for updates at all.
     */
    private final Runnable first = new Runnable() {
        @Override
        public void run() {
            Location best = null;
            for (String provider : providers()) {
                try {
                    Location location = locationManager.getLastKnownLocation(provider);
                    if (location != null && (best == null || location.getTime() > best.getTime())) {
                        best = location;
                    }
                } catch (SecurityException | IllegalArgumentException ignored) {
                    // no permission or no such provider: the fix comes from the others or fails
                }
            }
            deliver(best != null ? new AMapLocation(best, option.needAddress)
                    : new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION));
            if (started && !option.onceLocation) {
                for (String provider : providers()) {
                    try {
                        locationManager.requestLocationUpdates(provider, option.interval, 0, updates, Looper.getMainLooper());
                    } catch (SecurityException | IllegalArgumentException ignored) {
                        // no permission or no such provider
                    }
                }
            }
        }
    };

    public AMapLocationClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        stopLocation();
        started = true;
        mainHandler.post(first);
    }

    public void stopLocation() {
        started = false;
        mainHandler.removeCallbacks(first);
        locationManager.removeUpdates(updates);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private List<String> providers() {
        List<String> providers = new ArrayList<>();
        if (option.locationMode != AMapLocationClientOption.AMapLocationMode.Battery_Saving) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (option.locationMode != AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        return providers;
    }

    private void deliver(AMapLocation location) {
        if (started && listener != null) {
            if (option.onceLocation) {
                stopLocation();
            }
            listener.onLocationChanged(location);
        }
    }
}
