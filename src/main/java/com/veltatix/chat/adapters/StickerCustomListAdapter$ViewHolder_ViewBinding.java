/*
 * Binds the sticker image, title, check mark image and image frame of a row onto a
 * StickerCustomListAdapter.ViewHolder by id. unbind nulls all of them; it drops the target first
 * and throws IllegalStateException if called again.
 */
package com.veltatix.chat.adapters;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltatix.chat.watsup.R;

public class StickerCustomListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private StickerCustomListAdapter.ViewHolder target;

  public StickerCustomListAdapter$ViewHolder_ViewBinding(StickerCustomListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // This binding reads the sticker_view id, so the layout used must contain a view with that id
    // as well as the others.
    target.iImage = Utils.findRequiredViewAsType(source, R.id.sticker_view, "field 'iImage'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.text_view_title, "field 'tvTitle'", TextView.class);
    target.checkImg = Utils.findRequiredViewAsType(source, R.id.checkImg, "field 'checkImg'", ImageView.class);
    target.imgFrame = Utils.findRequiredViewAsType(source, R.id.imgFrame, "field 'imgFrame'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    StickerCustomListAdapter.ViewHolder target = this.target;
    // A cleared target means the bindings were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iImage = null;
    target.tvTitle = null;
    target.checkImg = null;
    target.imgFrame = null;
  }
}
