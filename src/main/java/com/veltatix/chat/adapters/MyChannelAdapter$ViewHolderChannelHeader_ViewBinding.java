/*
 * Fills the header TextView of a channel section header holder from header_textview in the row
 * view, and nulls it again on unbind.
 */
package com.veltatix.chat.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.veltatix.chat.watsup.R;

public class MyChannelAdapter$ViewHolderChannelHeader_ViewBinding implements Unbinder {
  private MyChannelAdapter.ViewHolderChannelHeader target;

  public MyChannelAdapter$ViewHolderChannelHeader_ViewBinding(
      MyChannelAdapter.ViewHolderChannelHeader target, View source) {
    this.target = target;

    target.myChannelMainTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.header_textview, "field 'myChannelMainTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    MyChannelAdapter.ViewHolderChannelHeader target = this.target;
    // Throws on a repeated unbind, because target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myChannelMainTitle = null;
  }
}
