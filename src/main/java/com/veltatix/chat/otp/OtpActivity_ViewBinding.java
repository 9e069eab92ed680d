/*
 * Binds OtpActivity's views and click handlers for ButterKnife. The constructor looks up each view
 * by id in source, assigns the activity's fields, and attaches debounced click listeners that call
 * the matching OtpActivity methods. It keeps every clickable view so unbind can detach its
 * listener. findRequiredView throws if an id is missing from the layout. The resend and
 * change-number views get listeners but no activity field.
 */
package com.veltatix.chat.otp;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.chat.views.CustomTextView;
import com.veltatix.chat.watsup.R;

public class OtpActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null target means the bindings were already released.
   */
  private OtpActivity target;

  /**
   * Each clickable view is kept here so unbind can remove its listener.
   */
  private View viewGetOtp;

  private View viewVerify;

  private View viewCountry;

  private View viewResend;

  private View viewChangeNumber;

  public OtpActivity_ViewBinding(final OtpActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.view_get_otp, "field 'btnGetOtp' and method 'btnGetOtpClicked'");
    target.btnGetOtp = Utils.castView(view, R.id.view_get_otp, "field 'btnGetOtp'", Button.class);
    viewGetOtp = view;
    // DebouncingOnClickListener ignores a click that follows another in the same frame, so a
    // double tap does not validate and request twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.btnGetOtpClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_verify, "field 'btnVerify' and method 'btnVerifyClicked'");
    target.btnVerify = Utils.castView(view, R.id.view_verify, "field 'btnVerify'", Button.class);
    viewVerify = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.btnVerifyClicked();
      }
    });
    target.otp_view = Utils.findRequiredViewAsType(source, R.id.otp_view, "field 'otp_view'", LinearLayout.class);
    target.mobileEditText = Utils.findRequiredViewAsType(source, R.id.edt_mobile_no, "field 'mobileEditText'", EditText.class);
    target.loginView = Utils.findRequiredViewAsType(source, R.id.get_mobile_number_view, "field 'loginView'", LinearLayout.class);
    target.otpEditText = Utils.findRequiredViewAsType(source, R.id.edt_verify_code, "field 'otpEditText'", EditText.class);
    // The dial code label also serves as the country picker button.
    view = Utils.findRequiredView(source, R.id.txt_code, "field 'dialCodeText' and method 'btnCountryCodeClicked'");
    target.dialCodeText = Utils.castView(view, R.id.txt_code, "field 'dialCodeText'", CustomTextView.class);
    viewCountry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.btnCountryCodeClicked();
      }
    });
    // Resend and change number are bound only for clicks; the activity has no field for them.
    view = Utils.findRequiredView(source, R.id.txt_resend, "method 'btnResendClicked'");
    viewResend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.btnResendClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_change_number, "method 'btnChangeNumberClicked'");
    viewChangeNumber = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.btnChangeNumberClicked();
      }
    });
  }

  /**
   * Must run only once; a second call throws. It nulls the activity's view fields and detaches
   * every listener, so the views no longer reference the activity.
   */
  @Override
  public void unbind() {
    OtpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnGetOtp = null;
    target.btnVerify = null;
    target.otp_view = null;
    target.mobileEditText = null;
    target.loginView = null;
    target.otpEditText = null;
    target.dialCodeText = null;

    viewGetOtp.setOnClickListener(null);
    viewGetOtp = null;
    viewVerify.setOnClickListener(null);
    viewVerify = null;
    viewCountry.setOnClickListener(null);
    viewCountry = null;
    viewResend.setOnClickListener(null);
    viewResend = null;
    viewChangeNumber.setOnClickListener(null);
    viewChangeNumber = null;
  }
}
