/*
 * Feeds a RecyclerView that shows one channel: a header panel with the channel's counts, images
 * and action buttons, followed by its posts. Each ChannelItem carries a viewType that picks the
 * holder kind in onCreateViewHolder and the bind method in onBindViewHolder. bindPost and
 * PostMenuListener read the channel from item 0, so the list is expected to start with the panel
 * item. Taps are forwarded to one ChannelActionListener set through setOnActionListener, and
 * post-row listeners find their post through the holder's current adapter position. Post times are
 * formatted against a stored clock snapshot that refreshTimestamp renews.
 */
package com.veltatix.chat.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltatix.chat.api.responsemodels.GetChannelDetailGson;
import com.veltatix.chat.api.responsemodels.GetPostsGson;
import com.veltatix.chat.api.responsemodels.LikeGson;
import com.veltatix.chat.api.responsemodels.LocationGson;
import com.veltatix.chat.api.responsemodels.MediaGson;
import com.veltatix.chat.utils.CountFormatter;
import com.veltatix.chat.utils.HashUtils;
import com.veltatix.chat.utils.TimeUtils;
import com.veltatix.chat.views.AttachmentThumb;
import com.veltatix.chat.views.CircularImageView;
import com.veltatix.chat.views.EmojiControl;
import com.veltatix.chat.views.ExpandableTextView;
import com.veltatix.chat.watsup.R;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.weldania.utils.AppUtils;
import com.weldania.utils.Logger2;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Mixes two holder types, so the adapter is typed with the base ViewHolder and casts to the right
 * holder by view type.
 */
public class ChannelDetailAdapter extends BaseListAdapter<ChannelDetailAdapter.ChannelItem, RecyclerView.ViewHolder> {

    /**
     * Center crop with a profile placeholder; also used when the fallback avatar drawable is
     * loaded.
     */
    private final RequestOptions avatarOptions;
    /**
     * Square override sized from R.dimen.attachment_video_thumb, with a placeholder, low priority
     * and full disk caching.
     */
    private final RequestOptions videoOptions;
    private final RequestOptions mediaOptions;
    /**
     * Panel, media, like and post-action taps are dropped while this is null.
     */
    private ChannelActionListener onActionListener;
    private RequestManager imageLoader;
    private CountFormatter countFormatter;
    /**
     * Reference time for post ages. It is set in the constructor and by refreshTimestamp, so
     * relative times stay fixed to that moment until it is called again.
     */
    private long nowMillis;

    public ChannelDetailAdapter(Context ctx, RequestManager imageLoader) {
        super(ctx);
        this.imageLoader = imageLoader;
        this.countFormatter = new CountFormatter();
        // Sets nowMillis before any bind can read it.
        refreshTimestamp();


        this.avatarOptions = new RequestOptions()
                .centerCrop().placeholder(R.drawable.profile_user);


        // The same value is used for both width and height of video thumbnails, making them
        // square.
        final int attachmentHeight = ctx.getResources().getDimensionPixelSize(R.dimen.attachment_video_thumb);
        this.mediaOptions = new RequestOptions()
                .centerCrop().dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        this.videoOptions = new RequestOptions()
                .centerCrop().override(attachmentHeight, attachmentHeight)
                .placeholder(R.drawable.bg_videoview_placeholder)
                .priority(Priority.LOW)
                .diskCacheStrategy(DiskCacheStrategy.ALL);


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType 1 gets the header panel; every other value gets a post row.
        if (viewType == 1) {
            // holder for Channel Panel
            View postHeaderView = getInflater().inflate(R.layout.recyclerview_post_channel_header_panel, parent, false);
            return new ChannelPanelHolder(postHeaderView);
        } else {
            // holder for Channel Post
            View postView = getInflater().inflate(R.layout.recyclerview_post_channel, parent, false);
            return new ChannelPostHolder(postView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Post rows take their post from this item but their channel from item 0.
        ChannelItem item = getItems().get(position);
        // Switches on the holder's type, which matches getItemViewType; types other than 0 and 1
        // bind nothing.
        switch (holder.getItemViewType()) {
            case 0:
                bindPost((ChannelPostHolder) holder, item.post, getItems().get(0).channel);
                break;
            case 1:
                bindPanel((ChannelPanelHolder) holder, item.channel);
                break;
        }
    }

    /**
     * Replaces any previous listener; taps read the field at click time, so a change also applies
     * to rows that are already bound.
     */
    public void setOnActionListener(ChannelActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own viewType decides both holder creation and binding.
        return getItems().get(position).viewType;
    }

    /**
     * Binds the header: counts, which action buttons appear, cover and avatar images, title, and
     * the empty-posts label. One listener serves every button and passes the tapped view's id, so
     * the receiver tells back, add-post, subscribe and more-actions taps apart by id.
     */
    private void bindPanel(ChannelPanelHolder holder, final GetChannelDetailGson channel) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onActionListener != null) {
                    onActionListener.onPanelAction(v, v.getId(), channel);
                }
            }
        };
        // channel.stats must be non-null; each of its three counts is shown through
        // CountFormatter.
        holder.mChannelSubscribersCount.setText(countFormatter.formatCount(channel.stats.no_of_subscribers));
        holder.mChannelLikesCount.setText(countFormatter.formatCount(channel.stats.no_of_likes));
        holder.mChannelPostsCount.setText(countFormatter.formatCount(channel.stats.no_of_posts));


        // The more-actions button appears when the channel allows editing or deleting. Hiding it
        // also clears its listener, so a recycled panel cannot forward taps.
        if (channel.can_edit || channel.can_delete) {
            holder.mProfileActionMoreButton.setVisibility(View.VISIBLE);
            holder.mProfileActionMoreButton.setOnClickListener(listener);
        } else {
            holder.mProfileActionMoreButton.setVisibility(View.GONE);
            holder.mProfileActionMoreButton.setOnClickListener(null);
        }

        // can_create takes precedence over can_subscribe. For example, with can_create true and
        // can_subscribe true, the add-post button is VISIBLE and the subscribe button is GONE.
        if (channel.can_create) {
            holder.mChannelAddPostButton.setOnClickListener(listener);
            holder.mChannelAddPostButton.setVisibility(View.VISIBLE);
            holder.mChannelSubscribeButton.setVisibility(View.GONE);
        } else if (channel.can_subscribe) {
            holder.mChannelSubscribeButton.setEnabled(true);
            // The label follows the current state: subscribed users see the unsubscribe string,
            // others the subscribe string.
            holder.mChannelSubscribeButton.setText(channel.is_subscribed ? getContext().getString(R.string.post_channel_header_panel_unsubscribe) : getContext().getString(R.string.post_channel_header_panel_subscribe));
            holder.mChannelSubscribeButton.setOnClickListener(listener );
            holder.mChannelAddPostButton.setVisibility(View.GONE);
            holder.mChannelSubscribeButton.setVisibility(View.VISIBLE);
        } else {
            // Neither permission: both buttons are hidden.
            holder.mChannelAddPostButton.setVisibility(View.GONE);
            holder.mChannelSubscribeButton.setVisibility(View.GONE);
        }

        holder.mPostProfilePicView.setBorderColor(ContextCompat.getColor(getContext(), R.color.color_white));
        holder.mPostProfilePicView.setBorderWidth(3);

        // A cover URL loads with center crop, then circle crop, and shows the app icon on error.
        // An empty or null URL loads the icon itself with the same crops.
        if (!TextUtils.isEmpty(channel.url_cover)) {
            imageLoader.load(channel.url_cover)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                    .apply(RequestOptions.centerCropTransform())
                    .apply(RequestOptions.circleCropTransform())
                    .apply(RequestOptions.errorOf(R.drawable.watsup_icon))
                    .into(holder.mCoverImageView);
        } else {
            imageLoader.load(R.drawable.watsup_icon)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                    .apply(RequestOptions.centerCropTransform())
                    .apply(RequestOptions.circleCropTransform())
                    .into(holder.mCoverImageView);
        }

        // Same pattern for the avatar, with profile_user as both the error image and the fallback.
        if (!TextUtils.isEmpty(channel.url_photo)) {
            imageLoader.load(channel.url_photo)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                    .apply(RequestOptions.centerCropTransform())
                    .apply(RequestOptions.circleCropTransform())
                    .apply(RequestOptions.errorOf(R.drawable.profile_user))
                    .into(holder.mPostProfilePicView);
        } else {
            imageLoader.load(R.drawable.profile_user).apply(avatarOptions).into(holder.mPostProfilePicView);
        }

        holder.myPostNameView.setText(channel.title);


        // The back button forwards through the same listener and is identified by its view id.
        holder.mBackButton.setOnClickListener(listener);

        // The panel is itself one item, so a count of 1 means no posts. For example, 1 item shows
        // the label and 3 items hide it.
        holder.mNoPostLabel.setVisibility( getItemCount() >1 ? View.GONE : View.VISIBLE );

    }

    /**
     * Binds one post row. channel must be non-null, because can_create is read before any null
     * check. The listeners below look up the row through holder.getAdapterPosition() at click time rather than
     * using the bound item.
     */
    private void bindPost(final ChannelPostHolder holder, final GetPostsGson item, final GetChannelDetailGson channel) {

        // Post meta details
        {
            holder.usernameTextView.setText(item.author_display_name);
            // The post's age is measured against nowMillis rather than the current clock;
            // dt_published must be non-null.
            holder.postedDatetime.setText(TimeUtils.getRelativeTime(item.dt_published.getTime(), nowMillis));
            // Only users who may create posts in the channel get the edit/delete menu. Otherwise
            // the button is hidden and its listener removed, so a recycled row cannot open it.
            if( channel.can_create) {
                holder.iMenu.setVisibility(View.VISIBLE);
                holder.iMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The themed wrapper makes the popup use PopupMenuStyle.
                        ContextThemeWrapper wrapper = new ContextThemeWrapper(v.getContext(), R.style.PopupMenuStyle);
                        PopupMenu popup = new PopupMenu(wrapper, v);
                        popup.getMenuInflater().inflate(R.menu.post_menu, popup.getMenu());
                        // Both entries are made visible explicitly before the menu is shown.
                        popup.getMenu().findItem(R.id.post_menu_edit).setVisible(true);
                        popup.getMenu().findItem(R.id.post_menu_delete).setVisible(true);
                        // The menu listener keeps the post bound to this row at bind time, not the
                        // post at the click-time position.
                        popup.setOnMenuItemClickListener(new PostMenuListener(item));
                        popup.show();
                    }
                });
            } else {
                holder.iMenu.setVisibility(View.GONE);
                holder.iMenu.setOnClickListener(null);
            }

        }

        // Post title and details
        {
            // An empty or null title hides the title view.
            if (!TextUtils.isEmpty(item.title)) {
                holder.postTitleTextView.setText(item.title);
                holder.postTitleTextView.setVisibility(View.VISIBLE);
            } else {
                holder.postTitleTextView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.content)) {
                holder.postDetailsTextView.setText(item.content);

                // Posted so it runs after the text has been laid out; before layout, getLineCount
                // does not yet reflect the wrapped text.
                holder.postDetailsTextView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Up to four lines need no toggle. For example, 4 lines leave the toggle
                        // GONE, while 5 lines show it and attach its listener.
                        if (holder.postDetailsTextView.getLineCount() <= 4) {
                            holder.postDetailsMoreTextView.setVisibility(View.GONE);
                        } else {
                            holder.postDetailsMoreTextView.setVisibility(View.VISIBLE);
                            holder.postDetailsMoreTextView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Each tap flips between expanded and collapsed and swaps the
                                    // label between the more and less strings.
                                    if (holder.postDetailsTextView.isExpanded()) {
                                        holder.postDetailsTextView.collapse();
                                        holder.postDetailsMoreTextView.setText(R.string.more_text);
                                    } else {
                                        holder.postDetailsTextView.expand();
                                        holder.postDetailsMoreTextView.setText(R.string.less_text);
                                    }
                                }
                            });
                        }
                        // Marks the text view for re-measuring on the next layout pass after the
                        // toggle's visibility changed.
                        holder.postDetailsTextView.forceLayout();
                    }
                });
                holder.postDetailsTextView.setVisibility(View.VISIBLE);
            } else {
                // With no content, both the text and its toggle are hidden.
                holder.postDetailsTextView.setVisibility(View.GONE);
                holder.postDetailsMoreTextView.setVisibility(View.GONE);
            }
        }

        // Postion Image
        boolean hideMap = true;
        // Only the first location is shown, as a static map image built from its coordinates.
        try {
            if (item.locations != null && item.locations.size() > 0) {
                LocationGson loc = item.locations.get(0);
                JSONObject json = new JSONObject();
                json.put("lat", String.valueOf(loc.location_x));
                json.put("long", String.valueOf(loc.location_y));
                // Once this flag is cleared, the map stays visible even if the load below throws.
                hideMap = false;
                holder.mapImageView.setVisibility(View.VISIBLE);
                imageLoader.load(AppUtils.buildStaticMapUrl(loc.location_x, loc.location_y)).into(holder.mapImageView);
            }
        } catch (Exception e) {
            // Any failure here is logged and not rethrown, so the rest of the row still binds.
            Logger2.logException(e);
        }
        if (hideMap) {
            // Clears the image so a recycled row does not show an earlier post's map.
            holder.mapImageView.setImageDrawable(null);
            holder.mapImageView.setVisibility(View.GONE);
        }


        final List<MediaGson> medias = item.medias;
        // A null or empty media list hides both attachment views.
        if (medias == null || medias.size() < 1) {
            holder.multiImagesRecyclerView.setVisibility(View.GONE);
            holder.singleImageView.setVisibility(View.GONE);
        } else {
            if (medias.size() == 1) { // Viewed in a single view for one attachment
                RequestBuilder<Drawable> itemImageRequest = null;
                RequestOptions itemRequestOptions = null;
                // type 2 is a video attachment, its thumbnail is read from the video cache
                if (MediaGson.TYPE_VIDEO == medias.get(0).type) {
                    holder.singleImageView.setImage(false);
                    // Video thumbnails load from a local file in the app cache under
                    // gallery_pager_videos, named by HashUtils.md5 of the thumbnail URL, rather
                    // than from the network URL.
                    File movieDir = new File(holder.singleImageView.getContext().getCacheDir(), "gallery_pager_videos");
                    String fileName = HashUtils.md5(medias.get(0).thumbnail_url);
                    itemImageRequest = imageLoader.load(Uri.fromFile(new File(movieDir, fileName)));
                    itemRequestOptions = videoOptions;
                } else {
                    holder.singleImageView.setImage(true);
                    itemImageRequest = imageLoader.load(medias.get(0).thumbnail_url);
                    itemRequestOptions = mediaOptions;
                }

                // The options chosen above decide sizing, placeholder and caching; a cross-fade is
                // added for either kind.
                itemImageRequest
                      .apply(itemRequestOptions)
                      .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                      .into(holder.singleImageView.getThumbView());
                // A tap on the single thumbnail reports index 0 of the media list read at click
                // time from the row's current position. NO_POSITION, as during a pending layout or
                // after removal, drops the tap.
                holder.singleImageView.getThumbView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onActionListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                            onActionListener.onMediaClick(v, getItems().get(holder.getAdapterPosition()).post.medias, 0);
                        }
                    }
                });
                holder.multiImagesRecyclerView.setVisibility(View.GONE);
                holder.singleImageView.setVisibility(View.VISIBLE);
            } else { // viewed in a list for more than one
                // The grid and its adapter are created once per holder and reused on rebind; only
                // the items and the click listener change.
                if (holder.multiImagesRecyclerView.getLayoutManager() == null
                        || holder.multiImagesRecyclerView.getAdapter() == null) {
                    // Lays attachments out three per row.
                    holder.multiImagesRecyclerView.setLayoutManager(new GridLayoutManager(holder.multiImagesRecyclerView.getContext(), 3));
                    holder.multiImagesRecyclerView.setAdapter(new GalleryViewAdapter(holder.multiImagesRecyclerView.getContext(), imageLoader));
                    holder.multiImagesRecyclerView.setHasFixedSize(true);
                }

                GalleryViewAdapter ad = (GalleryViewAdapter) holder.multiImagesRecyclerView.getAdapter();
                // setItems followed by notifyDataSetChanged redraws the grid with this post's
                // media.
                ad.setItems(medias);
                ad.notifyDataSetChanged();
                // Replaced on every bind; the tapped index is passed on together with the media
                // list of the row's current item.
                ad.setOnItemClickListener(new GalleryViewAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, MediaGson media, int position) {
                        if (onActionListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                            onActionListener.onMediaClick(view, getItems().get(holder.getAdapterPosition()).post.medias, position);
                        }
                    }
                });
                holder.multiImagesRecyclerView.setVisibility(View.VISIBLE);
                holder.singleImageView.setVisibility(View.GONE);
            }
        }

        // Emoji controls
        {
            // Likes and selection are set before refreshLikes and refreshSelection, so those redraw
            // from this post's data.
            holder.postEmojiControl.setLikeGsonList(item.likes);
            holder.postEmojiControl.setSelectedEmoji(item.my_like);
            holder.postEmojiControl.setListener(new EmojiControl.EmojiControlListener() {
                @Override
                public void onEmojiControlClicked() {    }
                @Override
                public void onEmojiSelected(List<LikeGson> likes, int selectedEmoji) {
                    // Reported only when the chosen reaction differs from the post's my_like. For
                    // example, my_like 2 with selectedEmoji 2 sends nothing, while selectedEmoji 4
                    // calls onLikeChanged.
                    if (onActionListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        ChannelItem c = getItems().get(holder.getAdapterPosition());
                         if( c.post.my_like != selectedEmoji) {
                             onActionListener.onLikeChanged(c, likes, selectedEmoji);
                         }
                    }
                }
            });
            holder.postEmojiControl.refreshLikes();
            holder.postEmojiControl.refreshSelection();
        }

        // Avatar imageview
        {
            RequestBuilder<Drawable> postProfileRequest = null;
            // An empty or null URL falls back to profile_user; both paths apply avatarOptions.
            if (!TextUtils.isEmpty(item.author_avatar_url)) {
                postProfileRequest = imageLoader
                        .load(item.author_avatar_url);
            } else {
                postProfileRequest = imageLoader.load(R.drawable.profile_user);
            }

            postProfileRequest
                  .apply(avatarOptions)
                  .into(holder.userAvatarImageView);
        }

        // Actions
        View.OnClickListener postHolderClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resolves the post at click time from the holder's current position.
                if (onActionListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    onActionListener.onPostAction(v, getItems().get(holder.getAdapterPosition()).post);
                }
            }
        };
        // Name, avatar and share taps all go to onPostAction with the tapped view, so the receiver
        // distinguishes them by view.
        holder.usernameTextView.setOnClickListener(postHolderClickListener);
        holder.userAvatarImageView.setOnClickListener(postHolderClickListener);
        holder.sharePostImageView.setOnClickListener(postHolderClickListener);

        // A channel that disallows comments hides both comment views; a null channel falls through
        // to the per-post rules.
        if (channel != null && !channel.is_allow_comment_on_post) {
            holder.mPostComments.setVisibility(View.GONE);
            holder.tNumComment.setVisibility(View.GONE);
        } else {
            // The text is set even when the view is hidden below: the view-all string when
            // comments exist, empty otherwise.
            holder.tNumComment.setText(item.comment_count > 0 ? getContext().getString(R.string.view_all_comments) : "");
            // With comments enabled and not hidden, the icon shows and the count link appears only
            // when comment_count is above 0; for example, a count of 0 leaves it GONE.
            if (item.is_comments_enabled && !item.is_comments_hidden) {
                // Can Comment
                holder.mPostComments.setVisibility(View.VISIBLE);
                holder.tNumComment.setVisibility(item.comment_count > 0 ? View.VISIBLE : View.GONE);
                holder.tNumComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the post's enabled flag at click time together with the
                        // channel's edit and delete permissions.
                        Boolean isEnabled = item.is_comments_enabled;
                        onActionListener.onCommentsClick(item, isEnabled , channel.can_edit, channel.can_delete);
                    }
                });
                holder.mPostComments.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Boolean isEnabled = item.is_comments_enabled;
                        onActionListener.onCommentsClick(item, isEnabled , channel.can_edit, channel.can_delete);
                    }
                });
            } else {
                // Can't comment but just initiate the click listener for dialog
                holder.mPostComments.setVisibility(View.VISIBLE);
                // The count link is hidden, so only the icon opens comments, passing whatever
                // enabled flag the post carries.
                holder.tNumComment.setVisibility(View.GONE);
                holder.mPostComments.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Boolean isEnabled = item.is_comments_enabled;
                        onActionListener.onCommentsClick(item, isEnabled , channel.can_edit, channel.can_delete);
                    }
                });
            }
        }

    }

    /**
     * Row for one post; its fields are filled by ButterKnife.bind in the constructor.
     */
    public class ChannelPostHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.post_content)
        LinearLayout rootLayout;
        @BindView(R.id.post_profile_pic)
        CircularImageView userAvatarImageView;
        @BindView(R.id.post_name)
        TextView usernameTextView;
        @BindView(R.id.tPostTime)
        TextView postedDatetime;
        @BindView(R.id.iMap)
        ImageView mapImageView;
        @BindView(R.id.post_image)
        RecyclerView multiImagesRecyclerView;
        @BindView(R.id.singleImage)
        AttachmentThumb singleImageView;
        @BindView(R.id.post_title)
        TextView postTitleTextView;
        @BindView(R.id.post_details)
        ExpandableTextView postDetailsTextView;
        @BindView(R.id.post_more)
        TextView postDetailsMoreTextView;
        @BindView(R.id.post_share)
        ImageView sharePostImageView;
        @BindView(R.id.emoji)
        EmojiControl postEmojiControl;
        @BindView(R.id.post_holder_bottom_divider)
        View postHolderBottomDivider;
        @BindView(R.id.post_no_comment_textview)
        TextView noCommentTextView;
        @BindView(R.id.tNumComment)
        TextView tNumComment;
        @BindView(R.id.post_comments)
        ImageView mPostComments;
        @BindView(R.id.iMenu)
        ImageButton iMenu;

        public ChannelPostHolder(View view) {
            super(view);
            // Fills every @BindView field from the inflated row; the matching binding treats each
            // of them as required.
            ButterKnife.bind(this, view);

        }
    }

    /**
     * Header panel row; its fields are filled by ButterKnife.bind in the constructor.
     */
    public class ChannelPanelHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.largeImage)
        ImageView mCoverImageView;
        @BindView(R.id.avatar_imageview)
        CircularImageView mPostProfilePicView;
        @BindView(R.id.full_name_edittext)
        TextView myPostNameView;
        @BindView(R.id.id_name_edittext)
        TextView myPostWatsupId;
        @BindView(R.id.home)
        ImageView mBackButton;
        @BindView(R.id.no_post_textview)
        TextView mNoPostLabel;
        @BindView(R.id.channel_subscribe_button)
        Button mChannelSubscribeButton;
        @BindView(R.id.channel_add_post_button)
        Button mChannelAddPostButton;
        @BindView(R.id.profile_action_button)
        ImageButton mProfileActionMoreButton;
        @BindView(R.id.channel_details_subscribers_count_textview)
        TextView mChannelSubscribersCount;
        @BindView(R.id.channel_details_likes_count_textview)
        TextView mChannelLikesCount;
        @BindView(R.id.channel_details_post_count_textview)
        TextView mChannelPostsCount;

        public ChannelPanelHolder(View view) {
            super(view);
            // Fills the panel fields; a view missing from the layout leaves its field null.
            ButterKnife.bind(this, view);

        }
    }

    /**
     * One list row: viewType 1 rows carry channel, viewType 0 rows carry post. Item 0 is where
     * post rows and the post menu look up the channel.
     */
    public static class ChannelItem {
        public int viewType;
        public GetChannelDetailGson channel;
        public GetPostsGson post;
    }

    /**
     * Callbacks for every tap the adapter forwards; implementers decide what each action does.
     */
    public interface ChannelActionListener {
        /**
         * id is the tapped panel view's id.
         */
        void onPanelAction(View view, int id, GetChannelDetailGson channel);
        void onPostAction(View view, GetPostsGson post);
        void onMediaClick(View view, List<MediaGson> mediaGsons, int currentIndex );
        void onLikeChanged(ChannelItem channel, List<LikeGson> likes, int selectedReaction);
        /**
         * onPostDelete and onPostEdit are reached only from a post's popup menu.
         */
        void onPostDelete(GetPostsGson post);
        void onCommentsClick(GetPostsGson post, Boolean isEnabled,  boolean canEdit, boolean canDelete);
        void onPostEdit(GetPostsGson post, String thumbnail, String fileName);
    }

    ////////////*******   for Post  Action Menu *******////////////
    private class PostMenuListener implements PopupMenu.OnMenuItemClickListener {
        /**
         * The post whose row opened the menu, fixed when the listener was created.
         */
        final GetPostsGson post;
        /**
         * Read from item 0 when the listener is created, which happens each time the menu button
         * is tapped.
         */
        GetChannelDetailGson channel = getItems().get(0).channel;
        public PostMenuListener(GetPostsGson post) {
            this.post = post;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Edit passes the channel's photo URL and title along with the post and returns false
            // afterwards; delete returns true.
            switch (item.getItemId()) {
                case R.id.post_menu_edit:
                    onActionListener.onPostEdit(post, channel.url_photo, channel.title);
                    break;
                case R.id.post_menu_delete:
                    onActionListener.onPostDelete(post);
                    return true;
            }
            return false;
        }
    }

    /**
     * Renews the reference time. Rows bound afterwards show ages against the new time, while rows
     * already bound keep their text until they are rebound.
     */
    public void refreshTimestamp() {
        this.nowMillis = Calendar.getInstance(Locale.getDefault()).getTimeInMillis();
    }


}
