/*
 * Copies the views of the channel header panel layout into a ChannelPanelHolder's fields, and
 * later clears them. The constructor looks up each id in the given root view and assigns the
 * result to the holder. unbind nulls the same fields and can succeed only once; a second call
 * finds the target already cleared and throws.
 */
package com.veltatix.chat.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltatix.chat.views.CircularImageView;
import com.veltatix.chat.watsup.R;

/**
 * Unbinder for one ChannelPanelHolder; it keeps the holder until unbind releases it.
 */
public class ChannelDetailAdapter$ChannelPanelHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null afterwards marks the bindings as cleared.
   */
  private ChannelDetailAdapter.ChannelPanelHolder target;

  public ChannelDetailAdapter$ChannelPanelHolder_ViewBinding(ChannelDetailAdapter.ChannelPanelHolder target,
      View source) {
    this.target = target;

    // Optional lookups: an id missing from the layout leaves its field null instead of failing, so
    // code using the holder must tolerate null views.
    target.mCoverImageView = Utils.findOptionalViewAsType(source, R.id.largeImage, "field 'mCoverImageView'", ImageView.class);
    target.mPostProfilePicView = Utils.findOptionalViewAsType(source, R.id.avatar_imageview, "field 'mPostProfilePicView'", CircularImageView.class);
    target.myPostNameView = Utils.findOptionalViewAsType(source, R.id.full_name_edittext, "field 'myPostNameView'", TextView.class);
    target.myPostWatsupId = Utils.findOptionalViewAsType(source, R.id.id_name_edittext, "field 'myPostWatsupId'", TextView.class);
    target.mBackButton = Utils.findOptionalViewAsType(source, R.id.home, "field 'mBackButton'", ImageView.class);
    target.mNoPostLabel = Utils.findOptionalViewAsType(source, R.id.no_post_textview, "field 'mNoPostLabel'", TextView.class);
    target.mChannelSubscribeButton = Utils.findOptionalViewAsType(source, R.id.channel_subscribe_button, "field 'mChannelSubscribeButton'", Button.class);
    target.mChannelAddPostButton = Utils.findOptionalViewAsType(source, R.id.channel_add_post_button, "field 'mChannelAddPostButton'", Button.class);
    target.mProfileActionMoreButton = Utils.findOptionalViewAsType(source, R.id.profile_action_button, "field 'mProfileActionMoreButton'", ImageButton.class);
    target.mChannelSubscribersCount = Utils.findOptionalViewAsType(source, R.id.channel_details_subscribers_count_textview, "field 'mChannelSubscribersCount'", TextView.class);
    target.mChannelLikesCount = Utils.findOptionalViewAsType(source, R.id.channel_details_likes_count_textview, "field 'mChannelLikesCount'", TextView.class);
    target.mChannelPostsCount = Utils.findOptionalViewAsType(source, R.id.channel_details_post_count_textview, "field 'mChannelPostsCount'", TextView.class);
  }

  @Override
  public void unbind() {
    ChannelDetailAdapter.ChannelPanelHolder target = this.target;
    // A repeated unbind fails here rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so this binding no longer keeps the holder reachable.
    this.target = null;

    // Drops each view reference so the holder no longer keeps the inflated views alive.
    target.mCoverImageView = null;
    target.mPostProfilePicView = null;
    target.myPostNameView = null;
    target.myPostWatsupId = null;
    target.mBackButton = null;
    target.mNoPostLabel = null;
    target.mChannelSubscribeButton = null;
    target.mChannelAddPostButton = null;
    target.mProfileActionMoreButton = null;
    target.mChannelSubscribersCount = null;
    target.mChannelLikesCount = null;
    target.mChannelPostsCount = null;
  }
}
