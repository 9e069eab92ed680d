/*
 * Shows a channel's header and its posts in a paged list with swipe-to-refresh, fed by
 * ChannelDetailViewModel's LiveData and passed to the base class's handleResults. Adapter
 * callbacks from the header and posts lead to subscribing, editing or deleting the channel, and to
 * sharing, editing, deleting, commenting on, liking or viewing the media of posts. Subscription
 * and delete requests go through CoreApiRequest with a loading indicator, and their results are
 * handled on the UI thread. A like plays a sticker GIF over the list, which is removed when Glide
 * reports the image ready or when the host activity forwards any touch. The fragment reads its
 * channel id from arguments set by newInstance, and it casts its activity to
 * ChannelDetailActivity.
 */
package com.veltatix.chat.fragments;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import bolts.Continuation;
import bolts.Task;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.veltatix.chat.activities.ChannelDetailActivity;
import com.veltatix.chat.activities.CommentsActivity;
import com.veltatix.chat.activities.CreateMomentActivity;
import com.veltatix.chat.activities.EditChannelActivity;
import com.veltatix.chat.activities.GalleryPagerActivity;
import com.veltatix.chat.adapters.ChannelDetailAdapter;
import com.veltatix.chat.api.requestmodels.DeleteChannelPostReqModel;
import com.veltatix.chat.api.requestmodels.DeleteChannelReqModel;
import com.veltatix.chat.api.requestmodels.PutChannelSubscriptionReqModel;
import com.veltatix.chat.api.responsemodels.GetChannelDetailGson;
import com.veltatix.chat.api.responsemodels.GetPostsGson;
import com.veltatix.chat.api.responsemodels.LikeGson;
import com.veltatix.chat.api.responsemodels.MediaGson;
import com.veltatix.chat.datamodels.CreateMomentItemDataModel;
import com.veltatix.chat.datamodels.GalleryPagerMedia;
import com.veltatix.chat.dialogs.ConfirmDialog;
import com.veltatix.chat.listeners.TouchListener;
import com.veltatix.chat.presenters.ChannelPostRepository;
import com.veltatix.chat.utils.EmojiTextUtils;
import com.veltatix.chat.utils.GlideListenerFactory;
import com.veltatix.chat.utils.glide.GlideProvider;
import com.veltatix.chat.viewmodels.BasePaginateRepoViewModel;
import com.veltatix.chat.viewmodels.ChannelDetailViewModel;
import com.veltatix.chat.watsup.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.weldania.api.CoreApiRequest;
import com.weldania.ui.Toaster;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class ChannelDetailFragment extends BasePaginateRepoFragment<ChannelPostRepository.ChannelPostsState>
        implements TouchListener, GlideListenerFactory.ImageReadyListener
        , ChannelDetailAdapter.ChannelActionListener {

    public static final String TAG = "ChannelDetailFragment";
    /**
     * Argument key under which newInstance stores the channel id that onActivityCreated reads
     * back.
     */
    private static final String EXT_CHANNEL_ID = "EXT_CHANNEL_ID";
    private ChannelDetailViewModel viewModel;
    private ChannelDetailAdapter adapter2;

    @BindView(R.id.channelDetailRecyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.like_animate_img)
    ImageView likeGIF;

    private RequestManager glideManager;
    /**
     * Sticker GIF resources indexed by my_like - 1 in onLikeChanged.
     */
    private List<Integer> likeDrawableIds;
    private com.paginate.Paginate paginator;

    private GlideListenerFactory likeAnimator;
    private String channelId;

    /**
     * The fragment has to be created here, because onActivityCreated calls getArguments() without
     * a null check.
     */
    public static ChannelDetailFragment newInstance(String channelId) {
        Bundle args = new Bundle();
        args.putString(EXT_CHANNEL_ID, channelId);
        ChannelDetailFragment fragment = new ChannelDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // region Fragment lifecycle
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The channel id has to be read before initViewModel, since loads started through the base
        // class use it. initViews runs first so the adapter and paginator exist before the
        // observer is attached.
        channelId = getArguments().getString(EXT_CHANNEL_ID);
        initViews();
        initViewModel();
    }

    @Override
    public void onDestroyView() {
        // Stops Glide callbacks and activity touch forwarding from reaching this fragment once its
        // views are gone.
        likeAnimator.setListener(null);
        ((ChannelDetailActivity) getActivity()).setTouchHandler(null);
        super.onDestroyView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_channel_detail;
    }

    @Override
    protected BasePaginateRepoViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected void loadFirstPage() {
        // A first-page load fetches the channel by the id taken from the arguments.
        viewModel.loadChannel(channelId);
    }

    @Override
    protected void loadNextPage() {
        viewModel.removeChannel(channelId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result refreshes the list, whatever the request code, so returning from the
        // editor, a new or shared post, or comments (request code 10) all reload it.
        if (resultCode == Activity.RESULT_OK) {
            onRefresh();
        }
    }
    // endregion

    private void showOptionsMenu(final GetChannelDetailGson channel) {
        // The menu lists only the actions the channel allows, so the selected index is mapped back
        // to a fixed action. With both allowed, 0 is edit and 1 is delete. With only delete
        // allowed, index 0 becomes 0 + 1 = 1, which is delete. A null channel shows no menu.
        List<String> items = new ArrayList<>();
        if (channel != null) {
            if (channel.can_edit) {
                items.add(getString(R.string.channel_edit_title));
            }
            if (channel.can_delete) {
                items.add(getString(R.string.channel_delete_title));
            }

            new MaterialDialog.Builder(getActivity())
                    .title(getString(R.string.title_select_option))
                    .items(items.toArray(new String[0]))
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            switch (channel.can_edit ? which : which + 1) {
                                case 0:
                                    EditChannelActivity.launchEditor(getActivity(), channel);
                                    break;
                                case 1:
                                    ConfirmDialog.showContentOptional(getFragmentManager(), getString(R.string.channel_confirm_delete)
                                            , true
                                            , new MaterialDialog.ButtonCallback() {
                                                @Override
                                                public void onPositive(MaterialDialog dialog) {
                                                    deleteChannel(channel.channel_id);
                                                }
                                            });

                                    break;
                            }
                        }
                    })
                    .show();
        }
    }

    /**
     * Sends the opposite of the current flag so the request toggles the subscription; for example,
     * is_subscribed true sends false.
     */
    private void setSubscription(String channel_id, boolean isSubscribed) {
        getBaseActivity().showLoading();

        PutChannelSubscriptionReqModel reqModel = new PutChannelSubscriptionReqModel();
        reqModel.channel_id = channel_id;
        reqModel.is_subscribed = !isSubscribed;

        CoreApiRequest<Void> request = new CoreApiRequest<Void>(getActivity()
                , "9e5a9ed4-37fe-e811-8207-1831bfb60712"
                , reqModel) {
        };

        // The continuation runs on the UI thread, so it can touch views. It hides the loading
        // indicator in every case. A cancelled task then does nothing more, a failure shows the
        // error text, and a success reloads the channel.
        request.execute()
                .continueWith(new Continuation<Void, Void>() {
                    @Override
                    public Void then(Task<Void> task) throws Exception {
                        getBaseActivity().hideLoading();
                        if (!task.isCancelled()) {
                            if (task.isFaulted()) {
                                Toaster.show(getActivity(), task.getError().getMessage());
                            } else {
                                onRefresh();
                            }
                        }

                        return null;
                    }
                }, bolts.Task.UI_THREAD_EXECUTOR);
    }

    private void initViews() {
        glideManager = Glide.with(this);
        likeDrawableIds = EmojiTextUtils.getStickerResIds();
        adapter2 = new ChannelDetailAdapter(getActivity(), GlideProvider.with(this));
        adapter2.setOnActionListener(this);

        // Builds the adapter with a Glide provider tied to this fragment, attaches it to a list
        // with no item animator, and connects swipe-to-refresh and paging to this fragment.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(false);
        recyclerView.setAdapter(adapter2);

        swipeRefresh.setOnRefreshListener(this);

        // Paginate asks for the next page when the list scrolls to within two items of its end.
        paginator = com.paginate.Paginate.with(recyclerView, this)
                .setLoadingTriggerThreshold(2)
                .build();
        setupPaginate(adapter2, swipeRefresh, paginator);

        // Reports when the like GIF is ready, which ends the animation through onImageReady.
        likeAnimator = new GlideListenerFactory();

        ((ChannelDetailActivity) getActivity()).setTouchHandler(this);
    }

    private void initViewModel() {
        // The view model is scoped to this fragment and survives configuration changes. Each state
        // it emits goes to handleResults, and errors are shown as a toast with the state's
        // message.
        viewModel = ViewModelProviders.of(this).get(ChannelDetailViewModel.class);
        viewModel.getChannelDetail().observe(this, new Observer<ChannelPostRepository.ChannelPostsState>() {
            @Override
            public void onChanged(ChannelPostRepository.ChannelPostsState state) {
                handleResults(state, new PaginateListener<ChannelPostRepository.ChannelPostsState>() {
                    @Override
                    public void onError(ChannelPostRepository.ChannelPostsState state) {
                        Toaster.show(getActivity(), state.errorMessage);
                    }
                });
            }
        });
    }

    @Override
    public void onPanelAction(@Nullable final View view, int type, final GetChannelDetailGson channel) {
        // type holds the id of the tapped header control; ids not listed here are ignored, and
        // R.id.home closes the screen.
        switch (type) {
            case R.id.channel_subscribe_button:
                setSubscription(channel.channel_id, channel.is_subscribed);
                break;
            case R.id.channel_add_post_button:
                CreateMomentActivity.startWithChannelDetail(this, channel.channel_id, channel, true);
                break;
            case R.id.profile_action_button:
                showOptionsMenu(channel);
                break;
            case R.id.home:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onPostAction(@Nullable View view, GetPostsGson post) {
        // Only the share button is handled; it copies the post into a moment model and opens the
        // share screen for it.
        if (view != null) {
            switch (view.getId()) {
                case R.id.post_share:
                    CreateMomentItemDataModel dataModel = new CreateMomentItemDataModel();
                    dataModel.fromGetPostsGson(post);
                    CreateMomentActivity.startSharingPost(this, "", post.post_id, dataModel, true);
                    break;
            }
        }
    }

    @Override
    public void onMediaClick(@Nullable View view, List<MediaGson> items, int position) {
        // Converts each media item to a gallery entry of type 1 for video and 0 otherwise, then
        // opens the gallery at the tapped position. A null list opens nothing.
        if (items != null) {
            boolean isVideo;

            List<GalleryPagerMedia> galleryPagerMediaItems = new ArrayList<>();
            for (MediaGson item : items) {
                isVideo = MediaGson.TYPE_VIDEO == item.type;
                galleryPagerMediaItems.add(new GalleryPagerMedia(item.url, isVideo ? 1 : 0));
            }

            GalleryPagerActivity.start(getActivity(), galleryPagerMediaItems, position, true);
        }
    }

    @Override
    public void onLikeChanged(ChannelDetailAdapter.ChannelItem item, List<LikeGson> likes, int my_like) {
        // Only items with view type 0 carry a post to update; other types are ignored.
        int desType = item.viewType;
        if (desType == 0) {

            // A my_like of 0 is stored without animation. Any other value plays the sticker at
            // my_like - 1; for example, my_like 1 plays the first sticker. The GIF skips the disk
            // cache.
            if (my_like != 0) {
                likeAnimator.setListener(this);
                isLikeAnimating = true;
                likeGIF.setVisibility(View.VISIBLE);
                glideManager
                        .asGif()
                        .listener(likeAnimator.createRequestListener())
                        .load(likeDrawableIds.get(my_like - 1))
                        .apply(RequestOptions.diskCacheStrategyOf(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE))
                        .into(likeGIF);
            }

            // The post is updated in place with the new like data and then handed to the view
            // model.
            item.post.my_like = my_like;
            item.post.likes = likes;
            viewModel.handleItemClick(item);
        }
    }

    @Override
    public void onPostDelete(final GetPostsGson post) {
        // Deletes the post only after the user confirms in the dialog.
        String message = getString(R.string.delete_post);
        ConfirmDialog.showContentOptional(getFragmentManager(), message, true, new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                deletePost(post.post_id);
            }
        });
    }

    @Override
    public void onPostEdit(GetPostsGson post, String boostTitle, String boostLink) {
        CreateMomentItemDataModel dataModel = new CreateMomentItemDataModel();
        dataModel.fromGetPostsGson(post);
        // Opens the post editor for this channel with the boost title and link supplied by the
        // adapter.
        CreateMomentActivity.startWithChannelShare(this, channelId, "", dataModel, boostTitle, boostLink, false);
    }

    @Override
    public void onCommentsClick(GetPostsGson post, Boolean isPostPrePublish, boolean shouldOpenKeyboard, boolean postPushNotifOpen) {
        // Request code 10 returns through onActivityResult, which refreshes the list when comments
        // finish with RESULT_OK.
        CommentsActivity.launchForResult(this
                , 10
                , post
                , shouldOpenKeyboard, postPushNotifOpen);
    }

    private void deletePost(String post_id) {
        getBaseActivity().showLoading();

        DeleteChannelPostReqModel reqModel = new DeleteChannelPostReqModel();
        reqModel.post_id = post_id;

        CoreApiRequest<Void> request = new CoreApiRequest<Void>(getActivity()
                , "a45a9ed4-37fe-e811-8207-1831bfb60712"
                , reqModel) {
        };

        // Same flow as the subscription request: the loading indicator is always hidden,
        // cancellation is ignored, an error is shown, and success reloads the list.
        request.execute()
                .continueWith(new Continuation<Void, Void>() {
                    @Override
                    public Void then(Task<Void> task) throws Exception {
                        getBaseActivity().hideLoading();
                        if (!task.isCancelled()) {
                            if (task.isFaulted()) {
                                Toaster.show(getActivity(), task.getError().getMessage());
                            } else {
                                onRefresh();
                            }
                        }

                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
    }

    private void deleteChannel(String channel_id) {
        getBaseActivity().showLoading();

        DeleteChannelReqModel reqModel = new DeleteChannelReqModel();
        reqModel.channel_id = channel_id;

        CoreApiRequest<Void> request = new CoreApiRequest<Void>(getActivity()
                , "a35a9ed4-37fe-e811-8207-1831bfb60712"
                , reqModel) {
        };

        // On success the channel no longer exists, so instead of refreshing it shows a
        // confirmation and closes the activity.
        request.execute()
                .continueWith(new Continuation<Void, Void>() {
                    @Override
                    public Void then(Task<Void> task) throws Exception {
                        getBaseActivity().hideLoading();
                        if (!task.isCancelled()) {
                            if (task.isFaulted()) {
                                Toaster.show(getActivity(), task.getError().getMessage());
                            } else {
                                Toaster.show(getActivity(), getString(R.string.channel_deleted));
                                getActivity().finish();
                            }
                        }

                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * True from the moment a like GIF starts until onImageReady removes it; it keeps repeated
     * calls from acting twice.
     */
    private boolean isLikeAnimating = false;

    @Override
    public void onTouch(MotionEvent ev) {
        // Treats any forwarded touch as the end of the like animation.
        onImageReady();
    }

    @Override
    public void onImageReady() {
        if (isLikeAnimating) {
            isLikeAnimating = false;
            likeAnimator.setListener(null);
            glideManager.clear(likeGIF);
            likeGIF.setVisibility(View.GONE);
        }
    }

}
