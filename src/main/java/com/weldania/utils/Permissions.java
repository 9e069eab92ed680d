/*
 * Checks a single runtime permission, and requests the audio, phone-state and camera permissions
 * together.
 */
package com.weldania.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class Permissions {

    public static boolean hasPermission(Context context, String permission){
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The user's answer arrives in the activity's onRequestPermissionsResult with CODE as the
     * request code.
     */
    public static void requestPermissions(Activity activity, int CODE) {
        // The rationale result is not used.
        ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA);

        String permissions[] = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA};
        ActivityCompat.requestPermissions(activity, permissions, CODE);

    }
}
