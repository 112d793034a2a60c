// Stand-in for AMap location (not served): reports fixes from android.location.LocationManager, the newest known one first.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AMapLocationClient {

    private static final String TAG = "AMapLocationClient";

    private final LocationManager manager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;
    private final LocationListener updates = location -> report(location);

    public AMapLocationClient(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    // The last known fix is reported at once (on the main looper); new fixes follow until stopLocation,
    // or until the first one for a SignIn request.
    public void startLocation() {
        if (started) {
            return;
        }
        started = true;
        try {
            Location last = null;
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
            if (last != null) {
                final Location known = last;
                main.post(() -> report(known));
                if (option.getLocationPurpose() == AMapLocationClientOption.AMapLocationPurpose.SignIn) {
                    return;
                }
            }
            for (String provider : manager.getProviders(true)) {
                // Updates are asked for every 1000 ms on each enabled provider, whatever interval
                // the option holds, whereas AMap takes the interval from its option.
                manager.requestLocationUpdates(provider, 1000L, 0f, updates, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // Without location permission this stub only logs, and the listener hears nothing,
            // whereas AMap reports a location whose error code is non-zero.
            Log.w(TAG, "no location permission", e);
            started = false;
        }
    }

    public void stopLocation() {
        started = false;
        manager.removeUpdates(updates);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void report(Location location) {
        if (!started) {
            return;
        }
        if (option.getLocationPurpose() == AMapLocationClientOption.AMapLocationPurpose.SignIn) {
            stopLocation();
        }
        if (listener != null) {
            // Fixes are passed on in Android's WGS84 coordinates, whereas AMap gives GCJ-02
            // coordinates for fixes inside mainland China.
            listener.onLocationChanged(new AMapLocation(location, "WGS84"));
        }
    }
}
