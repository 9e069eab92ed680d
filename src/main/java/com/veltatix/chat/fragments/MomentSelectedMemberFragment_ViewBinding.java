/*
 * Looks up the RecyclerView, refresh layout and like-animation image in a
 * MomentSelectedMemberFragment's root view and assigns them to its fields. unbind() sets the three
 * fields back to null and throws if it is called a second time.
 */
package com.veltatix.chat.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltatix.chat.watsup.R;

public class MomentSelectedMemberFragment_ViewBinding implements Unbinder {
  private MomentSelectedMemberFragment target;

  /**
   * Each lookup throws if its id is missing from the layout or the view has the wrong type, so the
   * inflated fragment_moment layout must contain all three views.
   */
  public MomentSelectedMemberFragment_ViewBinding(MomentSelectedMemberFragment target, View source
  ) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rvContent, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    target.likeGIF = Utils.findRequiredViewAsType(source, R.id.like_animate_img, "field 'likeGIF'", ImageView.class);
  }

  @Override
  public void unbind() {
    MomentSelectedMemberFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so any later unbind() fails at the null check above.
    this.target = null;

    target.recyclerView = null;
    target.swipeRefresh = null;
    target.likeGIF = null;
  }
}
