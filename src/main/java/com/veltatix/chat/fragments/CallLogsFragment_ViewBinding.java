/*
 * Finds the call-log list and empty-text views by id in the inflated layout and assigns them to
 * the fragment's fields, throwing if either is missing or of another type. unbind nulls those
 * fields and the stored target.
 */
package com.veltatix.chat.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.veltatix.chat.views.CustomRecyclerView;
import com.veltatix.chat.watsup.R;

public class CallLogsFragment_ViewBinding implements Unbinder {
  private CallLogsFragment target;

  public CallLogsFragment_ViewBinding(CallLogsFragment target, View source) {
    this.target = target;

    target.callLogsReyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.view_list_contacts, "field 'callLogsReyclerView'", CustomRecyclerView.class);
    target.emptyView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.text_empty_view, "field 'emptyView'", TextView.class);
  }

  @Override
  public void unbind() {
    CallLogsFragment target = this.target;
    // Because the target is cleared, only the first unbind succeeds and any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.callLogsReyclerView = null;
    target.emptyView = null;
  }
}
