/*
 * Renders a feed of posts. Each row shows the author, a relative post time, an optional title, a
 * collapsible body, a static map for the first location, either one media thumbnail or a
 * three-column gallery, and emoji reactions. Glide request options are built once in the
 * constructor and shared by all rows, and onViewRecycled cancels a row's image loads before the
 * row is reused. Click handlers look up the post by the holder's current adapter position at click
 * time, skip NO_POSITION, and forward to the PostActionListener. Relative times are measured from
 * a timestamp taken at construction and updated only by refreshTimestamp.
 */
package com.veltatix.chat.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

public class ExploreGlobeanAdapter extends BaseListAdapter<GetPostsGson,
        ExploreGlobeanAdapter.Vh> {

    /**
     * Shared Glide manager; every load in this adapter and in the nested gallery adapters goes
     * through it, so clear can cancel them.
     */
    private final RequestManager requestManager;
    private final RequestOptions avatarOptions;
    private final RequestOptions imageOptions;
    private final RequestOptions videoOptions;

    private PostActionListener listener;
    /**
     * Reference "now" for relative times, shared by all rows so that they agree. It does not
     * advance on its own; refreshTimestamp followed by a rebind is needed.
     */
    private long timestamp;

    public ExploreGlobeanAdapter(Context context, RequestManager requestManager) {
        super(context);

        this.requestManager = requestManager;
        this.refreshTimestamp();
        this.avatarOptions = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.profile_user);

        // Pixel size for the fixed square that video thumbnails are decoded to.
        int videoThumbPlaceholderSizePx = context.getResources()
                .getDimensionPixelSize(R.dimen.attachment_video_thumb);

        // Image thumbnails are center-cropped without Glide's animation and cached both as source
        // and decoded results.
        this.imageOptions = new RequestOptions()
                .centerCrop()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        // Video thumbnails use a fixed square size, a placeholder and low priority, so they load
        // after avatars and images that use the default priority.
        this.videoOptions = new RequestOptions()
                .centerCrop()
                .override(videoThumbPlaceholderSizePx, videoThumbPlaceholderSizePx)
                .placeholder(R.drawable.bg_videoview_placeholder)
                .priority(Priority.LOW)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    @Override
    public void onViewRecycled(Vh holder) {
        super.onViewRecycled(holder);
        // Clearing cancels pending loads, so a late result for the old post cannot land in the
        // reused row, and the bitmaps held by these views are released.
        requestManager.clear(holder.userAvatarImageView);
        requestManager.clear(holder.mapImageView);
        requestManager.clear(holder.singleImageView.getThumbView());
    }

    @Override
    public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getInflater()
                .inflate(R.layout.recyclerview_post_globean, parent, false);

        return new Vh(view);
    }

    @Override
    public void onBindViewHolder(final Vh holder, int position) {
        GetPostsGson item = getItems().get(position);

        holder.usernameTextView.setText(item.author_display_name);
        // dt_published must be non-null, or binding throws here.
        holder.postedDatetime.setText(TimeUtils.getRelativeTime(
                item.dt_published.getTime(), timestamp));

        if (!TextUtils.isEmpty(item.title)) {
            holder.postTitleTextView.setText(item.title);
            holder.postTitleTextView.setVisibility(View.VISIBLE);
        } else {
            holder.postTitleTextView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.content)) {
            holder.postDetailsTextView.setText(item.content);
            // The line count is only known after the text has been laid out, so the check is
            // posted to run after layout. For example, a body of six lines shows the "more"
            // toggle; tapping it expands the view and switches the label to "less", and tapping
            // again reverses both.
            holder.postDetailsTextView.post(new Runnable() {
                @Override
                public void run() {
                    if (holder.postDetailsTextView.getLineCount() <= 4) {
                        holder.postDetailsMoreTextView.setVisibility(View.GONE);
                    } else {
                        holder.postDetailsMoreTextView.setVisibility(View.VISIBLE);
                        holder.postDetailsMoreTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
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
                    // Requests a fresh measure on the next layout pass, after the line-count
                    // check.
                    holder.postDetailsTextView.forceLayout();
                }
            });

            holder.postDetailsTextView.setVisibility(View.VISIBLE);
        } else {
            holder.postDetailsTextView.setVisibility(View.GONE);
            holder.postDetailsMoreTextView.setVisibility(View.GONE);
        }

        // The map is cleared and hidden unless the post has a location whose first coordinates go
        // into the JSON object without an exception. In that case the map of that point is shown.
        boolean loadPostMap = true;
        if (item.locations != null && item.locations.size() > 0) {
            try {
                LocationGson location = item.locations.get(0);
                JSONObject obj = new JSONObject();
                obj.put("lat", String.valueOf(location.location_x));
                obj.put("long", String.valueOf(location.location_y));

                loadPostMap = false;
                holder.mapImageView.setVisibility(View.VISIBLE);
                requestManager.load(AppUtils.buildStaticMapUrl(location.location_x, location.location_y)).into(holder.mapImageView);
            } catch (Exception e) {
                Logger2.logException(e);
                loadPostMap = true;
            }
        }

        if (loadPostMap) {
            // Clearing the drawable removes a map left over from the post this recycled row showed
            // before.
            holder.mapImageView.setImageDrawable(null);
            holder.mapImageView.setVisibility(View.GONE);
        }

        List<MediaGson> medias = item.medias;
        if (medias == null || medias.size() < 1) {
            // hide all media-related views
            holder.multiImagesRecyclerView.setVisibility(View.GONE);
            holder.singleImageView.setVisibility(View.GONE);
        } else {
            if (medias.size() == 1) {
                RequestBuilder<Drawable> thumbRequestBuilder;
                RequestOptions thumbOptions;

                // For a video, the thumbnail is loaded from a local cache file in
                // "gallery_pager_videos", named by the MD5 of the thumbnail url, and not from the
                // url itself.
                if (MediaGson.TYPE_VIDEO == medias.get(0).type) {
                    holder.singleImageView.setImage(false);

                    File tempDir = new File(holder.singleImageView.getContext().getCacheDir(), "gallery_pager_videos");
                    String md5hash = HashUtils.md5(medias.get(0).thumbnail_url);
                    File videoFile = new File(tempDir, md5hash);

                    thumbRequestBuilder = requestManager.load(Uri.fromFile(videoFile));
                    thumbOptions = videoOptions;
                } else {
                    holder.singleImageView.setImage(true);

                    thumbRequestBuilder = requestManager.load(medias.get(0).thumbnail_url);
                    thumbOptions = imageOptions;
                }

                thumbRequestBuilder
                        .apply(thumbOptions)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(holder.singleImageView.getThumbView());

                // A tap on the single thumbnail opens media index 0 of the post found at the
                // holder's position at tap time.
                holder.singleImageView.getThumbView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                            listener.onMediaClicked(view, getItems().get(holder.getAdapterPosition()).medias, 0);
                        }
                    }
                });

                holder.multiImagesRecyclerView.setVisibility(View.GONE);
                holder.singleImageView.setVisibility(View.VISIBLE);
            } else {
                // setup the recycler view
                if (holder.multiImagesRecyclerView.getLayoutManager() == null
                        || holder.multiImagesRecyclerView.getAdapter() == null) {
                    // The grid and its adapter are created only the first time a holder shows a
                    // gallery. Later binds reuse them and only replace the items.
                    holder.multiImagesRecyclerView.setLayoutManager(new GridLayoutManager(
                            holder.multiImagesRecyclerView.getContext(),
                            3 /* num of columns */));

                    holder.multiImagesRecyclerView.setAdapter(new GalleryViewAdapter(
                            holder.multiImagesRecyclerView.getContext(),
                            requestManager));

                    // prevent unnecessary measuring of sub views
                    holder.multiImagesRecyclerView.setHasFixedSize(true);
                }

                GalleryViewAdapter viewAdapter = (GalleryViewAdapter) holder.multiImagesRecyclerView.getAdapter();
                viewAdapter.setItems(medias);
                // A full notify is needed because the item list is swapped in one step.
                viewAdapter.notifyDataSetChanged();

                // Re-set on each bind so that taps resolve the post now held by this row and pass
                // the tapped index.
                viewAdapter.setOnItemClickListener(new GalleryViewAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, MediaGson item, int index) {
                        if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                            listener.onMediaClicked(view, getItems().get(holder.getAdapterPosition()).medias, index);
                        }
                    }
                });

                holder.multiImagesRecyclerView.setVisibility(View.VISIBLE);
                holder.singleImageView.setVisibility(View.GONE);
            }
        }

        // The likes and the user's own choice are set before the refresh calls, which redraw from
        // them.
        holder.postEmojiControl.setLikeGsonList(item.likes);
        holder.postEmojiControl.setSelectedEmoji(item.my_like);
        holder.postEmojiControl.setListener(new EmojiControl.EmojiControlListener() {
            @Override
            public void onEmojiControlClicked() {

            }

            @Override
            public void onEmojiSelected(List<LikeGson> likeGsonList, int selectedEmoji) {
                if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    GetPostsGson currentItem = getItems().get(holder.getAdapterPosition());
                    // The listener is called only on a real change. If my_like is 2 and emoji 2 is
                    // picked again, nothing is sent.
                    if (currentItem.my_like != selectedEmoji) {
                        listener.onLikeChanged(currentItem, likeGsonList, selectedEmoji);

                    }
                }
            }
        });
        holder.postEmojiControl.refreshSelection();
        holder.postEmojiControl.refreshLikes();

        RequestBuilder<Drawable> avatarRequestBuilder;
        // With no avatar url, the default profile drawable is loaded through the same options.
        if (!TextUtils.isEmpty(item.author_avatar_url)) {
            avatarRequestBuilder = requestManager.load(item.author_avatar_url);
        } else {
            avatarRequestBuilder = requestManager.load(R.drawable.profile_user);
        }

        avatarRequestBuilder
                .apply(avatarOptions)
                .into(holder.userAvatarImageView);

        // The name, avatar and share icon all report the same onPostClicked, with the post found
        // at tap time.
        View.OnClickListener sharedClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onPostClicked(v, getItems().get(holder.getAdapterPosition()));
                }
            }
        };

        holder.usernameTextView.setOnClickListener(sharedClickListener);
        holder.userAvatarImageView.setOnClickListener(sharedClickListener);
        holder.sharePostImageView.setOnClickListener(sharedClickListener);
    }

    /**
     * May be null; every callback above checks for that before calling it.
     */
    public void setListener(PostActionListener mListener) {
        this.listener = mListener;
    }

    // <editor-fold desc="View Holder">
    static final class Vh extends RecyclerView.ViewHolder {
        /**
         * Fields are filled by ButterKnife.bind in the constructor through the matching
         * ViewBinding class.
         */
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

        public Vh(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

    // </editor-fold>

    public interface PostActionListener {
        /**
         * Receives taps on the post's name, avatar or share icon; onMediaClicked gets the whole
         * media list and the tapped index, and onLikeChanged fires only when the chosen emoji
         * differs from my_like.
         */
        void onPostClicked(View view, GetPostsGson post);

        void onMediaClicked(View view, List<MediaGson> medias, int position);

        void onLikeChanged(GetPostsGson post, List<LikeGson> likeGsonList, int selectedEmoji);
    }

    public void refreshTimestamp() {
        // Epoch milliseconds do not depend on the locale or time zone given to Calendar. Rows
        // already bound keep their old text until rebound.
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        this.timestamp = cal.getTimeInMillis();
    }
}
