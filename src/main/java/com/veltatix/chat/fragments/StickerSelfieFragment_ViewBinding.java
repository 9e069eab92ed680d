/*
 * Binds the recycler_view id from the inflated layout into StickerSelfieFragment.recyclerView and
 * clears it on unbind; a missing or wrongly typed view fails the lookup, and a second unbind
 * throws because target is already null.
 */
package com.veltatix.chat.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltatix.chat.watsup.R;

public class StickerSelfieFragment_ViewBinding implements Unbinder {
  private StickerSelfieFragment target;

  public StickerSelfieFragment_ViewBinding(StickerSelfieFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    StickerSelfieFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
