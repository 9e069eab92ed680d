/*
 * Builds Glide request listeners for GIFs that play the animation once and then notify one
 * registered ImageReadyListener. Each listener from createRequestListener reads the listener field
 * only when it fires, so setListener works whether it is called before or after the request is
 * made.
 */
package com.veltatix.chat.utils;

import android.os.Handler;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class GlideListenerFactory {

    public interface ImageReadyListener {
        void onImageReady();
    }

    private ImageReadyListener listener;

    public void setListener(ImageReadyListener listener) {
        this.listener = listener;
    }

    public RequestListener<GifDrawable> createRequestListener() {
        return new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                // A loop count of one makes the drawable stop by itself, which the isRunning check
                // below relies on.
                resource.setLoopCount(1);
                final Handler handler = new Handler();
                // About one second after the resource is ready, the callback notifies only if the
                // GIF has already stopped. If it is still running then, nothing is sent.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!resource.isRunning()) {
                            notifyReady(resource);
                        }
                    }
                }, 1000L);
                // Returning false lets Glide go on to put the drawable into its target as usual.
                return false;
            }

            private void notifyReady(GifDrawable resource) {
                if (listener == null) return;
                listener.onImageReady();
            }
        };
    }
}
