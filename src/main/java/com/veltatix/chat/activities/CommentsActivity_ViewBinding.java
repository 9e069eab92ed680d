/*
 * Finds the required toolbar in the source view and assigns it to CommentsActivity's bound field.
 * unbind clears the field and throws IllegalStateException if called a second time.
 */
package com.veltatix.chat.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltatix.chat.watsup.R;

public class CommentsActivity_ViewBinding implements Unbinder {
  private CommentsActivity activity;

  public CommentsActivity_ViewBinding(CommentsActivity activity, View source) {
    this.activity = activity;

    activity.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    CommentsActivity activity = this.activity;
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    activity.toolbar = null;
  }
}
