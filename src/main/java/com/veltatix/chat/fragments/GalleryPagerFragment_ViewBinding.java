/*
 * Binds the five views of GalleryPagerFragment by id into its fields when constructed from the
 * inflated root; findRequiredViewAsType throws if a view is missing or of another type. unbind
 * sets those fields back to null, which is why the fragment's image loader callbacks check the
 * views for null before using them.
 */
package com.veltatix.chat.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;

import com.veltatix.chat.watsup.R;
import com.github.piasy.biv.view.BigImageView;

public class GalleryPagerFragment_ViewBinding implements Unbinder {
  private GalleryPagerFragment target;

  public GalleryPagerFragment_ViewBinding(GalleryPagerFragment target, View source) {
    this.target = target;

    target.touchImageView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.pager_touchimageview, "field 'touchImageView'", BigImageView.class);
    target.imageView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.pager_imageview, "field 'imageView'", ImageView.class);
    target.videoView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.pager_video, "field 'videoView'", VideoView.class);
    target.loadingTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.loading_textview, "field 'loadingTextView'", TextView.class);
    target.loadingProgressBar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.loading_progressbar, "field 'loadingProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    GalleryPagerFragment target = this.target;
    // target is cleared on the first unbind, so a second call fails.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.touchImageView = null;
    target.imageView = null;
    target.videoView = null;
    target.loadingTextView = null;
    target.loadingProgressBar = null;
  }
}
