/*
 * Registers with SensorManager between start and stop, turns each reading into near or far and
 * forwards only changes. A main-thread Handler, made on the first startTimer, posts the timeout
 * that calls stop; reset and stop both cancel it. stop does not clear near, so after a restart the
 * first reading is reported only if it differs from the last one, unless reset ran in between.
 */
package com.veltatix.chat.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

/**
 * Watches the proximity sensor and reports each change between near (something at the ear) and
 * far. Only changes are reported, starting from far (the speaker) after reset. startTimer stops
 * the watching on its own after the given time.
 */
public class ProximitySensor implements SensorEventListener {

    public interface ProximityListener {
        void onNear();

        void onFar();
    }

    private final SensorManager sensorManager;
    private final Sensor sensor;
    private final ProximityListener listener;
    private Handler timerHandler;
    /**
     * Posted by startTimer; when it fires it unregisters the listener just as stop does.
     */
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            stop();
        }
    };
    /**
     * Whether the last reading was near; false after reset.
     */
    private boolean near;

    public ProximitySensor(Context context, ProximityListener listener) {
        this.listener = listener;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // sensor is null when there is no sensor service or no proximity sensor; start and stop
        // then skip registration.
        sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
    }

    /**
     * Forgets the last reading and cancels a running timer.
     */
    public void reset() {
        near = false;
        if (timerHandler != null) {
            timerHandler.removeCallbacks(timeout);
        }
    }

    public void startTimer(Context context, long durationMs) {
        if (timerHandler == null) {
            timerHandler = new Handler(context.getMainLooper());
        }
        // Removes a pending timeout first, so calling again restarts the countdown instead of
        // adding a second one.
        timerHandler.removeCallbacks(timeout);
        timerHandler.postDelayed(timeout, durationMs);
    }

    /**
     * Does nothing on a device without a proximity sensor.
     */
    public void start() {
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stop() {
        if (sensor != null) {
            sensorManager.unregisterListener(this);
        }
        if (timerHandler != null) {
            timerHandler.removeCallbacks(timeout);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Near means below the sensor's maximum range; sensors that only tell near from far report
        // that maximum for far. Example: with a 5 cm maximum, 0 is near and 5 is far.
        boolean isNear = event.values[0] < sensor.getMaximumRange();
        if (near == isNear) {
            return;
        }
        near = isNear;
        if (isNear) {
            listener.onNear();
        } else {
            listener.onFar();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
