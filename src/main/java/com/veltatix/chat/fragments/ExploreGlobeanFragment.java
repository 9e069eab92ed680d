/*
 * Shows a paged, pull-to-refresh list of global posts and reacts to the adapter's callbacks for
 * profile, share, media and like taps. Data comes from ExploreGlobeanViewModel: the paging base
 * class calls loadFirstPage and loadNextPage, which forward to refresh and loadMore, and each new
 * GlobalPostsState goes to handleResults, with errors shown as a toast. A non-zero like plays a
 * GIF over the list, and the overlay is cleared when the Glide helper calls onImageReady or when
 * the host ExploreGlobeanActivity forwards any touch. Setup runs in onActivityCreated, and
 * onDestroyView detaches the listeners registered there.
 */
package com.veltatix.chat.fragments;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.veltatix.chat.activities.ChannelDetailActivity;
import com.veltatix.chat.activities.CreateMomentActivity;
import com.veltatix.chat.activities.ExploreGlobeanActivity;
import com.veltatix.chat.activities.GalleryPagerActivity;
import com.veltatix.chat.adapters.ExploreGlobeanAdapter;
import com.veltatix.chat.api.responsemodels.GetPostsGson;
import com.veltatix.chat.api.responsemodels.LikeGson;
import com.veltatix.chat.api.responsemodels.MediaGson;
import com.veltatix.chat.datamodels.CreateMomentItemDataModel;
import com.veltatix.chat.datamodels.GalleryPagerMedia;
import com.veltatix.chat.listeners.TouchListener;
import com.veltatix.chat.presenters.GlobalPostRepository;
import com.veltatix.chat.presenters.PagedState;
import com.veltatix.chat.utils.EmojiTextUtils;
import com.veltatix.chat.utils.GlideListenerFactory;
import com.veltatix.chat.utils.glide.GlideProvider;
import com.veltatix.chat.viewmodels.BasePaginateRepoViewModel;
import com.veltatix.chat.viewmodels.ExploreGlobeanViewModel;
import com.veltatix.chat.watsup.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.weldania.ui.Toaster;

import java.util.ArrayList;
import java.util.List;

public class ExploreGlobeanFragment extends BasePaginateRepoFragment<GlobalPostRepository.GlobalPostsState> implements ExploreGlobeanAdapter.PostActionListener, TouchListener, GlideListenerFactory.ImageReadyListener {
    public static final String TAG = "ExploreGlobeanFragment";
    private com.paginate.Paginate paginator;
    private ExploreGlobeanAdapter adapter;
    private ExploreGlobeanViewModel viewModel;

    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefresh;

    @BindView(R.id.rvContent)
    RecyclerView recyclerView;

    @BindView(R.id.like_animate_img)
    ImageView likeGIF;

    /**
     * Sticker drawable ids looked up by like type minus one; filled in setupRecyclerView.
     */
    private List<Integer> likeAnimationIds;
    private RequestManager glideManager;
    private GlideListenerFactory likeAnimationHelper;
    /**
     * True only while the like overlay is showing, so onImageReady does nothing when no animation
     * is running.
     */
    private boolean isLikeAnimating = false;

    public static ExploreGlobeanFragment newInstance() {
        return new ExploreGlobeanFragment();
    }

    private void setupRecyclerView() {
        // Two Glide handles are used: glideManager plays the like GIF, while the adapter gets the
        // GlideProvider one for post content.
        glideManager = Glide.with(this);
        likeAnimationIds = EmojiTextUtils.getStickerResIds();

        adapter = new ExploreGlobeanAdapter(getActivity(), GlideProvider.with(this));
        adapter.setListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(false);
        swipeRefresh.setOnRefreshListener(this);
        // The paginator starts loading once the list scrolls within two items of its end;
        // setupPaginate then ties it to the adapter and the refresh spinner.
        paginator = com.paginate.Paginate.with(recyclerView, this).setLoadingTriggerThreshold(2).build();
        setupPaginate(adapter, swipeRefresh, paginator);

        likeAnimationHelper = new GlideListenerFactory();

        ((ExploreGlobeanActivity) getActivity()).setTouchListener(this);
    }

    private void observeViewModel() {
        // Obtained with the fragment as owner, so the view model is scoped to this fragment rather
        // than to the activity.
        viewModel = ViewModelProviders.of(this).get(ExploreGlobeanViewModel.class);

        viewModel.getPosts().observe(this, new Observer<GlobalPostRepository.GlobalPostsState>() {
            @Override
            public void onChanged(GlobalPostRepository.GlobalPostsState localPostsState) {
                // onPagedState passes its state to onError, so both error paths end in a toast
                // carrying errorMessage.
                handleResults(localPostsState, new PaginateListener<GlobalPostRepository.GlobalPostsState>() {
                    public void onError(GlobalPostRepository.GlobalPostsState state) {
                        Toaster.show(getActivity(), state.errorMessage);
                    }

                    public void onPagedState(PagedState state) {
                        onError((GlobalPostRepository.GlobalPostsState) state);
                    }
                });
            }
        });
    }

    @Override
    public void onTouch(MotionEvent event) {
        // Any touch forwarded by the activity ends a running like animation through the same path
        // as the image-ready callback.
        onImageReady();
    }

    @Override
    public void onPostClicked(View view, GetPostsGson item) {
        // A null view or an id other than these three is ignored; the profile picture and the name
        // both open the post's channel.
        if (view != null) {
            switch (view.getId()) {
                case R.id.post_profile_pic:
                case R.id.post_name:
                    ChannelDetailActivity.launch(getActivity(), item.channel_id);
                    break;
                case R.id.post_share:
                    CreateMomentItemDataModel postModel = new CreateMomentItemDataModel();
                    postModel.fromGetPostsGson(item);
                    // Sharing builds a moment model from the post and opens the composer with
                    // empty text and the post's id.
                    CreateMomentActivity.startSharingPost(getActivity(), "", item.post_id, postModel, true);
            }
        }
    }

    @Override
    public void onMediaClicked(View finalView, List<MediaGson> listOfGambar, int position) {
        //Masuk untuk proses preview image
        if (listOfGambar == null) {
            return;
        }
        // One gallery entry per media item, in the same order, so position still points at the
        // tapped item.
        List<GalleryPagerMedia> listOfMedias = new ArrayList<>();
        for (int i = 0; i < listOfGambar.size(); i++) {
            // The flag is 1 only for media whose type is 2.
            GalleryPagerMedia media = new GalleryPagerMedia(listOfGambar.get(i).url, MediaGson.TYPE_VIDEO == listOfGambar.get(i).type ? 1 : 0);
            listOfMedias.add(media);
        }
        GalleryPagerActivity.start(getActivity(), listOfMedias, position, true);
    }

    @Override
    public void onLikeChanged(GetPostsGson item, List<LikeGson> likes, int my_like) {
        // my_like 0 plays nothing; any other value selects a sticker at index my_like - 1, e.g.
        // my_like 3 plays likeAnimationIds.get(2).
        if (my_like != 0) {
            // The listener is attached before the load starts so the helper's callback reaches
            // onImageReady.
            likeAnimationHelper.setListener(this);
            isLikeAnimating = true;
            likeGIF.setVisibility(View.VISIBLE);
            glideManager
                .asGif()
                .listener(likeAnimationHelper.createRequestListener())
                .load(likeAnimationIds.get(my_like - 1))
                .apply(com.bumptech.glide.request.RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .into(likeGIF);
        }

        // The adapter's item is updated in place before being passed to loadPosts, so the new like
        // state travels with the same object.
        item.my_like = my_like;
        item.likes = likes;
        viewModel.loadPosts(item);
    }

    @Override
    protected BasePaginateRepoViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected void loadFirstPage() {
        viewModel.refresh();
    }

    @Override
    protected void loadNextPage() {
        viewModel.loadMore();
    }

    @Override
    public void onImageReady() {
        // Clearing the flag first turns repeated touches or callbacks into no-ops; clearing the
        // view in Glide stops the GIF before it is hidden.
        if (isLikeAnimating) {
            isLikeAnimating = false;
            likeAnimationHelper.setListener(null);
            glideManager.clear(likeGIF);
            likeGIF.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list, adapter and paginator are set up before the view model is observed, so any
        // state passed to handleResults finds them ready.
        setupRecyclerView();
        observeViewModel();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_explore_globean;
    }

    @Override
    public void onDestroyView() {
        // Both listeners are cleared before super.onDestroyView(), so neither the image helper nor the
        // activity calls back into this fragment afterwards.
        likeAnimationHelper.setListener(null);
        ((ExploreGlobeanActivity) getActivity()).setTouchListener(null);
        super.onDestroyView();
    }
}
