/*
 * Compresses images: correctOrientation rotates a bitmap to match its EXIF orientation tag, and
 * saveBitmap writes it as JPEG at the shared quality. compress hands the paths and a listener to
 * an ImageCompressTask, starts it, and returns that task's getResult value.
 */
package com.weldania.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Helper class to compress images
 */

public class ImageCompressor {

    /**
     * Shared by every compression; setQuality changes it for all later saves, and it starts at 95.
     */
    private static volatile int quality;
    private static AtomicInteger activeCount = new AtomicInteger(0);
    private static AtomicInteger queuedCount = new AtomicInteger(0);

    static {
        quality = 95;
    }

    public interface CompressListener {
        void onCompressed(int status, String path);
        void onCompressFailed(int status);
    }

    public static void setQuality(int quality) {
        ImageCompressor.quality = quality;
    }

    /**
     * Returns false on any exception as well as when Bitmap.compress reports failure; the stream
     * is always closed.
     */
    protected static boolean saveBitmap(Bitmap bitmap, String path) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (Exception e) {
            Logger2.logException(e);
            return false;
        } finally {
            try {
                if (out != null) out.close();
            } catch (IOException e) {
                Logger2.logException(e);
            }
        }
    }

    /**
     * Only the 90, 180 and 270 tags rotate. Any other tag uses an identity matrix, and if EXIF
     * cannot be read the input bitmap is returned unchanged.
     */
    protected static Bitmap correctOrientation(Bitmap bitmap, String path) {
        Bitmap rotatedBitmap = bitmap;
        Matrix rotator = new Matrix();
        try {
            ExifInterface ei = new ExifInterface(path);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
                rotator.postRotate(90);
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
                rotator.postRotate(180);
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
                rotator.postRotate(270);

            rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotator, true);
        } catch (IOException e) {
            Logger2.logException(e);
        }

        return rotatedBitmap;
    }

    public static int compress(String path, String savepath, CompressListener listener) {
        ImageCompressTask asyncTask = new ImageCompressTask(path, savepath, listener);
        asyncTask.start();

        return asyncTask.getResult();
    }
}
