/*
 * Attaches debounced click listeners that route taps on four views to the matching
 * ContactUsFragment handlers. No fields are assigned on the fragment. unbind removes all four
 * listeners and throws if it is called a second time.
 */
package com.veltatix.chat.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.chat.watsup.R;

public class ContactUsFragment_ViewBinding implements Unbinder {
  private ContactUsFragment target;

  /**
   * One field per tappable view, kept only so unbind can clear its listener.
   */
  private View view2131296648;

  private View view2131296649;

  private View view2131296647;

  private View view2131296646;

  public ContactUsFragment_ViewBinding(final ContactUsFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.text_call_one, "method 'onTextCallOneClicked'");
    view2131296648 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTextCallOneClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_call_two, "method 'onTextCallTwoClicked'");
    view2131296649 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTextCallTwoClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_mail, "method 'onTextMailClicked'");
    view2131296647 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTextMailClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_link, "method 'onTextLinkClicked'");
    view2131296646 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTextLinkClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // No fragment fields were bound, so unbind only drops the target and clears the four
    // listeners.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;


    view2131296648.setOnClickListener(null);
    view2131296648 = null;
    view2131296649.setOnClickListener(null);
    view2131296649 = null;
    view2131296647.setOnClickListener(null);
    view2131296647 = null;
    view2131296646.setOnClickListener(null);
    view2131296646 = null;
  }
}
