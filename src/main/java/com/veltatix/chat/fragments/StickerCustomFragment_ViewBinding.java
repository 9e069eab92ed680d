/*
 * Puts the fragment's RecyclerView into its recyclerView field from the inflated layout, failing
 * if R.id.recycler_view is missing. unbind clears that field again, and a second unbind throws
 * because the first one set target to null.
 */
package com.veltatix.chat.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltatix.chat.watsup.R;

public class StickerCustomFragment_ViewBinding implements Unbinder {
  private StickerCustomFragment target;

  public StickerCustomFragment_ViewBinding(StickerCustomFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    StickerCustomFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
