/*
 * Binds the history text view of ExternalTacUnbindFragment from source and sends debounced clicks
 * on the unbind and refresh buttons to unbindAccount and refreshTac. The two button views are kept
 * so unbind can detach their listeners after nulling the fragment's field. A second unbind call
 * throws IllegalStateException.
 */
package com.veltatix.chat.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.chat.watsup.R;

public class ExternalTacUnbindFragment_ViewBinding implements Unbinder {
  private ExternalTacUnbindFragment target;

  /**
   * Kept only so unbind can remove the click listeners; neither button has a field in the
   * fragment.
   */
  private View unbindButtonView;

  private View refreshButtonView;

  public ExternalTacUnbindFragment_ViewBinding(final ExternalTacUnbindFragment target,
      View source) {
    this.target = target;

    View view;
    target.txtLastText = Utils.findRequiredViewAsType(source, R.id.last_tac_textview, "field 'txtLastText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.unbindButton, "method 'unbindAccount'");
    unbindButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.unbindAccount();
      }
    });
    view = Utils.findRequiredView(source, R.id.refresh_last_tac_button, "method 'refreshTac'");
    refreshButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refreshTac();
      }
    });
  }

  @Override
  public void unbind() {
    ExternalTacUnbindFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target here is what the check above tests on any later call.
    this.target = null;

    target.txtLastText = null;

    unbindButtonView.setOnClickListener(null);
    unbindButtonView = null;
    refreshButtonView.setOnClickListener(null);
    refreshButtonView = null;
  }
}
