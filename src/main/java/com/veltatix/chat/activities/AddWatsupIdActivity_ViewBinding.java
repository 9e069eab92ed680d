/*
 * Binds the two text fields and the toolbar into the activity, and wires the add button to
 * addFriendByWatsupId through a debouncing listener. unbind nulls those fields, detaches the
 * listener and throws IllegalStateException on a second call.
 */
package com.veltatix.chat.activities;

import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.chat.watsup.R;

public class AddWatsupIdActivity_ViewBinding implements Unbinder {

  private AddWatsupIdActivity target;
  private View addButtonView;

  public AddWatsupIdActivity_ViewBinding(final AddWatsupIdActivity activity, View view) {
    this.target = activity;
    activity.watsupIdEditText = Utils.findRequiredViewAsType(view, R.id.watsup_id_edittext, "field 'watsupIdEditText'",
            TextInputEditText.class
    );
    activity.txtMessage = Utils.findRequiredViewAsType(view, R.id.message_edittext, "field 'txtMessage'",
            TextInputEditText.class
    );
    activity.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The button view is kept only so unbind can clear its listener; it has no field in the
    // activity, and a missing add_button id makes binding throw.
    View addButtonView = Utils.findRequiredView(view, R.id.add_button, "method 'addFriendByWatsupId'");
    this.addButtonView = addButtonView;
    addButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        activity.addFriendByWatsupId();
      }
    });
  }

  @Override
  public void unbind() {
    AddWatsupIdActivity activity = this.target;
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    activity.watsupIdEditText = null;
    activity.txtMessage = null;
    activity.toolbar = null;

    this.addButtonView.setOnClickListener(null);
    this.addButtonView = null;
  }
}
