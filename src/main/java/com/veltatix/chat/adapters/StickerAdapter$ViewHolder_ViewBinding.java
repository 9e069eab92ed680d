/*
 * Wires the image and title views of a sticker row onto a StickerAdapter.ViewHolder by view id
 * when it is constructed. unbind then clears those fields once; the holder reference is dropped
 * first, so a second unbind throws IllegalStateException.
 */
package com.veltatix.chat.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltatix.chat.watsup.R;

public class StickerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private StickerAdapter.ViewHolder target;

  public StickerAdapter$ViewHolder_ViewBinding(StickerAdapter.ViewHolder target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.text_view_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    StickerAdapter.ViewHolder target = this.target;
    // A null target means unbind already ran, so repeated unbinding fails loudly instead of
    // silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.tvTitle = null;
  }
}
