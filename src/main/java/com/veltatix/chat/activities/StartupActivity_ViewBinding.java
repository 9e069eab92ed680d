/*
 * Connects StartupActivity to its layout: text_terms is stored in termsConditionsText and its taps
 * call onTermsConditionsTextClicked, while taps on text_agree call onbtnAgreeClicked. Both
 * listeners are DebouncingOnClickListener instances, which ignore a click that arrives right after
 * another. unbind clears the field and both listeners and may run only once.
 */
package com.veltatix.chat.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.chat.views.CustomTextView;
import com.veltatix.chat.watsup.R;

public class StartupActivity_ViewBinding implements Unbinder {
  private StartupActivity target;

  private View termsView;
  private View agreeView;

  public StartupActivity_ViewBinding(StartupActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the view is missing, and castView checks that it is a
    // CustomTextView before the field is set.
    target.termsConditionsText = Utils.castView(view = Utils.findRequiredView(source, R.id.text_terms, "field 'termsConditionsText' and method 'onTermsConditionsTextClicked'"), R.id.text_terms, "field 'termsConditionsText'", CustomTextView.class);

    // Kept so unbind can remove the listener.
    termsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTermsConditionsTextClicked();
      }
    });

    view = Utils.findRequiredView(source, R.id.text_agree, "method 'onbtnAgreeClicked'");

    agreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onbtnAgreeClicked();
      }
    });
  }

  @Override
  public void unbind() {
    StartupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.termsConditionsText = null;

    termsView.setOnClickListener(null);
    termsView = null;
    agreeView.setOnClickListener(null);
    agreeView = null;
  }
}
