package com.veltatix.chat.utils;

import android.graphics.Bitmap;

import com.veltatix.chat.watsup.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Helper class to get display options configurations
 */
public class DisplayOptions {
    /**
     * Shared options; RGB_565 uses 2 bytes per pixel instead of 4, and IN_SAMPLE_POWER_OF_2
     * decodes at a power-of-two downscale, trading quality for memory.
     */
    public static final DisplayImageOptions thumbnailOptions = new DisplayImageOptions.Builder()
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .b(true)
            .a(true)
            .a();
    /**
     * Same as groupOptions except for the placeholder drawable.
     */
    public static final DisplayImageOptions profileOptions = new DisplayImageOptions.Builder()
            .a(R.drawable.profile_user)
            .b(R.drawable.profile_user)
            .c(R.drawable.profile_user)
            .b(true)
            .a(true)
            .a();

    public static final DisplayImageOptions groupOptions = new DisplayImageOptions.Builder()
            .a(R.drawable.placeholder_group)
            .b(R.drawable.placeholder_group)
            .c(R.drawable.placeholder_group)
            .b(true)
            .a(true)
            .a();
}
