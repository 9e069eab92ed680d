/*
 * Looks up the refresh layout, the list and the like overlay in source and stores them in
 * ExploreGlobeanFragment's fields. unbind nulls those fields and throws IllegalStateException if
 * the bindings were already cleared.
 */
package com.veltatix.chat.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltatix.chat.watsup.R;

public class ExploreGlobeanFragment_ViewBinding implements Unbinder {
  private ExploreGlobeanFragment target;

  public ExploreGlobeanFragment_ViewBinding(ExploreGlobeanFragment target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing from source or if the view is not an instance of the
    // given class.
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rvContent, "field 'recyclerView'", RecyclerView.class);
    target.likeGIF = Utils.findRequiredViewAsType(source, R.id.like_animate_img, "field 'likeGIF'", ImageView.class);
  }

  @Override
  public void unbind() {
    ExploreGlobeanFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefresh = null;
    target.recyclerView = null;
    target.likeGIF = null;
  }
}
