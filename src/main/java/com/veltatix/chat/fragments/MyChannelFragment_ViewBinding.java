/*
 * Connects MyChannelFragment's recyclerView field to the view with id recycler_my_channel at
 * construction and clears that field on unbind. Construction fails if the view is missing or is
 * not a RecyclerView. unbind may run only once, because a second call finds the target already
 * nulled and throws IllegalStateException.
 */
package com.veltatix.chat.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltatix.chat.watsup.R;

public class MyChannelFragment_ViewBinding implements Unbinder {
  private MyChannelFragment target;

  public MyChannelFragment_ViewBinding(MyChannelFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_my_channel, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MyChannelFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
