// Stand-in for the Baidu Location SDK's location service wrapper (com.baidu.location.service),
// which no registry here serves. The real one asks Baidu's location cloud for a fix. That service
// is not part of this build, so start() reports to the registered listeners, on the main thread,
// the device's last known location from Android's LocationManager (type 61 for a GPS fix, 161 for
// a network one), or a result of type BDLocation.TypeServerError ("could not locate") when the
// device knows none or may not be asked.
package com.baidu.location.service;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.List;

public class LocationService {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LocationManager locationManager;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final LocationClientOption defaultOption = new LocationClientOption();
    private LocationClientOption option;

    public LocationService(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean registerListener(BDAbstractLocationListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return false;
        }
        listeners.add(listener);
        return true;
    }

    public void unregisterListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean setLocationOption(LocationClientOption option) {
        if (option == null) {
            return false;
        }
        this.option = option;
        return true;
    }

    public LocationClientOption getDefaultLocationClientOption() {
        return defaultOption;
    }

    public LocationClientOption getOption() {
        if (option == null) {
            option = new LocationClientOption();
        }
        return option;
    }

    public void start() {
        final List<BDAbstractLocationListener> targets = new ArrayList<>(listeners);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                BDLocation location = new BDLocation();
                location.setLocType(BDLocation.TypeServerError);
                Location fix = lastKnown(LocationManager.GPS_PROVIDER);
                int type = 61;
                if (fix == null) {
                    fix = lastKnown(LocationManager.NETWORK_PROVIDER);
                    type = 161;
                }
                if (fix != null) {
                    location.setLatitude(fix.getLatitude());
                    location.setLongitude(fix.getLongitude());
                    location.setLocType(type);
                }
                for (BDAbstractLocationListener listener : targets) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    private Location lastKnown(String provider) {
        try {
            return locationManager.getLastKnownLocation(provider);
        } catch (SecurityException e) {
            return null;
        }
    }
}
