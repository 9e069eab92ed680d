/*
 * Binds the image and title views of a row onto a StickerCustomAdapter.ViewHolder by id. unbind
 * nulls those fields once; the holder reference is cleared first, so calling unbind again throws
 * IllegalStateException.
 */
package com.veltatix.chat.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltatix.chat.watsup.R;

public class StickerCustomAdapter$ViewHolder_ViewBinding implements Unbinder {
  private StickerCustomAdapter.ViewHolder target;

  public StickerCustomAdapter$ViewHolder_ViewBinding(StickerCustomAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.text_view_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    StickerCustomAdapter.ViewHolder target = this.target;
    // Guards against a second unbind after the target has already been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.tvTitle = null;
  }
}
