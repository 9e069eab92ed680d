/*
 * Static holder that only forwards to Glide. The private constructor keeps it from being
 * instantiated, and each method returns exactly what the matching Glide call returns.
 */
package com.veltatix.chat.utils.glide;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Single entry point to Glide for the screens. A request manager tied to a fragment or activity
 * pauses and clears its loads with that screen's lifecycle.
 */
public final class GlideProvider {

    private GlideProvider() {
    }

    /**
     * Returns Glide's process-wide instance, for work that is not tied to one screen.
     */
    public static Glide get(Context context) {
        return Glide.get(context);
    }

    public static RequestManager with(Fragment fragment) {
        return Glide.with(fragment);
    }

    public static RequestManager with(FragmentActivity activity) {
        return Glide.with(activity);
    }
}
