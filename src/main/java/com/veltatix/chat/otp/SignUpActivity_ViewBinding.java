/*
 * Connects SignUpActivity to its layout. The constructor finds the two text fields, the back image
 * and the Continue button in the source view, assigns them to the activity's fields, and installs
 * debounced click listeners that call backActivity and btnContinueOnClicked. unbind reverses this
 * exactly once: it nulls the activity's fields and removes both listeners, and a second call
 * throws IllegalStateException.
 */
package com.veltatix.chat.otp;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.chat.watsup.R;

public class SignUpActivity_ViewBinding implements Unbinder {
  private SignUpActivity target;

  /**
   * The two clicked views are held here so unbind can detach their listeners after the activity's
   * fields are cleared.
   */
  private View viewHome;

  private View viewContinue;

  public SignUpActivity_ViewBinding(final SignUpActivity target, View source) {
    this.target = target;

    View view;
    target.watsupIdEditText = Utils.findRequiredViewAsType(source, R.id.watsup_id_edittext, "field 'watsupIdEditText'", EditText.class);
    target.displayNameEditText = Utils.findRequiredViewAsType(source, R.id.display_name_edittext, "field 'displayNameEditText'", EditText.class);
    // The description string names the field and the click method that depend on this view id.
    view = Utils.findRequiredView(source, R.id.home, "field 'homeImageView' and method 'backActivity'");
    target.homeImageView = Utils.castView(view, R.id.home, "field 'homeImageView'", ImageView.class);
    viewHome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.continueButton, "field 'continueButton' and method 'btnContinueOnClicked'");
    target.continueButton = Utils.castView(view, R.id.continueButton, "field 'continueButton'", Button.class);
    viewContinue = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnContinueOnClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SignUpActivity target = this.target;
    // Clearing target first makes a repeated unbind fail instead of touching already-cleared
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.watsupIdEditText = null;
    target.displayNameEditText = null;
    target.homeImageView = null;
    target.continueButton = null;

    viewHome.setOnClickListener(null);
    viewHome = null;
    viewContinue.setOnClickListener(null);
    viewContinue = null;
  }
}
