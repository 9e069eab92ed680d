/*
 * Connects MediaViewActivity's status text, media list and toolbar fields to views found by id in
 * the given source view, and clears them again on unbind.
 */
package com.veltatix.chat.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltatix.chat.views.CustomRecyclerView;
import com.veltatix.chat.watsup.R;

public class MediaViewActivity_ViewBinding implements Unbinder {
  private MediaViewActivity target;

  public MediaViewActivity_ViewBinding(MediaViewActivity target, View source) {
    this.target = target;

    target.txtLoadStatus = Utils.findRequiredViewAsType(source, R.id.load_status_textview, "field 'txtLoadStatus'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_images, "field 'recyclerView'", CustomRecyclerView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    MediaViewActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once; the activity's fields are nulled after the reference is dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtLoadStatus = null;
    target.recyclerView = null;
    target.mToolbar = null;
  }
}
