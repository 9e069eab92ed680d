/*
 * Provides stateless Android helpers for location features. The first shows a non-cancelable
 * dialog that can send the user to the system location settings. The second reports whether the
 * Google Maps package is installed and enabled. The third opens that package's app details screen
 * in settings. Each method takes the Context it works with and depends on no other method here.
 */
package com.weldania.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.weldania.R;
import com.weldania.utils.Logger2;

/**
 * Helper for managing location-related system settings.
 */
public class LocationSettingsHelper {

    /**
     * Shows dialog prompting user to enable location services
     */
    public void showLocationDisabledDialog(Context context) {
        // Any exception while building or showing the dialog is logged under "ChatSdk" and
        // swallowed, so the caller gets no failure signal.
        try {
            android.support.v7.app.AlertDialog.Builder builder =
                    new android.support.v7.app.AlertDialog.Builder(context, R.style.AlertDialogStyle);
            builder.setMessage(context.getString(R.string.msg_location_disabled));

            // Enable closes the dialog first and then starts the system location source settings
            // screen from the same context.
            builder.setPositiveButton(context.getString(R.string.action_enable), (dialogInterface, i) -> {
                dialogInterface.dismiss();
                context.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            });

            builder.setNegativeButton(context.getString(R.string.action_cancel), (dialogInterface, i) -> {
                dialogInterface.dismiss();
            });

            android.support.v7.app.AlertDialog dialog = builder.create();
            // Back presses and outside touches do not close the dialog; only Enable or Cancel
            // does.
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            Logger2.logException("ChatSdk", e);
        }
    }

    /**
     * Checks if Google Maps app is enabled
     */
    public boolean isMapsAppEnabled(Context context) {
        // A missing package raises NameNotFoundException and returns false; an installed but
        // disabled app also returns false through the enabled flag.
        try {
            return context.getPackageManager()
                    .getApplicationInfo("com.google.android.apps.maps", 0)
                    .enabled;
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.logException("ChatSdk", e);
            return false;
        }
    }

    /**
     * Opens app settings for Google Maps
     */
    public void openMapsAppSettings(Context context) {
        // This call is not wrapped in a try, so a failure to start the activity propagates to the
        // caller.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:com.google.android.apps.maps"));
        // NEW_TASK allows starting from a non-activity context. NO_HISTORY and
        // EXCLUDE_FROM_RECENTS keep the settings screen off the back stack and out of recents.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }
}
