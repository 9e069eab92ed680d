/*
 * Assigns MomentActivity's toolbar field from the view with the toolbar id, and clears it on
 * unbind. Unbinding twice throws IllegalStateException because target is already null.
 */
package com.veltatix.chat.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltatix.chat.watsup.R;

public class MomentActivity_ViewBinding implements Unbinder {
  private MomentActivity target;

  public MomentActivity_ViewBinding(MomentActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    MomentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
