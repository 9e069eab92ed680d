/*
 * Builds SDK settings from the app key with debug off and logging on, and runs the context and log
 * helpers around the SDK setup. The SDK is initialized and IncomingCallService started only when
 * the current process name equals the package name.
 */
package com.weldania.xylink;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.ainemo.sdk.otf.NemoSDK;
import com.ainemo.sdk.otf.Settings;
import com.weldania.xylink.utils.ContextInitializer;
import com.weldania.xylink.utils.LogInitializer;

public class NemoInitializer {

    /**
     * Initializes the SDK only in the application's main process and starts the
     * incoming call service there.
     */
    public static void initSdk(Application application, String appKey) {
        Settings sdkSettings = new Settings(appKey);
        sdkSettings.setDebug(false);
        sdkSettings.setEnableLog(true);
        ContextInitializer.initialize(application.getApplicationContext());
        // Finds this process's name by matching its pid among the running processes; if nothing
        // matches, pn stays empty and the SDK is skipped.
        int pid = android.os.Process.myPid();
        String pn = "";
        ActivityManager am = (ActivityManager) application.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : am.getRunningAppProcesses()) {
            if (appProcessInfo.pid == pid) {
                pn = appProcessInfo.processName;
                break;
            }
        }

        if (pn.equals(application.getPackageName())) {
            NemoSDK.getInstance().init(application, sdkSettings);
            application.startService(new Intent(application, IncomingCallService.class));
        }

        // Log setup runs in every process, whether or not the SDK was initialized.
        LogInitializer.initialize(application.getApplicationContext());

    }
}
