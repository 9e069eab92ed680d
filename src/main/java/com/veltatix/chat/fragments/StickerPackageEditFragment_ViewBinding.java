/*
 * Binds the RecyclerView and SwipeRefreshLayout in a StickerPackageEditFragment's inflated layout
 * to its fields, and nulls both again on unbind. Binding fails if either id is missing or has the
 * wrong view type. A second unbind throws because the target has already been cleared.
 */
package com.veltatix.chat.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltatix.chat.watsup.R;

public class StickerPackageEditFragment_ViewBinding implements Unbinder {
  private StickerPackageEditFragment target;

  public StickerPackageEditFragment_ViewBinding(StickerPackageEditFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    StickerPackageEditFragment target = this.target;
    // The target is cleared before the fields, so any later unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.swipeRefresh = null;
  }
}
