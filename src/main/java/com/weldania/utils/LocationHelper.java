/*
 * Wraps the platform LocationManager in one internal platform listener that passes each fix to the
 * current LocationListener. setListener stores the listener and also calls startUpdates, so every
 * call registers again with each enabled provider. stopUpdates removes that single platform
 * listener from all providers. Updates arrive on the main looper. The last known fix is the newest
 * across the providers.
 */
package com.weldania.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Follows the device location through Android's LocationManager. Setting a listener starts the
 * updates: the last known fix is delivered at once when there is one, then each new fix from the
 * GPS and network providers. stopUpdates ends them.
 */
public class LocationHelper {

    public interface LocationListener {
        void onLocationReceived(Location location);

        void onLocationError(String error);
    }

    /**
     * Asks each provider for an update interval of 5000 ms with no minimum movement, so a device
     * that does not move still gets fixes.
     */
    private static final long MIN_TIME_MS = 5000L;
    private static final float MIN_DISTANCE_M = 0f;

    private final LocationManager locationManager;
    private LocationListener listener;

    private final android.location.LocationListener updateListener = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Fixes that arrive while no listener is set are dropped.
            if (listener != null) {
                listener.onLocationReceived(location);
            }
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

    public LocationHelper(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setListener(LocationListener listener) {
        this.listener = listener;
        startUpdates();
    }

    /**
     * Without an enabled provider, or without the location permission, the listener gets
     * onLocationError instead.
     */
    private void startUpdates() {
        try {
            boolean requested = false;
            Location lastKnown = null;
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (!locationManager.isProviderEnabled(provider)) {
                    continue;
                }
                Location location = locationManager.getLastKnownLocation(provider);
                // Keeps the newer fix by time: a GPS fix at t=100 and a network fix at t=200 leave
                // the network fix.
                if (location != null && (lastKnown == null || location.getTime() > lastKnown.getTime())) {
                    lastKnown = location;
                }
                // Passing the main looper makes the callbacks run on the main thread even when
                // setListener is called from another thread.
                locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, updateListener, Looper.getMainLooper());
                requested = true;
            }
            // Reports an error only when neither GPS nor network is enabled; with a provider
            // enabled but no cached fix, the listener simply waits for updates.
            if (!requested) {
                listener.onLocationError("No location provider is enabled");
            } else if (lastKnown != null) {
                listener.onLocationReceived(lastKnown);
            }
        } catch (SecurityException e) {
            Logger2.logException(e);
            listener.onLocationError(e.getMessage());
        }
    }

    public void stopUpdates() {
        locationManager.removeUpdates(updateListener);
    }
}
