/*
 * Binds RegisterNumberActivity's ccp label, number field and continue button for ButterKnife.
 * Debounced clicks on ccp go to onCountryPickerViewClicked, and clicks on the button go to
 * btnContinueOnClicked. Both clickable views are kept so unbind can detach their listeners.
 */
package com.veltatix.chat.otp;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.chat.views.CustomTextView;
import com.veltatix.chat.watsup.R;

public class RegisterNumberActivity_ViewBinding implements Unbinder {
  private RegisterNumberActivity target;

  private View viewCcp;

  private View viewContinue;

  public RegisterNumberActivity_ViewBinding(final RegisterNumberActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ccp, "field 'ccp' and method 'onCountryPickerViewClicked'");
    target.ccp = Utils.castView(view, R.id.ccp, "field 'ccp'", CustomTextView.class);
    viewCcp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCountryPickerViewClicked();
      }
    });
    // The number field is bound without a listener; the activity attaches its own text watcher.
    target.editTextCarrierNumber = Utils.findRequiredViewAsType(source, R.id.editText_carrierNumber, "field 'editTextCarrierNumber'", EditText.class);
    view = Utils.findRequiredView(source, R.id.continueButton, "field 'continueButton' and method 'btnContinueOnClicked'");
    target.continueButton = Utils.castView(view, R.id.continueButton, "field 'continueButton'", Button.class);
    viewContinue = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.btnContinueOnClicked();
      }
    });
  }

  /**
   * Throws if called twice. Otherwise it nulls the activity's fields and removes both listeners,
   * so the views drop their reference to the activity.
   */
  @Override
  public void unbind() {
    RegisterNumberActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ccp = null;
    target.editTextCarrierNumber = null;
    target.continueButton = null;

    viewCcp.setOnClickListener(null);
    viewCcp = null;
    viewContinue.setOnClickListener(null);
    viewContinue = null;
  }
}
