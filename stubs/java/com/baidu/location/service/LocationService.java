// Stand-in for the Baidu Location SDK's location service wrapper (com.baidu.location.service),
// which no registry here serves. The real one asks Baidu's location cloud for a fix. That service
// is not part of this build, so start() reports to the registered listeners, on the main thread,
// a result of type BDLocation.TypeServerError ("could not locate"), which MapBaiduActivity
// already ignores.
package com.baidu.location.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.List;

public class LocationService {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final LocationClientOption defaultOption = new LocationClientOption();
    private LocationClientOption option;

    public LocationService(Context context) {
    }

    public boolean registerListener(BDAbstractLocationListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return false;
        }
        listeners.add(listener);
        return true;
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
                for (BDAbstractLocationListener listener : targets) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }
}
