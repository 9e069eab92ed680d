/*
 * Finds the toolbar and WebView by id in the given view and assigns them to the activity's fields.
 * unbind nulls them and throws IllegalStateException on a second call, because the first call
 * clears the target.
 */
package com.veltatix.chat.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltatix.chat.watsup.R;

public class AddChannelActivity_ViewBinding implements Unbinder {

  private AddChannelActivity target;

  public AddChannelActivity_ViewBinding(AddChannelActivity activity, View view) {
    this.target = activity;
    activity.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    activity.addChannelWeb = Utils.findRequiredViewAsType(view, R.id.add_channel_WebView, "field 'addChannelWeb'", WebView.class);
  }

  @Override
  public void unbind() {
    AddChannelActivity activity = this.target;
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    activity.toolbar = null;
    activity.addChannelWeb = null;
  }
}
