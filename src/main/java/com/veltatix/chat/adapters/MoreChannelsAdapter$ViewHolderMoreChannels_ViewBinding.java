/*
 * Fills the four views of a channel suggestion row holder by id from the row view: title, photo,
 * clickable layout and subscriber count. unbind nulls all four again. findRequiredViewAsType fails
 * if an id is missing or its view is not of the requested type.
 */
package com.veltatix.chat.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.veltatix.chat.watsup.R;

public class MoreChannelsAdapter$ViewHolderMoreChannels_ViewBinding implements Unbinder {
  private MoreChannelsAdapter.ViewHolderMoreChannels target;

  public MoreChannelsAdapter$ViewHolderMoreChannels_ViewBinding(
      MoreChannelsAdapter.ViewHolderMoreChannels target, View source) {
    // Keeps the holder so that unbind can later null the same four fields.
    this.target = target;

    target.moreChannelTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.more_channel_title, "field 'moreChannelTitle'", TextView.class);
    target.moreChannelImage = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.more_channel_image, "field 'moreChannelImage'", ImageView.class);
    target.moreChannelLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.more_channel_linearLayout, "field 'moreChannelLayout'", LinearLayout.class);
    target.moreChannelSubscribed = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.more_subscribed_number, "field 'moreChannelSubscribed'", TextView.class);
  }

  @Override
  public void unbind() {
    MoreChannelsAdapter.ViewHolderMoreChannels target = this.target;
    // The first unbind clears target before the fields are nulled, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.moreChannelTitle = null;
    target.moreChannelImage = null;
    target.moreChannelLayout = null;
    target.moreChannelSubscribed = null;
  }
}
