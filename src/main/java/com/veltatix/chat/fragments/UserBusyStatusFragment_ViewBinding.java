/*
 * Connects a UserBusyStatusFragment to its inflated layout. It finds the list and the edit-status
 * text view, casts each to its field type, and routes clicks on the text view to
 * onTextEditBusyStatusClicked. unbind() undoes all of this.
 */
package com.veltatix.chat.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.chat.views.CustomTextView;
import com.veltatix.chat.watsup.R;

public class UserBusyStatusFragment_ViewBinding implements Unbinder {
  private UserBusyStatusFragment target;

  private View textEditBusyStatusView;

  public UserBusyStatusFragment_ViewBinding(final UserBusyStatusFragment target, View source) {
    this.target = target;

    View view;
    target.listStatus = Utils.findRequiredViewAsType(source, R.id.list_busy_status, "field 'listStatus'", ListView.class);
    view = Utils.findRequiredView(source, R.id.text_edit_busy_status, "field 'statusTextView' and method 'onTextEditBusyStatusClicked'");
    target.statusTextView = Utils.castView(view, R.id.text_edit_busy_status, "field 'statusTextView'", CustomTextView.class);
    textEditBusyStatusView = view;
    // DebouncingOnClickListener filters out rapid repeated clicks before they reach the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTextEditBusyStatusClicked();
      }
    });
  }

  @Override
  public void unbind() {
    UserBusyStatusFragment target = this.target;
    // The first call clears target, so a second unbind() throws instead of clearing the bindings
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listStatus = null;
    target.statusTextView = null;

    textEditBusyStatusView.setOnClickListener(null);
    textEditBusyStatusView = null;
  }
}
