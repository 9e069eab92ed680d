/*
 * Assigns PublicChannelFragment's recyclerView from the view with id recyclerview_public_channel
 * at construction, and fails if that view is missing or is not a RecyclerView. unbind clears the
 * field and throws IllegalStateException on a second call, because the target is nulled the first
 * time.
 */
package com.veltatix.chat.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltatix.chat.watsup.R;

public class PublicChannelFragment_ViewBinding implements Unbinder {
  private PublicChannelFragment target;

  public PublicChannelFragment_ViewBinding(PublicChannelFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_public_channel, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PublicChannelFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
