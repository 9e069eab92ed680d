/*
 * Binds MoreChannelsActivity's toolbar and channel RecyclerView to the views with the toolbar and
 * recycler_more_channel ids. unbind nulls both fields after dropping the target, and a second
 * unbind throws IllegalStateException.
 */
package com.veltatix.chat.activities;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltatix.chat.watsup.R;

public class MoreChannelsActivity_ViewBinding implements Unbinder {
  private MoreChannelsActivity target;

  public MoreChannelsActivity_ViewBinding(MoreChannelsActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Fails if the layout lacks this id or the view is not a RecyclerView.
    target.recyclerViewChannel = Utils.findRequiredViewAsType(source, R.id.recycler_more_channel, "field 'recyclerViewChannel'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MoreChannelsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.recyclerViewChannel = null;
  }
}
