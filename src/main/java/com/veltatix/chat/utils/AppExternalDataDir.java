/*
 * Builds the path of this app's folder under shared external storage, Android/data/<package name>/
 * with a trailing separator, and can create that folder on demand.
 */
package com.veltatix.chat.utils;

import android.os.Environment;

import com.weldania.ChatApplication;

import java.io.File;

public class AppExternalDataDir {
    public static String getAppExternalDataPath() {

        return Environment.getExternalStorageDirectory() + File.separator +
                "Android" + File.separator +
                "data" + File.separator +
                ChatApplication.getContext().getPackageName() + File.separator;
    }

    public static File getAppExternalDataDir() {
        File dataDir = new File(getAppExternalDataPath());
        // The result of mkdirs is not checked, so the File is returned whether or not the folder
        // now exists.
        dataDir.mkdirs();
        return dataDir;
    }
}
