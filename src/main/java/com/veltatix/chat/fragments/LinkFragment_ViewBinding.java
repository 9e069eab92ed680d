/*
 * Binds the swipe-refresh layout and the recycler view into LinkFragment's fields by id, and
 * throws if either is missing or has the wrong type. unbind nulls both fields and fails when
 * called a second time.
 */
package com.veltatix.chat.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.veltatix.chat.watsup.R;

public class LinkFragment_ViewBinding implements Unbinder {
  private LinkFragment target;

  public LinkFragment_ViewBinding(LinkFragment target, View source) {
    this.target = target;

    target.swipeRefresh = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    target.recyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    LinkFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefresh = null;
    target.recyclerView = null;
  }
}
