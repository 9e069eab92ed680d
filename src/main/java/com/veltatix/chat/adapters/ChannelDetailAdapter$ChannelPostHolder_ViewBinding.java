/*
 * Fills a ChannelPostHolder's fields from the post row layout and releases them again. Every
 * lookup is required, so construction stops with an exception naming the field if the layout lacks
 * one of these ids or holds a view of another type under it. unbind nulls the same fields and
 * throws if called a second time.
 */
package com.veltatix.chat.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltatix.chat.views.AttachmentThumb;
import com.veltatix.chat.views.CircularImageView;
import com.veltatix.chat.views.EmojiControl;
import com.veltatix.chat.views.ExpandableTextView;
import com.veltatix.chat.watsup.R;

/**
 * Unbinder tied to one ChannelPostHolder for the lifetime of that row's view.
 */
public class ChannelDetailAdapter$ChannelPostHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind; null afterwards.
   */
  private ChannelDetailAdapter.ChannelPostHolder target;

  public ChannelDetailAdapter$ChannelPostHolder_ViewBinding(ChannelDetailAdapter.ChannelPostHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType both finds the view and casts it to the given class; the quoted field
    // name appears only in the failure message.
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.post_content, "field 'rootLayout'", LinearLayout.class);
    target.userAvatarImageView = Utils.findRequiredViewAsType(source, R.id.post_profile_pic, "field 'userAvatarImageView'", CircularImageView.class);
    target.usernameTextView = Utils.findRequiredViewAsType(source, R.id.post_name, "field 'usernameTextView'", TextView.class);
    target.postedDatetime = Utils.findRequiredViewAsType(source, R.id.tPostTime, "field 'postedDatetime'", TextView.class);
    target.mapImageView = Utils.findRequiredViewAsType(source, R.id.iMap, "field 'mapImageView'", ImageView.class);
    target.multiImagesRecyclerView = Utils.findRequiredViewAsType(source, R.id.post_image, "field 'multiImagesRecyclerView'", RecyclerView.class);
    target.singleImageView = Utils.findRequiredViewAsType(source, R.id.singleImage, "field 'singleImageView'", AttachmentThumb.class);
    target.postTitleTextView = Utils.findRequiredViewAsType(source, R.id.post_title, "field 'postTitleTextView'", TextView.class);
    target.postDetailsTextView = Utils.findRequiredViewAsType(source, R.id.post_details, "field 'postDetailsTextView'", ExpandableTextView.class);
    target.postDetailsMoreTextView = Utils.findRequiredViewAsType(source, R.id.post_more, "field 'postDetailsMoreTextView'", TextView.class);
    target.sharePostImageView = Utils.findRequiredViewAsType(source, R.id.post_share, "field 'sharePostImageView'", ImageView.class);
    target.postEmojiControl = Utils.findRequiredViewAsType(source, R.id.emoji, "field 'postEmojiControl'", EmojiControl.class);
    // The divider is kept as a plain View, so no cast is requested.
    target.postHolderBottomDivider = Utils.findRequiredView(source, R.id.post_holder_bottom_divider, "field 'postHolderBottomDivider'");
    target.noCommentTextView = Utils.findRequiredViewAsType(source, R.id.post_no_comment_textview, "field 'noCommentTextView'", TextView.class);
    target.tNumComment = Utils.findRequiredViewAsType(source, R.id.tNumComment, "field 'tNumComment'", TextView.class);
    target.mPostComments = Utils.findRequiredViewAsType(source, R.id.post_comments, "field 'mPostComments'", ImageView.class);
    target.iMenu = Utils.findRequiredViewAsType(source, R.id.iMenu, "field 'iMenu'", ImageButton.class);
  }

  @Override
  public void unbind() {
    // Copied to a local so the field can be cleared before the holder's views are released.
    ChannelDetailAdapter.ChannelPostHolder target = this.target;
    // Guards against a second unbind on the same binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each view field that the constructor set, in the same order.
    target.rootLayout = null;
    target.userAvatarImageView = null;
    target.usernameTextView = null;
    target.postedDatetime = null;
    target.mapImageView = null;
    target.multiImagesRecyclerView = null;
    target.singleImageView = null;
    target.postTitleTextView = null;
    target.postDetailsTextView = null;
    target.postDetailsMoreTextView = null;
    target.sharePostImageView = null;
    target.postEmojiControl = null;
    target.postHolderBottomDivider = null;
    target.noCommentTextView = null;
    target.tNumComment = null;
    target.mPostComments = null;
    target.iMenu = null;
  }
}
