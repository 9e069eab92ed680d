/*
 * Helpers for pictures and camera files kept in the app's external data directory: scaling and
 * decoding bitmaps, creating files there, and finding the newest camera file. Camera files are
 * named with a CAMERA_ prefix and a seconds timestamp, and getLatestCameraFile relies on that name
 * to pick the newest.
 */
package com.veltatix.chat.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.weldania.utils.Logger2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageFiles {
    private static final String TAG = "ah";

    public static Bitmap scaleBitmap(Bitmap input, int maxSize) {
        final float ratio = input.getWidth() / (float) input.getHeight();

        int width;
        int height;

        // The aspect ratio picks the long side. For example, 2000x1000 with maxSize 500 gives
        // ratio 2 and a 500x250 result, while 1000x2000 gives 250x500. A square image takes the
        // else branch.
        if (ratio > 1) {
            width = maxSize;
            height = (int) (width / ratio);
        } else {
            height = maxSize;
            width = (int) (height * ratio);
        }

        return Bitmap.createScaledBitmap(input, width, height, true);
    }

    public static File createCameraFile() {
        final String fileName = "CAMERA_" + TimeUtils.nowSeconds() + ".mp4";
        return createFile(fileName);
    }

    public static File createFile(String fileName) {
        final File parent = AppExternalDataDir.getAppExternalDataDir();
        final File file = new File(parent, fileName);
        try {
            // A failure to create the file is only logged, and an existing file is left as it is.
            // The File is returned either way.
            file.createNewFile();
        } catch (IOException ex) {
            Logger2.logException(ex);
        }
        return file;
    }

    public static Bitmap decodeBitmap(String imagePath) {
        return BitmapFactory.decodeFile(imagePath, createDecodeOptions());
    }

    public static File getLatestCameraFile() {
        final File[] files = AppExternalDataDir.getAppExternalDataDir().listFiles();
        final List<File> cameraFiles = new ArrayList<>();
        for (File file : files) {
            if (file.getName().startsWith("CAMERA_")) {
                cameraFiles.add(file);
            }
        }
        // Files sort by path name, so the last entry is the newest only while the timestamps have
        // the same number of digits.
        Collections.sort(cameraFiles);
        if (!cameraFiles.isEmpty())
            return cameraFiles.get(cameraFiles.size() - 1);
        return null;
    }

    private static BitmapFactory.Options createDecodeOptions() {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[32 * 1024];
        return options;
    }
}
