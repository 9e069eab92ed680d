/*
 * Shows one post followed by its comments in a RecyclerView, with two row layouts. The view type
 * is taken from each item's position field: 0 gives the post row, any other value gives a comment
 * row. Binding the post row fills its title, expandable text, map snapshot, one or more media
 * thumbnails, emoji likes, share button and an edit/delete menu. Images are loaded through the
 * shared Glide RequestManager. User actions go to a single OnCommentActionListener, and every
 * click resolves its item from the holder's current adapter position at click time. Relative
 * timestamps are measured against referenceTime, which changes only when refreshReferenceTime is
 * called.
 */
package com.veltatix.chat.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltatix.chat.api.responsemodels.GetPostsGson;
import com.veltatix.chat.api.responsemodels.LikeGson;
import com.veltatix.chat.api.responsemodels.LocationGson;
import com.veltatix.chat.api.responsemodels.MediaGson;
import com.veltatix.chat.datamodels.ExploreCommentItemDataModel;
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
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.weldania.utils.AppUtils;
import com.weldania.utils.Logger2;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class CommentsViewAdapter extends BaseListAdapter<ExploreCommentItemDataModel, RecyclerView.ViewHolder> {

    //	0 == Post, any other view type is a comment
    private static final int POST = 0;
    /**
     * Resolved once in the constructor and applied to the author name on both shared and own
     * posts.
     */
    private final int blackColor;
    /**
     * Avatar loads: centre crop, with the default profile drawable shown until the image arrives.
     */
    private final RequestOptions profileOptions;
    private final RequestOptions imageOptions;
    /**
     * Video thumbnails are decoded at a fixed square size from the attachment_video_thumb
     * dimension and loaded at low priority.
     */
    private final RequestOptions videoOptions;
    private final RequestManager requestManager;
    /**
     * Can be null. Every callback site checks it, so actions are dropped until setActionListener
     * is called.
     */
    private OnCommentActionListener listener;
    /**
     * Timestamp in milliseconds that all relative times are measured against. Rebinding alone does
     * not advance it.
     */
    private long referenceTime;

    /**
     * The RequestManager is passed in so that image loads follow the lifecycle of whoever owns it.
     */
    public CommentsViewAdapter(Context context, RequestManager requestManager) {

        super(context);

        this.requestManager = requestManager;
        refreshReferenceTime();

        profileOptions = new RequestOptions().centerCrop().placeholder(R.drawable.profile_user);
        final int s = context.getResources().getDimensionPixelSize(R.dimen.attachment_video_thumb);
        imageOptions = new RequestOptions().centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL);
        videoOptions = new RequestOptions().centerCrop().override(s, s).placeholder(R.drawable.bg_videoview_placeholder).priority(Priority.LOW).diskCacheStrategy(DiskCacheStrategy.ALL);

        blackColor = context.getResources().getColor(R.color.color_black);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // The item's position field decides the branch, and it must agree with getItemViewType, or
        // the holder cast below fails.
        ExploreCommentItemDataModel dataModel = getItems().get(position);
        if (dataModel.position == POST) {
            //Get Data from Posts
            final PostViewHolder postHolder = (PostViewHolder) holder;
            final GetPostsGson post = dataModel.post;
            boolean isSharedPost = post.post_type == GetPostsGson.POST_TYPE_SHARED ? true : false;

            // The same post bound ten minutes after referenceTime still shows its age as of
            // referenceTime, until refreshReferenceTime is called and the row is rebound.
            postHolder.tPostTime.setText(TimeUtils.getRelativeTime(post.dt_published.getTime(), referenceTime));

            //Update Post Title

            if (!TextUtils.isEmpty(post.title)) {
                postHolder.mPostTitle.setText(post.title);
                postHolder.mPostTitle.setVisibility(View.VISIBLE);
            } else {
                postHolder.mPostTitle.setVisibility(View.GONE);
            }

            //Update Post Description
            if (!TextUtils.isEmpty(post.content)) {
                postHolder.mPostDetailsView.setText(post.content);
                // Line count is only known after layout, so the check is posted to run once the
                // text view has been measured.
                postHolder.mPostDetailsView.post(new Runnable() {
                    @Override
                    public void run() {

                        // Up to four lines needs no toggle. For example, five lines shows More,
                        // and tapping it expands the text and switches the label to Less.
                        if (postHolder.mPostDetailsView.getLineCount() <= 4) {
                            postHolder.mPostMoreView.setVisibility(View.GONE);
                        } else {
                            postHolder.mPostMoreView.setVisibility(View.VISIBLE);
                            postHolder.mPostMoreView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    if (postHolder.mPostDetailsView.isExpanded()) {
                                        postHolder.mPostDetailsView.collapse();
                                        postHolder.mPostMoreView.setText(R.string.more_text);
                                    } else {
                                        postHolder.mPostDetailsView.expand();
                                        postHolder.mPostMoreView.setText(R.string.less_text);
                                    }
                                }
                            });
                        }

                        postHolder.mPostDetailsView.forceLayout();
                    }
                });
                postHolder.mPostDetailsView.setVisibility(View.VISIBLE);
            } else {
                // The More link is hidden as well, so a recycled row does not keep the toggle from
                // a previous post that had long text.
                postHolder.mPostDetailsView.setVisibility(View.GONE);
                postHolder.mPostMoreView.setVisibility(View.GONE);
            }

            //map view
            boolean hideMapView = true;
            // Only the first location is drawn. It is turned into a static map image URL from its
            // two coordinates.
            if (post.locations != null && post.locations.size() > 0) {
                try {
                    LocationGson location = post.locations.get(0);
                    JSONObject loc = new JSONObject();
                    loc.put("lat", String.valueOf(location.location_x));
                    loc.put("long", String.valueOf(location.location_y));
                    hideMapView = false;
                    postHolder.iMap.setVisibility(View.VISIBLE);
                    requestManager.load(AppUtils.buildStaticMapUrl(location.location_x, location.location_y)).into(postHolder.iMap);
                } catch (Exception ex) {
                    // If the exception comes before hideMapView is cleared, the map falls through
                    // to the hidden branch below.
                    Logger2.logException(ex);
                }
            }
            if (hideMapView) {
                // The old drawable is cleared so that a recycled row does not show the map of
                // another post.
                postHolder.iMap.setImageDrawable(null);
                postHolder.iMap.setVisibility(View.GONE);
            }

            //Post images
            List<MediaGson> medias = post.medias;
            if (medias != null && medias.size() >= 1) {

                if (medias.size() == 1) {

                    RequestBuilder<Drawable> requestBuilder = null;
                    RequestOptions requestOptions = null;


                    // Videos are not fetched remotely here. The thumbnail is read from a local
                    // cache file named by the MD5 of thumbnail_url, inside the cache directory
                    // gallery_pager_videos.
                    if (MediaGson.TYPE_VIDEO == medias.get(0).type) {
                        postHolder.singleImage.setImage(false);
                        File videoCacheDir = new File(postHolder.singleImage.getContext().getCacheDir(), "gallery_pager_videos");
                        String url = medias.get(0).thumbnail_url;
                        url = HashUtils.md5(url);
                        File downloadFile = new File(videoCacheDir, url);
                        requestBuilder = this.requestManager.load(Uri.fromFile(downloadFile));
                        requestOptions = videoOptions;
                    } else {
                        postHolder.singleImage.setImage(true);
                        requestBuilder = this.requestManager.load(medias.get(0).thumbnail_url);
                        requestOptions = imageOptions;

                    }

                    requestBuilder.apply(requestOptions).transition(DrawableTransitionOptions.withCrossFade()).into(postHolder.singleImage.getThumbView());

                    // A single media item always reports index 0. The media list is read again
                    // from the item at the current adapter position when the tap happens.
                    postHolder.singleImage.getThumbView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (listener != null && postHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                                listener.onMediaClicked(v, getItems().get(postHolder.getAdapterPosition()).post.medias, 0);
                            }
                        }
                    });

                    postHolder.mPostRecyclerView.setVisibility(View.GONE);
                    postHolder.singleImage.setVisibility(View.VISIBLE);

                } else {

                    // The grid of three columns and its adapter are created only the first time
                    // this holder shows several media. Later binds reuse them and only swap the
                    // items.
                    if (postHolder.mPostRecyclerView.getLayoutManager() == null || postHolder.mPostRecyclerView.getAdapter() == null) {
                        GridLayoutManager glm = new GridLayoutManager(postHolder.mPostRecyclerView.getContext(), 3);
                        postHolder.mPostRecyclerView.setLayoutManager(glm);
                        GalleryViewAdapter galleryViewAdapter = new GalleryViewAdapter(postHolder.mPostRecyclerView.getContext(), requestManager);
                        postHolder.mPostRecyclerView.setAdapter(galleryViewAdapter);
                        postHolder.mPostRecyclerView.setHasFixedSize(true);
                    }

                    GalleryViewAdapter galleryViewAdapter = (GalleryViewAdapter) postHolder.mPostRecyclerView.getAdapter();
                    galleryViewAdapter.setItems(medias);
                    galleryViewAdapter.notifyDataSetChanged();
                    // The click listener is replaced on every bind, so a tap always reports
                    // against the holder's current adapter position.
                    galleryViewAdapter.setOnItemClickListener(new GalleryViewAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, MediaGson media, int position) {

                            if (listener != null && postHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                                listener.onMediaClicked(view, getItems().get(postHolder.getAdapterPosition()).post.medias, position);
                            }
                        }
                    });
                    postHolder.mPostRecyclerView.setVisibility(View.VISIBLE);
                    postHolder.singleImage.setVisibility(View.GONE);

                }

            } else {
                // With no media, both the grid and the single thumbnail are hidden.
                postHolder.mPostRecyclerView.setVisibility(View.GONE);
                postHolder.singleImage.setVisibility(View.GONE);
            }

            //Set Emoji Controls
            postHolder.emoji.setLikeGsonList(post.likes);
            postHolder.emoji.setSelectedEmoji(post.my_like);
            postHolder.emoji.setListener(new EmojiControl.EmojiControlListener() {
                @Override
                public void onEmojiControlClicked() {

                }

                @Override
                public void onEmojiSelected(List<LikeGson> likes, int likedType) {

                    if (listener != null && postHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        ExploreCommentItemDataModel likedItem = getItems().get(postHolder.getAdapterPosition());
                        // post is the post captured when this row was bound. Choosing the emoji
                        // the user already has is ignored, so if my_like is 2, selecting 2 sends
                        // no callback.
                        if (post.my_like != likedType) {
                            listener.onLikeSelected(likedItem, likes, likedType);
                        }
                    }
                }
            });

            postHolder.emoji.refreshLikes();
            postHolder.emoji.refreshSelection();

            // The post counts as one item. With a single item there are no comments, so the empty
            // label shows. With three items it is hidden. The label only updates when this row is
            // rebound.
            if (getItemCount() > 1) {
                postHolder.mPostNoComment.setVisibility(View.GONE);
            } else {
                postHolder.mPostNoComment.setVisibility(View.VISIBLE);
            }

            //Share Post
            View.OnClickListener sharePostListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listener != null && postHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.onShareClicked(v, getItems().get(postHolder.getAdapterPosition()));
                    }
                }
            };
            postHolder.mSharePost.setOnClickListener(sharePostListener);


            //Menu
            if (dataModel.isSelected || dataModel.isExpanded) {
                final boolean canEdit = dataModel.isSelected;
                final boolean canDelete = dataModel.isExpanded;
                postHolder.iMenu.setVisibility(View.VISIBLE);
                postHolder.iMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The theme wrapper applies PopupMenuStyle to the popup without changing
                        // the context of the row.
                        Context wrapper = new ContextThemeWrapper(v.getContext(), R.style.PopupMenuStyle);
                        PopupMenu popup = new PopupMenu(wrapper, v);
                        popup.getMenuInflater().inflate(R.menu.post_menu, popup.getMenu());

                        if (!canEdit) {
                            popup.getMenu().findItem(R.id.post_menu_edit).setVisible(false);
                        }

                        if (!canDelete) {
                            popup.getMenu().findItem(R.id.post_menu_delete).setVisible(false);
                        }

                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {

                                if (listener != null && postHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                                    listener.onMenuItemSelected(item, getItems().get(postHolder.getAdapterPosition()));
                                }
                                // Returning true marks the tap as handled, even when no listener
                                // is set.
                                return true;
                            }
                        });

                        popup.show();
                    }
                });

            } else {
                postHolder.iMenu.setVisibility(View.GONE);
                // The click listener is removed so that a recycled row cannot open a menu for a
                // post without permissions.
                postHolder.iMenu.setOnClickListener(null);
            }

            RequestBuilder<Drawable> requestBuilder = null;
            // A shared post shows the name and avatar of the shared author. An empty avatar URL
            // falls back to the default profile drawable in both cases.
            if (isSharedPost) {
                postHolder.myPostNameView.setText(post.shared_author_display_name);
                postHolder.myPostNameView.setTextColor(blackColor);
                if (TextUtils.isEmpty(post.shared_author_avatar_url)) {
                    requestBuilder = this.requestManager.load(R.drawable.profile_user);
                } else {
                    requestBuilder = this.requestManager.load(post.shared_author_avatar_url);
                }
            } else {

                postHolder.myPostNameView.setText(post.author_display_name);
                postHolder.myPostNameView.setTextColor(blackColor);
                if (TextUtils.isEmpty(post.author_avatar_url)) {
                    requestBuilder = this.requestManager.load(R.drawable.profile_user);
                } else {
                    requestBuilder = this.requestManager.load(post.author_avatar_url);
                }
            }
            requestBuilder.apply(profileOptions).into(postHolder.mPostProfilePicView);


        } else {
            // Comment rows show only the avatar, name, text and a relative creation time. They
            // have no click handling.
            CommentViewHolder commentHolder = (CommentViewHolder) holder;

            RequestBuilder<Drawable> requestBuilder = null;
            if (!TextUtils.isEmpty(dataModel.comment.author_avatar_url)) {
                requestBuilder = this.requestManager.load(dataModel.comment.author_avatar_url);
            } else {
                requestBuilder = this.requestManager.load(R.drawable.profile_user);
            }

            requestBuilder.apply(profileOptions).into(commentHolder.mImageView);
            commentHolder.mName.setText(dataModel.comment.author_display_name);
            commentHolder.mComment.setText(dataModel.comment.comment);
            commentHolder.mDate.setText(TimeUtils.getRelativeTime(dataModel.comment.dt_created.getTime(), referenceTime));
        }
    }

    /**
     * Replaces any previous listener. Passing null turns off all callbacks.
     */
    public void setActionListener(OnCommentActionListener listener) {

        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {

        ExploreCommentItemDataModel dataModel = getItems().get(position);
        // The item's position field serves as its view type, so 0 selects the post layout and any
        // other value selects the comment layout.
        return dataModel.position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == POST) {
            // Rows are inflated without attaching to the parent, so the RecyclerView can add them
            // itself.
            return new PostViewHolder(getInflater().inflate(R.layout.recyclerview_post_comment, parent, false));
        } else {
            return new CommentViewHolder(getInflater().inflate(R.layout.recyclerview_comments, parent, false));
        }
    }

    /**
     * Call this and then rebind the rows to move every relative timestamp forward to the current
     * time.
     */
    public void refreshReferenceTime() {
        referenceTime = Calendar.getInstance(Locale.getDefault()).getTimeInMillis();
    }


    /**
     * The fields are not private, so the binding class can assign them when ButterKnife.bind runs
     * in the constructor.
     */
    static final class PostViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.post_name)
        TextView myPostNameView;
        @BindView(R.id.post_profile_pic)
        CircularImageView mPostProfilePicView;
        @BindView(R.id.post_details)
        ExpandableTextView mPostDetailsView;
        @BindView(R.id.post_content)
        LinearLayout mPostContentView;
        @BindView(R.id.post_more)
        TextView mPostMoreView;
        @BindView(R.id.tPostTime)
        TextView tPostTime;
        @BindView(R.id.post_no_comment_textview)
        TextView mPostNoComment;
        @BindView(R.id.post_title)
        TextView mPostTitle;
        @BindView(R.id.post_share)
        ImageView mSharePost;
        @BindView(R.id.iMap)
        ImageView iMap;
        @BindView(R.id.iMenu)
        ImageView iMenu;
        @BindView(R.id.post_image)
        RecyclerView mPostRecyclerView;
        @BindView(R.id.singleImage)
        AttachmentThumb singleImage;
        @BindView(R.id.emoji)
        EmojiControl emoji;
        @BindView(R.id.post_holder_bottom_divider)
        View mPostHolderBottomDivider;

        public PostViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }


    }

    static final class CommentViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.c_user)
        TextView mName;
        @BindView(R.id.c_comments)
        TextView mComment;
        @BindView(R.id.c_date)
        TextView mDate;
        @BindView(R.id.c_imageView)
        CircularImageView mImageView;

        public CommentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }


    /**
     * Receives user actions from the post row. Every callback is sent only while the holder still
     * has an adapter position.
     */
    public interface OnCommentActionListener {

        /**
         * Called only when the chosen emoji differs from the like the post had at bind time.
         */
        void onLikeSelected(ExploreCommentItemDataModel model, List<LikeGson> likes, int likedType);

        /**
         * position is the index within medias. A single media item is always reported as 0.
         */
        void onMediaClicked(View view, List<MediaGson> medias, int position);

        void onShareClicked(View view, ExploreCommentItemDataModel model);

        void onMenuItemSelected(MenuItem item, ExploreCommentItemDataModel post);
    }
}
