/*
 * Shows a list of GetPostsGson posts in a RecyclerView, each row being either a profile header or
 * a post card. getItemViewType picks the row kind, onCreateViewHolder inflates the matching layout
 * into a MomentViewHolder, and onBindViewHolder fills the header from the profile values given to
 * the constructor or hands the row to bindPost. bindPost decides menu, name line, text, media,
 * comments, share, shared-post block and reactions from the post and the stored username. Taps
 * leave the adapter through the MomentActionListener given to setListener, which therefore has to
 * be set before the list can be tapped.
 */
package com.veltatix.chat.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltatix.chat.activities.GalleryPagerActivity;
import com.veltatix.chat.api.responsemodels.GetPostsGson;
import com.veltatix.chat.api.responsemodels.LikeGson;
import com.veltatix.chat.api.responsemodels.MediaGson;
import com.veltatix.chat.datamodels.GalleryPagerMedia;
import com.veltatix.chat.datamodels.ToggleHolder;
import com.veltatix.chat.utils.TimeUtils;
import com.veltatix.chat.utils.glide.CustomGlideUrl;
import com.veltatix.chat.views.AttachmentThumb;
import com.veltatix.chat.views.CircularImageView;
import com.veltatix.chat.views.EmojiControl;
import com.veltatix.chat.views.ExpandableTextView;
import com.veltatix.chat.watsup.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.weldania.utils.AppUtils;
import com.weldania.utils.PreferenceStore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * getContext, getInflater, getItems and getItemCount are inherited from BaseListAdapter; the posts
 * live in that inherited list.
 */
public class MomentAdapter extends BaseListAdapter<GetPostsGson, RecyclerView.ViewHolder> {
    /**
     * Resolved once in the constructor. Black is used for a plain author name and for the
     * clickable parts of a shared-post line.
     */
    private final int blackColor;
    /**
     * Used as the base text color of the "shared a post" line, so only its spanned parts show in
     * black.
     */
    private final int grayColor;
    /**
     * Middle and final pieces of the shared-post line, appended after the author's display name in
     * bindPost.
     */
    private final String sharedLabel;
    private final String postLabel;
    private final String anonymousName;
    /**
     * Both thumbnail sizes come from the same dimension, so a single attachment is always decoded
     * to a square.
     */
    private final int thumbWidth;
    private final int thumbHeight;
    private final boolean showShareButton;
    /**
     * Turned into an empty string when no username is stored, so the ownership comparisons below
     * never receive null.
     */
    private final String currentUsername;
    /**
     * Starts true and is only ever set to false, on binding the header of the user's own profile.
     * It is never set back. false shows the add-post button, so the button appears only on the
     * user's own profile.
     */
    private boolean canAddPost = true;
    /**
     * Reset at the start of every bindPost, so both relative time labels of one card are measured
     * from the same instant.
     */
    private long currentTime;
    private MomentActionListener listener;
    private RequestManager glide;
    /**
     * bindPost treats a null config, or a config with null settings, the same as comments being
     * enabled.
     */
    private CommentConfig commentConfig;

    // Profile Panel
    private String activityType;
    private String profileUsername;
    private String profileName;
    private String profilePicUrl;


    /**
     * Creates one Glide request manager tied to the context and reused for every image in the
     * list. Colors, labels and sizes are looked up once here rather than on every bind.
     */
    public MomentAdapter(final Context context, boolean showShareButton, String activityType, String profileUsername, String profileName, String profilePicUrl) {
        super(context);
        glide = Glide.with(context);
        blackColor = getContext().getResources().getColor(R.color.color_black);
        grayColor = getContext().getResources().getColor(R.color.gray);
        sharedLabel = context.getString(R.string.ssb_label_shared);
        postLabel = context.getString(R.string.ssb_label_a_post);
        anonymousName = context.getString(R.string.post_username_anonymous);
        thumbWidth = context.getResources().getDimensionPixelSize(R.dimen.attachment_video_thumb);
        thumbHeight = context.getResources().getDimensionPixelSize(R.dimen.attachment_video_thumb);
        this.showShareButton = showShareButton;
        currentUsername = AppUtils.nullToEmpty(PreferenceStore.instance.getString("username"));

        this.activityType = activityType;
        this.profileUsername = profileUsername;
        this.profileName = profileName;
        this.profilePicUrl = profilePicUrl;
    }

    /**
     * Fills a recycled post card. Every branch sets both states of a view (visible or gone,
     * listener or none), so nothing left over from the previous post shows through. isShared,
     * isOwner and authorized are computed once and captured by the click handlers below.
     */
    private void bindPost(final MomentViewHolder holder, final GetPostsGson post) {
        final boolean canAction;
        boolean authorized;
        String author_display_name = post.author_display_name;
        boolean isShared = post.post_type == GetPostsGson.POST_TYPE_SHARED;
        currentTime = System.currentTimeMillis();
        // Reports the id of the tapped view together with this post, so the receiver tells name,
        // avatar and share taps apart by view id.
        View.OnClickListener linkListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPostAction(v, v.getId(), post);
            }
        };
        // canAction is simply the shared flag: when true, the name line becomes the "shared a
        // post" spans and the shared-post blocks are shown.
        canAction = isShared;
        // Case-insensitive; author_username must be non-null here. For example, "Ana" matches a
        // stored "ana".
        final boolean isOwner = post.author_username.equalsIgnoreCase(String.valueOf(currentUsername));
        authorized = isOwner && !isShared;
        // Since authorized implies isOwner, the menu appears exactly when the viewer owns the
        // post. For the owner's own shared post, isOwner is true and authorized false, so the menu
        // opens with edit hidden and only delete left.
        if (authorized || isOwner) {
            holder.iMenu.setVisibility(View.VISIBLE);
            holder.iMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    ContextThemeWrapper styledContext = new ContextThemeWrapper(v.getContext(), R.style.PopupMenuStyle);
                    PopupMenu popupMenu = new PopupMenu(styledContext, v);
                    popupMenu.getMenuInflater().inflate(R.menu.post_menu, popupMenu.getMenu());
                    if (!authorized) {
                        popupMenu.getMenu().findItem(R.id.post_menu_edit).setVisible(false);
                    }
                    popupMenu.setOnMenuItemClickListener(new PostMenuListener(post));
                    popupMenu.show();
                }
            });
        } else {
            holder.iMenu.setVisibility(View.GONE);
        }

        // A null or empty URL sets the placeholder directly, which also replaces any avatar left
        // over from a recycled row. A failed load falls back to the same drawable.
        String thumbnailUrl = post.author_avatar_url;
        if (!TextUtils.isEmpty(thumbnailUrl)) {
            glide
                    .load(thumbnailUrl)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                    .apply(RequestOptions.centerCropTransform())
                    .apply(RequestOptions.circleCropTransform())
                    .apply(RequestOptions.errorOf(R.drawable.profile_user))
                    .into(holder.userAvatarImageView);
        } else {
            holder.userAvatarImageView.setImageResource(R.drawable.profile_user);
        }

        // For a plain post the whole name view is the tap target. The movement method is cleared
        // so span handling left over from a shared post no longer applies.
        if (!canAction) {
            holder.usernameTextView.setText(author_display_name);
            holder.usernameTextView.setTextColor(blackColor);
            holder.usernameTextView.setMovementMethod(null);
            holder.usernameTextView.setOnClickListener(linkListener);
        } else {
            // For a shared post the view-level listener is removed so taps reach the spans
            // instead. Each piece is appended first, and its span then covers the last
            // text.length() characters. For example, with the name "Ana", action 100 spans
            // characters 0 to 3, the shared label gets no span (type 0), and the post label is
            // spanned with action 101.
            holder.usernameTextView.setOnClickListener(null);
            holder.usernameTextView.setTextColor(grayColor);
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            int[] types = new int[]{100, 0, 101};
            String[] texts = new String[]{author_display_name, sharedLabel, postLabel};
            for (int i = 0, size = types.length; i < size; i++) {
                String text = texts[i];
                ssb.append(text);
                int type = types[i];
                if (type != 0) {
                    ssb.setSpan(
                            new MomentClickableSpan(listener, type, text, blackColor, post),
                            ssb.length() - text.length(), ssb.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            holder.usernameTextView.setText(ssb);
            // LinkMovementMethod is what routes taps on the text to the ClickableSpans; without it
            // the spans would be drawn but never receive clicks.
            holder.usernameTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // On the selected-moment screen, tapping the name of a plain post does nothing, while the
        // spans of a shared post still respond.
        if (activityType.equals("EXT_ACTIVITY_TYPE_SELECTED_MOMENT")) {
            holder.usernameTextView.setOnClickListener(null);
        }

        holder.userAvatarImageView.setOnClickListener(linkListener);

        if (!TextUtils.isEmpty(post.content)) {
            holder.mPostDetailsView.setText(post.content);
            // Deferred with post() so the line count is read after the new text has been laid out;
            // read at once, it could still reflect the previous post or no layout at all.
            holder.mPostDetailsView.post(new Runnable() {
                @Override
                public void run() {
                    // Offer "more" only when the text runs past four lines
                    int lineCount = holder.mPostDetailsView.getLineCount();
                    if (lineCount <= 4)
                        holder.mPostMoreView.setVisibility(View.GONE);
                    else
                        holder.mPostMoreView.setVisibility(View.VISIBLE);

                    // Flags the text view to be measured again on the next layout pass.
                    holder.mPostDetailsView.forceLayout();
                }
            });
            holder.mPostDetailsView.setVisibility(View.VISIBLE);
        } else {
            holder.mPostDetailsView.setVisibility(View.GONE);
            holder.mPostMoreView.setVisibility(View.GONE);
        }

        // A null or empty list hides both media views, one item uses the single thumbnail, and two
        // or more use the three-column grid.
        final List<MediaGson> medias = post.medias;
        if (medias != null && medias.size() != 0) {
            if (medias.size() == 1) {
                holder.mPostRecyclerView.setVisibility(View.GONE);
                holder.singleImage.setVisibility(View.VISIBLE);
                holder.singleImage.setImage(true);

                RequestBuilder<Drawable> dt;
                RequestOptions options;
                // Images load their thumbnail_url at the fixed size with center crop. Other types
                // first clear the thumb, so the previous picture is not shown while loading, then
                // load the media url through CustomGlideUrl at the same fixed size without
                // cropping.
                if (medias.get(0).type == MediaGson.TYPE_IMAGE) {
                    dt = glide.load(medias.get(0).thumbnail_url)
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                            .apply(RequestOptions.overrideOf(thumbHeight, thumbWidth));
                    options = RequestOptions.centerCropTransform();
                } else {
                    holder.singleImage.setImage(false);
                    holder.singleImage.getThumbView().setImageDrawable(null);

                    String url = medias.get(0).url;
                    CustomGlideUrl glideUrl = new CustomGlideUrl(url);
                    dt = glide.load(glideUrl).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC));
                    options = RequestOptions.overrideOf(thumbHeight, thumbWidth);
                }

                dt
                        .apply(options)
                        .into(holder.singleImage.getThumbView());

                // Opens the gallery at index 0 with every media of the post, marking videos as 1
                // and everything else as 0.
                holder.singleImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<GalleryPagerMedia> medias2 = new ArrayList<>();
                        for (MediaGson media : medias) {
                            medias2.add(new GalleryPagerMedia(media.url, media.type == MediaGson.TYPE_VIDEO ? 1 : 0));
                        }
                        GalleryPagerActivity.start(getContext(), medias2, 0, true);
                    }
                });
            } else if (medias.size() > 1) {

                // The grid's layout manager and adapter are created only the first time this row
                // view is used; after that the existing GalleryViewAdapter is reused and only its
                // items are replaced.
                if (holder.mPostRecyclerView.getLayoutManager() == null || holder.mPostRecyclerView.getAdapter() == null) {
                    holder.mPostRecyclerView.setLayoutManager(new GridLayoutManager(holder.mPostRecyclerView.getContext(), 3));
                    holder.mPostRecyclerView.setAdapter(new GalleryViewAdapter(holder.mPostRecyclerView.getContext(), glide));
                    holder.mPostRecyclerView.setHasFixedSize(true);
                }
                final GalleryViewAdapter adapter = (GalleryViewAdapter) holder.mPostRecyclerView.getAdapter();

                adapter.setItems(medias);
                adapter.notifyDataSetChanged();
                // Set again on every bind so the handler captures this post's media list. The
                // gallery opens at the tapped position, but only once an action listener has been
                // set.
                adapter.setOnItemClickListener(new GalleryViewAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, MediaGson item, int pos) {
                        if (listener != null) {
                            List<GalleryPagerMedia> medias2 = new ArrayList<>();
                            for (MediaGson media : medias) {
                                medias2.add(new GalleryPagerMedia(media.url, media.type == MediaGson.TYPE_VIDEO ? 1 : 0));
                            }
                            GalleryPagerActivity.start(getContext(), medias2, pos, true);
                        }
                    }
                });
                holder.mPostRecyclerView.setVisibility(View.VISIBLE);
                holder.singleImage.setVisibility(View.GONE);
            }
        } else {
            holder.mPostRecyclerView.setVisibility(View.GONE);
            holder.singleImage.setVisibility(View.GONE);
        }

        // The "view all comments" text is used only when comment_count is above zero; an empty
        // string is set otherwise.
        if (commentConfig == null || commentConfig.settings == null || commentConfig.settings.enabled) {
            holder.tNumComment.setText(post.comment_count > 0 ? getContext().getString(R.string.view_all_comments) : "");
            // When comments are enabled and not hidden, both the icon and the counter open the
            // comments. Otherwise only the icon does, and the counter is hidden.
            if (post.is_comments_enabled && !post.is_comments_hidden) {
                holder.mPostComments.setVisibility(View.VISIBLE);
                holder.tNumComment.setVisibility(post.comment_count > 0 ? View.VISIBLE : View.GONE);
                holder.tNumComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The receiver gets the ownership flags computed at the top of bindPost,
                        // for example to allow moderating comments.
                        listener.onCommentsRequested(post, post.is_comments_enabled, authorized, isOwner);
                    }
                });
                holder.mPostComments.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onCommentsRequested(post, post.is_comments_enabled, authorized, isOwner);
                    }
                });
            } else {
                holder.mPostComments.setVisibility(View.VISIBLE);
                holder.tNumComment.setVisibility(View.GONE);
                holder.mPostComments.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onCommentsRequested(post, post.is_comments_enabled, authorized, isOwner);
                    }
                });
            }
        } else {
            holder.mPostComments.setVisibility(View.VISIBLE);
            holder.tNumComment.setVisibility(View.GONE);
        }

        // Shown only when the adapter allows sharing and author_display_name is not exactly equal
        // to currentUsername. This comparison is case-sensitive, unlike the isOwner check, and
        // author_display_name must be non-null.
        if (showShareButton && !post.author_display_name.equals(String.valueOf(currentUsername))) {
            holder.mSharePost.setOnClickListener(linkListener);
            holder.mSharePost.setVisibility(View.VISIBLE);
        } else {
            holder.mSharePost.setVisibility(View.GONE);
        }

        // The two shared-post blocks are shown or hidden together after the branch below, so a
        // recycled row never keeps them from a previous post.
        View[] views = new View[]{holder.mSharedPostHolderTop, holder.mSharedPostHolderBottom};
        if (canAction) {
            // For shared posts dt_shared_published must be non-null. The comments icon is hidden
            // for them, overriding the comment block above.
            holder.mSharedPostPublishDt.setText(TimeUtils.getRelativeTime(post.dt_shared_published.getTime(), currentTime));
            holder.mSharedPostAuthorName.setText(post.shared_author_display_name);

            holder.mPostComments.setVisibility(View.GONE);

            holder.mSharedPostAuthorName.setOnClickListener(linkListener);

            // Tapping the shared post's text opens its comments; with no text, the view is hidden
            // and its old listener is removed.
            if (!TextUtils.isEmpty(post.content)) {
                holder.mSharedPostDetails.setText(post.content);
                holder.mSharedPostDetails.setVisibility(View.VISIBLE);
                holder.mSharedPostDetails.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onCommentsRequested(post, post.is_comments_enabled, authorized, isOwner);
                    }
                });
            } else {
                holder.mSharedPostDetails.setVisibility(View.GONE);
                holder.mSharedPostDetails.setOnClickListener(null);
            }

            // Same avatar rule as the author's: the placeholder for an empty URL, and the same
            // drawable on a load error.
            if (!TextUtils.isEmpty(post.shared_author_avatar_url)) {
                glide
                        .load(post.shared_author_avatar_url)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                        .apply(RequestOptions.centerCropTransform())
                        .apply(RequestOptions.circleCropTransform())
                        .apply(RequestOptions.errorOf(R.drawable.profile_user))
                        .into(holder.mSharedPostProfilePic);
            } else {
                holder.mSharedPostProfilePic.setImageResource(R.drawable.profile_user);
            }
            holder.mSharedPostProfilePic.setOnClickListener(linkListener);
        }

        int visibility = canAction ? View.VISIBLE : View.GONE;
        for (View v : views) {
            v.setVisibility(visibility);
        }

        // dt_published must be non-null; the label is relative to currentTime set at the start of
        // this method.
        holder.tPostTime.setText(TimeUtils.getRelativeTime(post.dt_published.getTime(), currentTime));

        // The likes and the viewer's own reaction are set before the refresh calls so both are
        // drawn from this post's data. Picking a reaction forwards the updated list and the
        // selected emoji to the listener.
        holder.emoji.setLikeGsonList(post.likes);
        holder.emoji.setSelectedEmoji(post.my_like);
        holder.emoji.setListener(new EmojiControl.EmojiControlListener() {
            @Override
            public void onEmojiControlClicked() {
            }

            @Override
            public void onEmojiSelected(List<LikeGson> likes, int selectedEmoji) {
                listener.onLikesRequested(post, likes, selectedEmoji);
            }
        });
        holder.emoji.refreshLikes();
        holder.emoji.refreshSelection();

        // Toggles the expandable text and swaps the label between the more and less strings on
        // each tap.
        holder.mPostMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.mPostDetailsView.isExpanded()) {
                    holder.mPostDetailsView.collapse();
                    holder.mPostMoreView.setText(getContext().getString(R.string.more_text));
                } else {
                    holder.mPostDetailsView.expand();
                    holder.mPostMoreView.setText(getContext().getString(R.string.less_text));
                }
            }
        });
    }


    /**
     * The header branch runs only on the selected-moment screen for view type 1, which
     * getItemViewType gives to position 0. Every other row goes through bindPost. The header's
     * buttons still report the item at that position through linkListener, and the receiver tells
     * them apart by view id.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder vh, final int position) {
        if (vh instanceof MomentViewHolder) {
            final MomentViewHolder holder = (MomentViewHolder) vh;

            final GetPostsGson post = getItems().get(position);

            View.OnClickListener linkListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPostAction(v, v.getId(), post);
                }
            };

            if (activityType.equals("EXT_ACTIVITY_TYPE_SELECTED_MOMENT")
                    && vh.getItemViewType() == 1) {

                // For example, with currentUsername and profileUsername both "ana", canAddPost
                // becomes false and the add-post button is shown; on anyone else's profile, while
                // canAddPost is still true, it stays hidden.
                if (currentUsername.equals(profileUsername)) canAddPost = false;
                if (canAddPost) holder.mProfileAddPostButton.setVisibility(View.GONE);
                else holder.mProfileAddPostButton.setVisibility(View.VISIBLE);

                // In the header, the send-message button is always hidden, although it still gets
                // a listener.
                holder.mProfileSendMessageButton.setVisibility(View.GONE);

                holder.mProfileAddPostButton.setOnClickListener(linkListener);
                holder.mProfileSendMessageButton.setOnClickListener(linkListener);

                // The cover is a bundled drawable, cropped to a circle like the avatars.
                glide
                        .load(R.drawable.user_profile_cover_v1)
                        .apply(RequestOptions.centerCropTransform())
                        .apply(RequestOptions.circleCropTransform())
                        .into(holder.mCoverImageView);

                holder.myPostNameView.setText(profileName);
                holder.myPostWatsupId.setText(profileUsername);
                holder.mBackButton.setOnClickListener(linkListener);

                // The header itself counts as one item, so the label shows only when no post rows
                // follow it; a count of 1 shows it, a count of 3 hides it.
                holder.mNoPostLabel.setVisibility(getItemCount() > 1 ? View.GONE : View.VISIBLE);

                RequestBuilder<Drawable> dt = null;
                // A missing profile picture URL loads the placeholder drawable through Glide, so
                // it gets the same circle crop as a real picture.
                if (!TextUtils.isEmpty(profilePicUrl)) {
                    dt = glide.load(profilePicUrl)
                            .apply(RequestOptions.centerCropTransform())
                            .apply(RequestOptions.circleCropTransform())
                            .apply(RequestOptions.errorOf(R.drawable.profile_user));
                } else {
                    dt = glide.load(R.drawable.profile_user)
                            .apply(RequestOptions.centerCropTransform())
                            .apply(RequestOptions.circleCropTransform());
                }
                dt.into(holder.mPostProfilePicView);
            } else {
                bindPost(holder, post);
            }
        } else if (vh instanceof ProgressViewHolder) {
            ProgressViewHolder holder = (ProgressViewHolder) vh;
            holder.progressBar.setIndeterminate(true);
        }
    }

    /**
     * Most click handlers call the listener without a null check, so it must be set before any row
     * can be tapped.
     */
    public void setListener(MomentActionListener listener) {
        this.listener = listener;
    }

    /**
     * On the selected-moment screen row 0 is type 1 and every other row is type 0. Elsewhere the
     * type is the position itself, and onCreateViewHolder inflates the post layout for each of
     * those types.
     */
    @Override
    public int getItemViewType(int position) {
        // On the selected-moment screen the first row is the profile header
        if (activityType.equals("EXT_ACTIVITY_TYPE_SELECTED_MOMENT")) {
            if (position == 0) return 1;
            else return 0;
        }
        return position;
    }

    /**
     * Every row, header or post, is wrapped in a MomentViewHolder; only the inflated layout
     * differs.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;

        if (activityType.equals("EXT_ACTIVITY_TYPE_SELECTED_MOMENT")
                && viewType == 1) {

            itemView = getInflater().inflate(R.layout.recyclerview_post_profile_header_panel, parent, false);
        } else {
            itemView = getInflater().inflate(R.layout.recyclerview_post, parent, false);
        }
        return new MomentViewHolder(itemView);
    }

    /**
     * One holder class covers both layouts. ButterKnife.bind fills its fields through the matching
     * _ViewBinding class with optional lookups, so fields missing from the inflated layout stay
     * null. The header branch and bindPost each touch only the fields of their own layout.
     */
    @SuppressWarnings("FieldCanBeLocal")
    public class MomentViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tNumComment)
        TextView tNumComment;

        @BindView(R.id.post_comments)
        ImageView mPostComments;

        @BindView(R.id.iMenu)
        ImageView iMenu;

        @BindView(R.id.largeImage)
        ImageView mCoverImageView;
        @BindView(R.id.avatar_imageview)
        ImageView mPostProfilePicView;
        @BindView(R.id.full_name_edittext)
        TextView myPostNameView;
        @BindView(R.id.id_name_edittext)
        TextView myPostWatsupId;
        @BindView(R.id.home)
        ImageView mBackButton;
        @BindView(R.id.profile_add_post_button)
        ImageButton mProfileAddPostButton;
        @BindView(R.id.profile_send_message_button)
        ImageButton mProfileSendMessageButton;
        @BindView(R.id.no_post_textview)
        TextView mNoPostLabel;
        @BindView(R.id.channel_subscribe_button)
        TextView mChannelSubscribeButton;
        @BindView(R.id.channel_add_post_button)
        ImageButton mChannelAddPostButton;
        @BindView(R.id.profile_action_button)
        ImageButton mProfileActionMoreButton;
        @BindView(R.id.channel_details_subscribers_count_textview)
        TextView mChannelSubscribersCount;
        @BindView(R.id.channel_details_likes_count_textview)
        TextView mChannelLikesCount;
        @BindView(R.id.channel_details_post_count_textview)
        TextView mChannelPostsCount;
        @BindView(R.id.post_profile_pic)
        CircularImageView userAvatarImageView;
        @BindView(R.id.post_name)
        TextView usernameTextView;
        @BindView(R.id.tPostTime)
        TextView tPostTime;
        @BindView(R.id.iMap)
        ImageView iMap;
        @BindView(R.id.post_image)
        RecyclerView mPostRecyclerView;
        @BindView(R.id.singleImage)
        AttachmentThumb singleImage;
        @BindView(R.id.post_title)
        TextView postTitleTextView;
        @BindView(R.id.post_details)
        ExpandableTextView mPostDetailsView;
        @BindView(R.id.post_more)
        TextView mPostMoreView;

        @BindView(R.id.post_share)
        ImageView mSharePost;

        @BindView(R.id.emoji)
        EmojiControl emoji;

        @BindView(R.id.post_holder_bottom_divider)
        View postHolderBottomDivider;
        @BindView(R.id.post_no_comment_textview)
        TextView noCommentTextView;
        @BindView(R.id.shared_post_holder_top)
        LinearLayout mSharedPostHolderTop;
        @BindView(R.id.shared_post_holder_bottom)
        LinearLayout mSharedPostHolderBottom;
        @BindView(R.id.shared_post_author_name)
        TextView mSharedPostAuthorName;
        @BindView(R.id.shared_post_profile_pic)
        ImageView mSharedPostProfilePic;
        @BindView(R.id.shared_post_details)
        TextView mSharedPostDetails;
        @BindView(R.id.shared_post_publish_dt)
        TextView mSharedPostPublishDt;


        public MomentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        @SuppressWarnings("ConstantConditions")
        protected ProgressViewHolder() {
            super(null);
        }
    }

    /**
     * Keeps the listener and post behind weak references, so the span held by the TextView does
     * not keep them reachable. A click does nothing once either has been collected. action carries
     * the span code, 100 or 101, set in bindPost.
     */
    private class MomentClickableSpan extends ClickableSpan {
        final WeakReference<MomentActionListener> listener;
        final String label;
        final int action;
        final int color;
        final WeakReference<GetPostsGson> post;

        public MomentClickableSpan(MomentActionListener listener, int action, String label, int color, GetPostsGson post) {
            this.listener = new WeakReference<>(listener);
            this.label = label;
            this.action = action;
            this.color = color;
            this.post = new WeakReference<>(post);
        }

        @Override
        public void onClick(View v) {
            if (listener.get() != null && post.get() != null) {
                listener.get().onPostAction(v, action, post.get());
            }
        }

        /**
         * Draws the span in the stored color without the usual link underline, so the shared-post
         * line reads as plain text.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(color);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Receives every user action from the list. In onPostAction, type is either a view id from a
     * plain tap or a span action code from the shared-post line.
     */
    public interface MomentActionListener {
        void onPostAction(@Nullable View v, int type, GetPostsGson post);

        void onLikesRequested(GetPostsGson post, List<LikeGson> likes, int selectedEmoji);

        void onCommentsRequested(GetPostsGson post, Boolean isCommentsEnabled, boolean authorized, boolean isOwner);

        void onPostEdit(GetPostsGson post);

        void onPostDelete(GetPostsGson post);
    }

    /**
     * Edit breaks out of the switch and returns false, while delete returns true, which tells
     * PopupMenu the click was handled. Any other item returns false.
     */
    private class PostMenuListener implements PopupMenu.OnMenuItemClickListener {
        final GetPostsGson post;

        public PostMenuListener(final GetPostsGson post) {
            this.post = post;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.post_menu_edit:
                    listener.onPostEdit(post);
                    break;
                case R.id.post_menu_delete:
                    listener.onPostDelete(post);
                    return true;
            }
            return false;
        }
    }

    /**
     * Holds the comment settings read in bindPost. settings.enabled == false hides the comment
     * counter and attaches no new comment listeners.
     */
    public static class CommentConfig {
        public ToggleHolder settings;
    }
}
