/*
 * Binds the username and password fields of ExternalTacBindFragment from source and sends
 * debounced clicks on the bind button to bindAccount. unbind nulls the fields, detaches the button
 * listener and throws if the bindings were already cleared.
 */
package com.veltatix.chat.fragments;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.chat.watsup.R;

public class ExternalTacBindFragment_ViewBinding implements Unbinder {
  private ExternalTacBindFragment target;

  /**
   * Kept only so unbind can remove the click listener from the bind button.
   */
  private View bindButtonView;

  public ExternalTacBindFragment_ViewBinding(final ExternalTacBindFragment target, View source) {
    this.target = target;

    View view;
    target.txtUsername = Utils.findRequiredViewAsType(source, R.id.username_edittext, "field 'txtUsername'", EditText.class);
    target.txtPassword = Utils.findRequiredViewAsType(source, R.id.password_edittext, "field 'txtPassword'", EditText.class);
    // The button has no field in the fragment, so only its click listener is attached here.
    view = Utils.findRequiredView(source, R.id.bindButton, "method 'bindAccount'");
    bindButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bindAccount();
      }
    });
  }

  @Override
  public void unbind() {
    ExternalTacBindFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtUsername = null;
    target.txtPassword = null;

    bindButtonView.setOnClickListener(null);
    bindButtonView = null;
  }
}
