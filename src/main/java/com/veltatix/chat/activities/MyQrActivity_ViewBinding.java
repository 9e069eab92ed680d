/*
 * Connects MyQrActivity's five view fields to views found by id in the source view, and nulls them
 * on unbind. Calling unbind twice throws IllegalStateException.
 */
package com.veltatix.chat.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltatix.chat.watsup.R;

public class MyQrActivity_ViewBinding implements Unbinder {
  private MyQrActivity target;

  public MyQrActivity_ViewBinding(MyQrActivity target, View source) {
    this.target = target;

    // Field names differ from the ids: qr is the QRcode view and image is the avatar view. name is
    // looked up by full_name_edittext but typed as TextView.
    target.qr = Utils.findRequiredViewAsType(source, R.id.QRcode, "field 'qr'", ImageView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.avatar_imageview, "field 'image'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.full_name_edittext, "field 'name'", TextView.class);
    target.id = Utils.findRequiredViewAsType(source, R.id.id_textview, "field 'id'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    MyQrActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.qr = null;
    target.image = null;
    target.name = null;
    target.id = null;
    target.toolbar = null;
  }
}
