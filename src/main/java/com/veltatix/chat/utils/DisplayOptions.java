/*
 * Holds shared Universal Image Loader display settings as static constants, built once and reused
 * by any caller. Every set caches on disk and in memory. The profile and group sets show a fixed
 * drawable while loading, for an empty URI and on failure.
 */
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
     * Decodes thumbnails subsampled by a power of two and in RGB_565, which uses two bytes per
     * pixel instead of four. No placeholder is set, so the target stays as it was until the image
     * arrives.
     */
    public static final DisplayImageOptions thumbnailOptions = new DisplayImageOptions.Builder()
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .build();
    /**
     * The same drawable covers loading, an empty URI and failure, so a profile image slot is never
     * left blank.
     */
    public static final DisplayImageOptions profileOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.profile_user)
            .showImageForEmptyUri(R.drawable.profile_user)
            .showImageOnFail(R.drawable.profile_user)
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .build();

    public static final DisplayImageOptions groupOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.placeholder_group)
            .showImageForEmptyUri(R.drawable.placeholder_group)
            .showImageOnFail(R.drawable.placeholder_group)
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .build();
}
