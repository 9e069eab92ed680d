/*
 * initialize builds one line from the package name, versionName, Android release, SDK level and
 * supported ABIs, and hands it to L.i under the XYLink tag. A failed package lookup is passed to
 * L.e, and the line is still built without a version.
 */
package com.weldania.xylink.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.log.L;
import android.os.Build;
import android.text.TextUtils;

/**
 * Starts the conference log with the facts a conference problem is read against: the app version,
 * the Android version and the device's ABIs.
 */
public final class LogInitializer {

    private static final String TAG = "XYLink";

    private LogInitializer() {
    }

    public static void initialize(Context context) {
        // Starts empty so that a failed lookup still produces the line, just without a version.
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName may itself be null, which appears as the text null in the line.
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            L.e(TAG, "no package info: " + e.getMessage());
        }
        L.i(TAG, "app " + context.getPackageName() + " " + version
                + ", android " + Build.VERSION.RELEASE + " (sdk " + Build.VERSION.SDK_INT + ")"
                + ", abis " + TextUtils.join(",", Build.SUPPORTED_ABIS));
    }
}
