/*
 * Connects VerifyNumberActivity to its layout. The constructor finds the PIN view, the Resend and
 * Continue buttons, the back image and the timer text, assigns them to the activity's fields, and
 * attaches debounced click listeners that call ResendCode, btnContinueOnClicked and backActivity.
 * unbind works only once: it nulls the five activity fields, removes the three listeners and
 * forgets the stored views, and a second call throws IllegalStateException.
 */
package com.veltatix.chat.otp;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.chat.views.PinEntryView;
import com.veltatix.chat.watsup.R;

public class VerifyNumberActivity_ViewBinding implements Unbinder {
  private VerifyNumberActivity target;

  /**
   * The three clickable views are kept so unbind can detach their listeners after the activity's
   * fields are nulled.
   */
  private View viewResendCode;

  private View viewContinue;

  private View viewHome;

  public VerifyNumberActivity_ViewBinding(final VerifyNumberActivity target, View source) {
    this.target = target;

    View view;
    target.pinEntryView = Utils.findRequiredViewAsType(source, R.id.pin_entry_simple, "field 'pinEntryView'", PinEntryView.class);
    // The description string names both the field and the method bound to this id, for the
    // lookup's error message.
    view = Utils.findRequiredView(source, R.id.btn_resend_code, "field 'resendBtn' and method 'ResendCode'");
    target.resendBtn = Utils.castView(view, R.id.btn_resend_code, "field 'resendBtn'", Button.class);
    viewResendCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ResendCode();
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
    view = Utils.findRequiredView(source, R.id.home, "field 'home' and method 'backActivity'");
    target.home = Utils.castView(view, R.id.home, "field 'home'", ImageView.class);
    viewHome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backActivity();
      }
    });
    // The timer text is bound without a click listener, so unbind only nulls its field.
    target.timerTxt = Utils.findRequiredViewAsType(source, R.id.timerTxt, "field 'timerTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    VerifyNumberActivity target = this.target;
    // Nulling target before clearing means a repeated unbind throws instead of dereferencing the
    // cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pinEntryView = null;
    target.resendBtn = null;
    target.continueButton = null;
    target.home = null;
    target.timerTxt = null;

    viewResendCode.setOnClickListener(null);
    viewResendCode = null;
    viewContinue.setOnClickListener(null);
    viewContinue = null;
    viewHome.setOnClickListener(null);
    viewHome = null;
  }
}
