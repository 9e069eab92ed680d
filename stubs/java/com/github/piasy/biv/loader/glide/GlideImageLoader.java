// Stand-in for BigImageViewer's Glide loader (com.github.piasy.biv.loader.glide), which no
// registry here serves. It really loads: Glide (served here) downloads the image into its disk
// cache, and the cached file is handed to the callback on the main thread.
package com.github.piasy.biv.loader.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.SparseArray;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.piasy.biv.loader.ImageLoader;

import java.io.File;

/**
 * This stub never calls onProgress, onCacheHit or onCacheMiss, unlike BigImageViewer's Glide
 * loader, which reports download progress.
 */
public final class GlideImageLoader implements ImageLoader {

    private final RequestManager requestManager;
    private final SparseArray<CustomTarget<File>> targets = new SparseArray<>();

    private GlideImageLoader(Context context) {
        this.requestManager = Glide.with(context);
    }

    public static GlideImageLoader with(Context context) {
        return new GlideImageLoader(context);
    }

    @Override
    public void loadImage(final int requestId, Uri uri, final Callback callback) {
        CustomTarget<File> target = new CustomTarget<File>() {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                callback.onStart();
            }

            @Override
            public void onResourceReady(File resource, Transition<? super File> transition) {
                targets.remove(requestId);
                callback.onFinish();
                callback.onSuccess(resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                targets.remove(requestId);
                callback.onFinish();
                callback.onFail(new Exception("Failed to load image"));
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        };
        cancel(requestId);
        targets.put(requestId, target);
        requestManager.downloadOnly().load(uri).into(target);
    }

    @Override
    public void cancel(int requestId) {
        CustomTarget<File> target = targets.get(requestId);
        if (target != null) {
            targets.remove(requestId);
            requestManager.clear(target);
        }
    }
}
