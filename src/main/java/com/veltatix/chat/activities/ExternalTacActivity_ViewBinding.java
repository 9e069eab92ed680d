/*
 * Assigns the toolbar view of ExternalTacActivity into the activity and clears it on unbind.
 */
package com.veltatix.chat.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltatix.chat.watsup.R;

public class ExternalTacActivity_ViewBinding implements Unbinder {
  private ExternalTacActivity target;

  public ExternalTacActivity_ViewBinding(ExternalTacActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    ExternalTacActivity target = this.target;
    // A null target means unbind already ran, so a second call throws instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
