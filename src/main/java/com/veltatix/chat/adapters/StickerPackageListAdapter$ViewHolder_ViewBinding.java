/*
 * Binds the icon, title, save button and clickable row container of a sticker package list row
 * onto StickerPackageListAdapter.ViewHolder. unbind nulls all four fields and, having cleared the
 * target first, throws IllegalStateException on a second call.
 */
package com.veltatix.chat.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltatix.chat.watsup.R;

public final class StickerPackageListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private StickerPackageListAdapter.ViewHolder target;

  public StickerPackageListAdapter$ViewHolder_ViewBinding(StickerPackageListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.imgIcon = Utils.findRequiredViewAsType(source, R.id.imgIcon, "field 'imgIcon'", ImageView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btnSave, "field 'btnSave'", TextView.class);
    // findRequiredView returns a plain View with no type cast, which matches the field's declared
    // View type.
    target.stickerLinearLayout = Utils.findRequiredView(source, R.id.stickerLinearLayout, "field 'stickerLinearLayout'");
  }

  @Override
  public void unbind() {
    StickerPackageListAdapter.ViewHolder target = this.target;
    // Stops a double unbind once the bindings have been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgIcon = null;
    target.txtTitle = null;
    target.btnSave = null;
    target.stickerLinearLayout = null;
  }
}
