package com.veltatix.chat.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltatix.chat.watsup.R;

/**
 * Binds the toolbar from the root view. The lookup throws if the id is missing or is not a
 * Toolbar, and unbind() may run only once.
 */
public class MomentSelectedMemberActivity_ViewBinding implements Unbinder {
  private MomentSelectedMemberActivity target;

  public MomentSelectedMemberActivity_ViewBinding(MomentSelectedMemberActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    MomentSelectedMemberActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
