/*
 * Wires the icon, title and drag handle of a sticker package edit row onto
 * StickerPackageEditAdapter.ViewHolder by id. unbind nulls these three fields once; the target is
 * cleared first, so a later call throws IllegalStateException.
 */
package com.veltatix.chat.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltatix.chat.watsup.R;

public final class StickerPackageEditAdapter$ViewHolder_ViewBinding implements Unbinder {
  private StickerPackageEditAdapter.ViewHolder target;

  public StickerPackageEditAdapter$ViewHolder_ViewBinding(StickerPackageEditAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.imgIcon = Utils.findRequiredViewAsType(source, R.id.imgIcon, "field 'imgIcon'", ImageView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    // The drag handle must exist in the layout, because findRequiredViewAsType fails when a
    // required view is missing.
    target.btnDrag = Utils.findRequiredViewAsType(source, R.id.btnDrag, "field 'btnDrag'", ImageView.class);
  }

  @Override
  public void unbind() {
    StickerPackageEditAdapter.ViewHolder target = this.target;
    // Rejects a repeat unbind once the target is gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgIcon = null;
    target.txtTitle = null;
    target.btnDrag = null;
  }
}
