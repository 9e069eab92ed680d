/*
 * Looks up every view field of MomentAdapter.MomentViewHolder inside a freshly inflated row and
 * clears those fields again on unbind. The constructor remembers the holder and fills its fields
 * one by one. Because the same holder class serves both the profile header layout and the post
 * layout, each lookup is optional: an id absent from the inflated layout leaves its field null
 * instead of failing. unbind must run at most once per binding, since it uses the cleared holder
 * reference to detect a repeat call.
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
 * One instance exists per bound holder; it is the Unbinder handed back for that holder.
 */
public class MomentAdapter$MomentViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, and null afterwards; unbind relies on that null to
   * refuse a second call.
   */
  private MomentAdapter.MomentViewHolder holder;

  /**
   * target is the holder whose fields get assigned, and source is the root view of the inflated
   * row that every id is searched under. Each findOptionalViewAsType call casts the found view to
   * the given class and yields null when the id is absent. The quoted field name only appears in
   * the error raised when a view exists but has the wrong type.
   */
  public MomentAdapter$MomentViewHolder_ViewBinding(MomentAdapter.MomentViewHolder target, View source) {
    this.holder = target;

    // The fields from here through mNoPostLabel are the ones MomentAdapter.onBindViewHolder reads
    // when it fills the profile header row.
    target.mCoverImageView = Utils.findOptionalViewAsType(source, R.id.largeImage, "field 'mCoverImageView'", ImageView.class);
    target.mPostProfilePicView = Utils.findOptionalViewAsType(source, R.id.avatar_imageview, "field 'mPostProfilePicView'", ImageView.class);
    target.myPostNameView = Utils.findOptionalViewAsType(source, R.id.full_name_edittext, "field 'myPostNameView'", TextView.class);
    target.myPostWatsupId = Utils.findOptionalViewAsType(source, R.id.id_name_edittext, "field 'myPostWatsupId'", TextView.class);
    target.mBackButton = Utils.findOptionalViewAsType(source, R.id.home, "field 'mBackButton'", ImageView.class);
    target.mProfileAddPostButton = Utils.findOptionalViewAsType(source, R.id.profile_add_post_button, "field 'mProfileAddPostButton'", ImageButton.class);
    target.mProfileSendMessageButton = Utils.findOptionalViewAsType(source, R.id.profile_send_message_button, "field 'mProfileSendMessageButton'", ImageButton.class);
    target.mNoPostLabel = Utils.findOptionalViewAsType(source, R.id.no_post_textview, "field 'mNoPostLabel'", TextView.class);
    target.mChannelSubscribeButton = Utils.findOptionalViewAsType(source, R.id.channel_subscribe_button, "field 'mChannelSubscribeButton'", TextView.class);
    target.mChannelAddPostButton = Utils.findOptionalViewAsType(source, R.id.channel_add_post_button, "field 'mChannelAddPostButton'", ImageButton.class);
    target.mProfileActionMoreButton = Utils.findOptionalViewAsType(source, R.id.profile_action_button, "field 'mProfileActionMoreButton'", ImageButton.class);
    target.mChannelSubscribersCount = Utils.findOptionalViewAsType(source, R.id.channel_details_subscribers_count_textview, "field 'mChannelSubscribersCount'", TextView.class);
    target.mChannelLikesCount = Utils.findOptionalViewAsType(source, R.id.channel_details_likes_count_textview, "field 'mChannelLikesCount'", TextView.class);
    target.mChannelPostsCount = Utils.findOptionalViewAsType(source, R.id.channel_details_post_count_textview, "field 'mChannelPostsCount'", TextView.class);
    // From here on are the views that MomentAdapter.bindPost reads when it fills a post card.
    target.userAvatarImageView = Utils.findOptionalViewAsType(source, R.id.post_profile_pic, "field 'userAvatarImageView'", CircularImageView.class);
    target.usernameTextView = Utils.findOptionalViewAsType(source, R.id.post_name, "field 'usernameTextView'", TextView.class);
    target.tPostTime = Utils.findOptionalViewAsType(source, R.id.tPostTime, "field 'tPostTime'", TextView.class);
    target.iMap = Utils.findOptionalViewAsType(source, R.id.iMap, "field 'iMap'", ImageView.class);
    target.mPostRecyclerView = Utils.findOptionalViewAsType(source, R.id.post_image, "field 'mPostRecyclerView'", RecyclerView.class);
    target.singleImage = Utils.findOptionalViewAsType(source, R.id.singleImage, "field 'singleImage'", AttachmentThumb.class);
    target.postTitleTextView = Utils.findOptionalViewAsType(source, R.id.post_title, "field 'postTitleTextView'", TextView.class);
    target.mPostDetailsView = Utils.findOptionalViewAsType(source, R.id.post_details, "field 'mPostDetailsView'", ExpandableTextView.class);
    target.mPostMoreView = Utils.findOptionalViewAsType(source, R.id.post_more, "field 'mPostMoreView'", TextView.class);
    target.mSharePost = Utils.findOptionalViewAsType(source, R.id.post_share, "field 'mSharePost'", ImageView.class);
    target.emoji = Utils.findOptionalViewAsType(source, R.id.emoji, "field 'emoji'", EmojiControl.class);
    // This field is a plain View, so no cast or type check is needed, and a plain findViewById
    // lookup is used. Like the optional lookups, it yields null when the id is missing.
    target.postHolderBottomDivider = source.findViewById(R.id.post_holder_bottom_divider);
    target.noCommentTextView = Utils.findOptionalViewAsType(source, R.id.post_no_comment_textview, "field 'noCommentTextView'", TextView.class);
    target.mSharedPostHolderTop = Utils.findOptionalViewAsType(source, R.id.shared_post_holder_top, "field 'mSharedPostHolderTop'", LinearLayout.class);
    target.mSharedPostHolderBottom = Utils.findOptionalViewAsType(source, R.id.shared_post_holder_bottom, "field 'mSharedPostHolderBottom'", LinearLayout.class);
    target.mSharedPostAuthorName = Utils.findOptionalViewAsType(source, R.id.shared_post_author_name, "field 'mSharedPostAuthorName'", TextView.class);
    target.mSharedPostProfilePic = Utils.findOptionalViewAsType(source, R.id.shared_post_profile_pic, "field 'mSharedPostProfilePic'", ImageView.class);
    target.mSharedPostDetails = Utils.findOptionalViewAsType(source, R.id.shared_post_details, "field 'mSharedPostDetails'", TextView.class);
    target.mSharedPostPublishDt = Utils.findOptionalViewAsType(source, R.id.shared_post_publish_dt, "field 'mSharedPostPublishDt'", TextView.class);
    target.tNumComment = Utils.findOptionalViewAsType(source, R.id.tNumComment, "field 'tNumComment'", TextView.class);
    target.mPostComments = Utils.findOptionalViewAsType(source, R.id.post_comments, "field 'mPostComments'", ImageView.class);
    target.iMenu = Utils.findOptionalViewAsType(source, R.id.iMenu, "field 'iMenu'", ImageView.class);
  }

  /**
   * Must be called at most once; a second call throws instead of silently doing nothing.
   */
  @Override
  public void unbind() {
    // The holder is read into a local first so the field can be cleared before the views are
    // released.
    MomentAdapter.MomentViewHolder target = this.holder;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    // Every field assigned in the constructor is nulled here, so the holder stops referencing the
    // row's views. A view field added to the holder needs a line in both places.
    target.mCoverImageView = null;
    target.mPostProfilePicView = null;
    target.myPostNameView = null;
    target.myPostWatsupId = null;
    target.mBackButton = null;
    target.mProfileAddPostButton = null;
    target.mProfileSendMessageButton = null;
    target.mNoPostLabel = null;
    target.mChannelSubscribeButton = null;
    target.mChannelAddPostButton = null;
    target.mProfileActionMoreButton = null;
    target.mChannelSubscribersCount = null;
    target.mChannelLikesCount = null;
    target.mChannelPostsCount = null;
    target.userAvatarImageView = null;
    target.usernameTextView = null;
    target.tPostTime = null;
    target.iMap = null;
    target.mPostRecyclerView = null;
    target.singleImage = null;
    target.postTitleTextView = null;
    target.mPostDetailsView = null;
    target.mPostMoreView = null;
    target.mSharePost = null;
    target.emoji = null;
    target.postHolderBottomDivider = null;
    target.noCommentTextView = null;
    target.mSharedPostHolderTop = null;
    target.mSharedPostHolderBottom = null;
    target.mSharedPostAuthorName = null;
    target.mSharedPostProfilePic = null;
    target.mSharedPostDetails = null;
    target.mSharedPostPublishDt = null;
    target.tNumComment = null;
    target.mPostComments = null;
    target.iMenu = null;
  }
}
