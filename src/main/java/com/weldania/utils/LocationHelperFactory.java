/*
 * Static factory with no state: each call builds a new LocationHelper, which the caller owns and
 * must stop with stopUpdates.
 */
package com.weldania.utils;

import android.content.Context;

/**
 * Makes the LocationHelper a screen uses. It is given the application context, so it keeps no
 * reference to the activity.
 */
public class LocationHelperFactory {

    public static LocationHelper create(Context context) {
        return new LocationHelper(context.getApplicationContext());
    }
}
