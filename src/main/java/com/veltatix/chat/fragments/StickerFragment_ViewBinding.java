/*
 * Binds the RecyclerView in a StickerFragment's inflated layout to the fragment's recyclerView
 * field, and clears that field again on unbind. A binding can be unbound only once; a second
 * unbind finds the target already cleared and throws.
 */
package com.veltatix.chat.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltatix.chat.watsup.R;

public class StickerFragment_ViewBinding implements Unbinder {
  private StickerFragment target;

  public StickerFragment_ViewBinding(StickerFragment target, View source) {
    this.target = target;

    // Fails at bind time if the layout has no recycler_view id or that view is not a RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    StickerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
