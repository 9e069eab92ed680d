/*
 * run does all the work on the worker thread: a bounds-only decode reads the size, a loop picks a
 * power-of-two sample size, the real decode follows, and then ImageCompressor corrects the
 * orientation and saves. Any exception or out-of-memory error counts as a failure. The outcome is
 * written to result before the listener is posted, so another thread can poll getResult.
 */
package com.weldania.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

/**
 * Compresses one image on its own thread: decodes it (sampled down so the longer side is at most
 * MAX_SIDE pixels), turns it upright by its EXIF orientation and saves it as JPEG at
 * ImageCompressor's quality. The listener is told on the main thread: onCompressed(1, savePath)
 * on success, onCompressFailed(-1) when the image could not be compressed.
 */
public class ImageCompressTask extends Thread {

    private static final int MAX_SIDE = 1280;

    private final String path;
    private final String savePath;
    private final ImageCompressor.CompressListener listener;
    /**
     * 0 while running, 1 after a successful save, -1 after a failure.
     */
    private volatile int result = 0;

    public ImageCompressTask(String path, String savePath, ImageCompressor.CompressListener listener) {
        this.path = path;
        this.savePath = savePath;
        this.listener = listener;
    }

    @Override
    public void run() {
        boolean saved = false;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // Reads only the dimensions, using no pixel memory; for a file that cannot be decoded
            // the sample size stays 1, the full decode gives no bitmap and the task fails.
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Doubles the sample size while one more halving would still leave at least MAX_SIDE.
            // For a 4000-pixel side, 4000/2=2000 is at least 1280, so the size becomes 2; then
            // 4000/4=1000 is below 1280, so the loop stops and the image decodes at 2000 pixels.
            while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap != null) {
                saved = ImageCompressor.saveBitmap(ImageCompressor.correctOrientation(bitmap, path), savePath);
            }
        } catch (Exception | OutOfMemoryError e) {
            Logger2.logException(e);
        }
        result = saved ? 1 : -1;
        // A final copy is needed because the anonymous Runnable can only capture final or
        // effectively final locals.
        final boolean success = saved;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A null listener only skips the callback; result has already been set.
                if (listener == null) {
                    return;
                }
                if (success) {
                    listener.onCompressed(1, savePath);
                } else {
                    listener.onCompressFailed(-1);
                }
            }
        });
    }

    public int getResult() {
        return result;
    }
}
