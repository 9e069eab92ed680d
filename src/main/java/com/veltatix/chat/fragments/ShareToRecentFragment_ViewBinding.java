/*
 * Fills ShareToRecentFragment's list and empty-text fields from the inflated layout, and fails if
 * either id is missing. unbind sets both fields back to null. It may run only once: the first call
 * clears the target, so a second throws IllegalStateException.
 */
package com.veltatix.chat.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltatix.chat.views.CustomRecyclerView;
import com.veltatix.chat.watsup.R;

public class ShareToRecentFragment_ViewBinding implements Unbinder {
  private ShareToRecentFragment target;

  public ShareToRecentFragment_ViewBinding(ShareToRecentFragment target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.view_list_contacts, "field 'listView'", CustomRecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.text_empty_view, "field 'emptyView'", TextView.class);
  }

  @Override
  public void unbind() {
    ShareToRecentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields makes any later unbind fail at the check above.
    this.target = null;

    target.listView = null;
    target.emptyView = null;
  }
}
