/*
 * Finds the channel detail list, the swipe-refresh layout and the like-animation image by id in
 * the inflated layout and assigns them to the fragment's fields, throwing if any view is missing
 * or of another type. unbind nulls the three fields and the stored target, so a second unbind
 * throws IllegalStateException.
 */
package com.veltatix.chat.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.veltatix.chat.watsup.R;

public class ChannelDetailFragment_ViewBinding implements Unbinder {
  private ChannelDetailFragment target;

  public ChannelDetailFragment_ViewBinding(ChannelDetailFragment target, View source) {
    this.target = target;

    target.recyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.channelDetailRecyclerView, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefresh = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    target.likeGIF = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.like_animate_img, "field 'likeGIF'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChannelDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.swipeRefresh = null;
    target.likeGIF = null;
  }
}
