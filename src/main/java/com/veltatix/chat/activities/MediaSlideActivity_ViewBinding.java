/*
 * Looks up the toolbar and the pager by id into the media slide activity's fields, and both
 * lookups are required. Unbind clears them again and may run only once, since a repeat call finds
 * target null and throws IllegalStateException.
 */
package com.veltatix.chat.activities;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltatix.chat.watsup.R;

public class MediaSlideActivity_ViewBinding implements Unbinder {
    private MediaSlideActivity target;

    public MediaSlideActivity_ViewBinding(MediaSlideActivity mediaSlideActivity, View view) {
        this.target = mediaSlideActivity;
        mediaSlideActivity.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        mediaSlideActivity.viewPager = Utils.findRequiredViewAsType(view, R.id.media_scroll, "field 'viewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        MediaSlideActivity mediaSlideActivity = this.target;
        if (mediaSlideActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields is what makes any later call fail the null check
        // above.
        this.target = null;
        mediaSlideActivity.toolbar = null;
        mediaSlideActivity.viewPager = null;
    }
}
