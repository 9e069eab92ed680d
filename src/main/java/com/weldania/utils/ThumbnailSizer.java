/*
 * Sizes square thumbnails from the bitmap's smaller side, so the square always fits inside the
 * image.
 */
package com.weldania.utils;

import android.graphics.Bitmap;

/**
 * Picks the side length of a square thumbnail for a bitmap.
 */
public class ThumbnailSizer {

    /**
     * The bitmap's shorter side divided by divisor (1 keeps it whole), never below 1 pixel.
     */
    public int getThumbnailSize(Bitmap bitmap, int divisor) {
        int shorterSide = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // For a 640×480 bitmap and divisor 2 this gives 240. For a 1×1 bitmap and divisor 4 it
        // gives 0, which is raised to 1. A divisor of 0 throws ArithmeticException.
        return Math.max(1, shorterSide / divisor);
    }
}
