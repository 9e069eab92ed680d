/*
 * Fills the icon ImageView and the title TextView of a link row holder by id from the row view,
 * and clears both on unbind. findRequiredViewAsType fails if either view is missing or is of
 * another type.
 */
package com.veltatix.chat.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.veltatix.chat.watsup.R;

public class LinkAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LinkAdapter.ViewHolder target;

  public LinkAdapter$ViewHolder_ViewBinding(LinkAdapter.ViewHolder target, View source) {
    this.target = target;

    target.imageView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.imgIcon, "field 'imageView'", ImageView.class);
    target.tvTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    LinkAdapter.ViewHolder target = this.target;
    // Guards against a second unbind after target has already been nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.tvTitle = null;
  }
}
