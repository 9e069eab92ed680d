package com.veltatix.chat.fragments;

import android.arch.lifecycle.m;
import android.arch.lifecycle.s;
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
import com.bumptech.glide.e_2;
import com.bumptech.glide.i;
import com.bumptech.glide.load.engine.h;
import com.weldania.ui.Toaster;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged feed of global posts. Liking a post shows a sticker animation over the list, and the next
 * image-ready callback or any touch hides it.
 */
public class ExploreGlobeanFragment extends BasePaginateRepoFragment<GlobalPostRepository.GlobalPostsState> implements ExploreGlobeanAdapter.PostActionListener, TouchListener, GlideListenerFactory.ImageReadyListener {
    public static final String TAG = "ExploreGlobeanFragment";
    private com.e.a_2 paginator;
    private ExploreGlobeanAdapter adapter;
    private ExploreGlobeanViewModel viewModel;

    @BindView
    SwipeRefreshLayout swipeRefresh;

    @BindView
    RecyclerView recyclerView;

    @BindView
    ImageView likeGIF;

    private List<Integer> likeAnimationIds;
    private i glideManager;
    private GlideListenerFactory likeAnimationHelper;
    private boolean isLikeAnimating = false;

    public static ExploreGlobeanFragment newInstance() {
        return new ExploreGlobeanFragment();
    }

    private void setupRecyclerView() {
        glideManager = e_2.a(this);
        // Sticker ids, indexed by my_like - 1 in onLikeChanged.
        likeAnimationIds = EmojiTextUtils.getStickerResIds();

        adapter = new ExploreGlobeanAdapter(s(), GlideProvider.with(this));
        adapter.setPostActionListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(s(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(false);
        swipeRefresh.setOnRefreshListener(this);
        paginator = com.e.a_2.a(recyclerView, this).a(2).a();
        setupPaginate(adapter, swipeRefresh, paginator);

        likeAnimationHelper = new GlideListenerFactory();

        ((ExploreGlobeanActivity) s()).setTouchListener(this);
    }

    private void observeViewModel() {
        viewModel = s.a(this).a(ExploreGlobeanViewModel.class);

        viewModel.getPosts().a(this, new m<GlobalPostRepository.GlobalPostsState>() {
            @Override
            public void a(GlobalPostRepository.GlobalPostsState localPostsState) {
                handleResults(localPostsState, new ResultHandler<GlobalPostRepository.GlobalPostsState>() {
                    public void onError(GlobalPostRepository.GlobalPostsState state) {
                        Toaster.show(s(), state.errorMessage);
                    }

                    @Override
                    public void onPagedState(PagedState state) {
                        // Paged states are shown as errors too. The cast holds only when the paged
                        // state is a GlobalPostsState.
                        onError((GlobalPostRepository.GlobalPostsState) state);
                    }
                });
            }
        });
    }

    @Override
    public void onTouch(MotionEvent event) {
        // Any touch ends a running like animation.
        onImageReady();
    }

    @Override
    public void onPostClicked(View view, GetPostsGson item) {
        // A null view does nothing. Ids not listed below also do nothing.
        if (view != null) {
            switch (view.getId()) {
                // Profile picture and name both open the post's channel.
                case R.id.post_profile_pic:
                case R.id.post_name:
                    ChannelDetailActivity.launch(s(), item.channel_id);
                    break;
                case R.id.post_share:
                    CreateMomentItemDataModel postModel = new CreateMomentItemDataModel();
                    postModel.fromGetPostsGson(item);
                    CreateMomentActivity.startSharingPost(s(), "", item.post_id, postModel, true);
            }
        }
    }

    @Override
    public void onMediaClick(View finalView, List<MediaGson> listOfGambar, int position) {
        //Masuk untuk proses preview image
        if (listOfGambar == null) {
            // A null list opens nothing. position is passed on without checking it against the
            // list size.
            return;
        }
        List<GalleryPagerMedia> listOfMedias = new ArrayList<>();
        for (int i = 0; i < listOfGambar.size(); i++) {
            // The flag is true only for media whose type is 2.
            GalleryPagerMedia media = new GalleryPagerMedia(listOfGambar.get(i).url, 2 == listOfGambar.get(i).type);
            listOfMedias.add(media);
        }
        GalleryPagerActivity.start(s(), listOfMedias, position, true);
    }

    @Override
    public void onLikeChanged(GetPostsGson item, List<LikeGson> likes, int my_like) {
        // my_like 0 plays no animation but still updates the item. For my_like 3 the third sticker
        // (index 2) is shown. Values above the list size throw IndexOutOfBoundsException.
        if (my_like != 0) {
            likeAnimationHelper.setListener(this);
            isLikeAnimating = true;
            likeGIF.setVisibility(View.VISIBLE);
            glideManager
                .g()
                .c(likeAnimationHelper.createRequestListener())
                .b(likeAnimationIds.get(my_like - 1))
                .b(com.bumptech.glide.request.e.c(h.b))
                .a(likeGIF);
        }

        // The post is changed in place and then handed to loadPosts.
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
        // The flag makes repeated calls harmless: only the first call after a like clears the
        // image and hides it.
        if (isLikeAnimating) {
            isLikeAnimating = false;
            likeAnimationHelper.setListener(null);
            glideManager.a(likeGIF);
            likeGIF.setVisibility(View.GONE);
        }
    }

    @Override
    public void e(Bundle savedInstanceState) {
        super.e(savedInstanceState);
        // getViewModel returns null until observeViewModel has run.
        setupRecyclerView();
        observeViewModel();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_explore_globean;
    }

    @Override
    public void l() {
        // Both listeners are cleared before super.l(), so neither the image helper nor the
        // activity calls back into this fragment afterwards.
        likeAnimationHelper.setListener(null);
        ((ExploreGlobeanActivity) s()).setTouchListener(null);
        super.l();
    }
}
