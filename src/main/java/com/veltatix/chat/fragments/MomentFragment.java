/*
 * Shows a paginated, pull-to-refresh list of moment posts and handles the actions its adapter
 * reports. onActivityCreated wires the adapter, RecyclerView, refresh layout and paginator, then
 * subscribes to the view model's LiveData, whose states go through the base class's handleResults
 * with errors shown as a toast. Post actions open profile, channel, comment and edit screens. A
 * delete first asks for confirmation, then sends one of two API requests and refreshes the list. A
 * like plays a sticker GIF over the list until the image listener or a touch forwarded by the host
 * activity hides it, and the host must be a MomentActivity because it is cast to register for
 * touches.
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
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import bolts.Continuation;
import bolts.Task;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.veltatix.chat.activities.BaseActivity;
import com.veltatix.chat.activities.ChannelDetailActivity;
import com.veltatix.chat.activities.CommentsActivity;
import com.veltatix.chat.activities.CreateMomentActivity;
import com.veltatix.chat.activities.MomentActivity;
import com.veltatix.chat.activities.MomentSelectedMemberActivity;
import com.veltatix.chat.adapters.MomentAdapter;
import com.veltatix.chat.api.requestmodels.DeleteMomentPostReqModel;
import com.veltatix.chat.api.requestmodels.PutSharePostReqModel;
import com.veltatix.chat.api.responsemodels.GetPostsGson;
import com.veltatix.chat.api.responsemodels.LikeGson;
import com.veltatix.chat.dialogs.ConfirmDialog;
import com.veltatix.chat.listeners.TouchListener;
import com.veltatix.chat.datamodels.CreateMomentItemDataModel;
import com.veltatix.chat.presenters.MomentPostRepository;
import com.veltatix.chat.utils.EmojiTextUtils;
import com.veltatix.chat.utils.GlideListenerFactory;
import com.veltatix.chat.viewmodels.BasePaginateRepoViewModel;
import com.veltatix.chat.viewmodels.MomentPostViewModel;
import com.veltatix.chat.watsup.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.weldania.api.CoreApiRequest;
import com.weldania.ui.Toaster;

import java.util.List;

import javax.annotation.Nullable;

/**
 * Displays list of Moment posts
 */
public class MomentFragment extends BasePaginateRepoFragment<MomentPostRepository.MomentPostsState> implements MomentAdapter.MomentActionListener, TouchListener, GlideListenerFactory.ImageReadyListener {
    public static final String TAG = "MomentFragment";

    @BindView(R.id.rvContent)
    RecyclerView recyclerView;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.like_animate_img)
    ImageView likeGIF;

    /**
     * Bound to this fragment's lifecycle, and used both to start the like GIF and to clear it in
     * onImageReady().
     */
    private RequestManager glideRequestManager;
    private com.paginate.Paginate paginator;
    private MomentPostViewModel viewModel;
    private MomentAdapter adapter;
    private GlideListenerFactory likeAnimator;
    /**
     * Sticker GIF resources indexed from zero, while like values start at 1, so like n plays entry
     * n - 1.
     */
    private List<Integer> likeAnimationIds;
    /**
     * True from the start of a like animation until onImageReady() hides it, so touches that
     * arrive with no animation running change nothing.
     */
    private boolean likeAnimating = false;

    public static MomentFragment newInstance() {
        return new MomentFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_moment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        setupViews();
        observePosts();

    }

    private void setupViews() {
        glideRequestManager = Glide.with(this);

        likeAnimationIds = EmojiTextUtils.getStickerResIds();

        // The three empty strings sit where the member list passes a user id, username and profile
        // URL, so this adapter is not tied to any one member.
        adapter = new MomentAdapter(getActivity(), false, "EXT_ACTIVITY_TYPE_MOMENT", "", "", "");
        adapter.setListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(false);
        recyclerView.setAdapter(adapter);
        // The fragment itself is the refresh listener, so a pull-to-refresh calls onRefresh().
        swipeRefresh.setOnRefreshListener(this);

        // The paginator asks this fragment for more items once the list is scrolled to within 2
        // items of its end.
        paginator = com.paginate.Paginate.with(recyclerView, this).setLoadingTriggerThreshold(2).build();

        // The base class receives the adapter, refresh layout and paginator here, so all three are
        // built before this call.
        setupPaginate(adapter, swipeRefresh, paginator);

        // The animator is used by onLikesRequested, onImageReady and onDestroyView, and after this
        // the host activity is cast to MomentActivity and told to forward touches here.
        likeAnimator = new GlideListenerFactory();

        ((MomentActivity)getActivity()).setTouchListener(this);
    }

    private void observePosts() {
        // ViewModelProviders scopes the view model to this fragment, so the same instance and its
        // loaded posts are reused when the fragment is recreated after a configuration change.
        viewModel = ViewModelProviders.of(this).get(MomentPostViewModel.class);
        viewModel.getMoments().observe(this, new Observer<MomentPostRepository.MomentPostsState>() {
            @Override
            public void onChanged(@Nullable MomentPostRepository.MomentPostsState momentPostsState) {
                // The base class's handleResults processes every state, and only the error case is
                // supplied here, toasting the state's errorMessage.
                handleResults(momentPostsState, new PaginateListener<MomentPostRepository.MomentPostsState>() {
                    @Override
                    public void onError(MomentPostRepository.MomentPostsState momentPostsState) {
                        Toaster.show(getActivity(), momentPostsState.errorMessage);
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only OK results for either request code count, and each of them ends in onRefresh(). For
        // example, returning OK from comments, which is started with SECONDARY, reloads the list.
        if ((requestCode == MomentActivity.REQUEST_CODE_PRIMARY ||
                requestCode == MomentActivity.REQUEST_CODE_SECONDARY) && resultCode == Activity.RESULT_OK) {
            if (requestCode == MomentActivity.REQUEST_CODE_PRIMARY) {
                if (resultCode == Activity.RESULT_OK) {
                    String message = data != null ? data.getStringExtra("EXT_RESULT_MESSAGE") : null;
                    if (TextUtils.isEmpty(message))
                        getString(R.string.dlg_done);
                }
            } else if (requestCode == MomentActivity.REQUEST_CODE_SECONDARY) {
                if (resultCode == Activity.RESULT_OK) {
                    String message = data != null ? data.getStringExtra("EXT_RESULT_MESSAGE") : null;
                    if (TextUtils.isEmpty(message))
                        getString(R.string.dlg_done);
                }
            }
            onRefresh();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The new_post item comes from moment_menu, inflated in onCreateOptionsMenu, and is made
        // visible each time the menu is prepared.
        menu.findItem(R.id.new_post).setVisible(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.moment_menu, menu);
    }

    @Override
    protected BasePaginateRepoViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected void loadFirstPage() {
        // The first page is requested through the view model, and its results reach the list
        // through the observer set up in observePosts().
        viewModel.loadMoments("");
    }

    @Override
    protected void loadNextPage() {
        viewModel.removeMoment("");
    }

    @Override
    public void onTouch(MotionEvent event) {
        // Any touch forwarded by the host activity ends a running like animation early, and when
        // none is running onImageReady() does nothing.
        onImageReady();
    }

    @Override
    public void onPostAction(@Nullable View view, int menuId, GetPostsGson post) {
        // 100 opens the author's posts, 101 opens the comments
        if (menuId == R.id.post_profile_pic || menuId == R.id.post_name || menuId == 100) {
            MomentSelectedMemberActivity.start(this, post.author_display_name, post.author_avatar_url, post.author_username);
        } else if (menuId == R.id.shared_post_author_name) {
            ChannelDetailActivity.launch(getActivity(), post.channel_id);
        } else if (menuId == 101) {
            // Started for a result with SECONDARY so that an OK return refreshes the list, and the
            // two false values match the shouldFetchComments and keyboardFocus positions used in
            // onCommentsRequested.
            CommentsActivity.launchForResult(
                    this,
                    MomentActivity.REQUEST_CODE_SECONDARY,
                    post,
                    false,
                    false);
        }
    }

    @Override
    public void onPostDelete(final GetPostsGson post) {
        // Nothing is sent until the user confirms, and only the positive button runs a request.
        ConfirmDialog.showConfirm(getFragmentManager(), null, getString(R.string.delete_post), true, getString(R.string.dlg_yes), getString(R.string.cancel), new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);

                // The loading indicator is hidden again in every continuation outcome, including
                // cancellation and failure.
                getBaseActivity().showLoading();
                // A shared post is removed by un-sharing it with is_unshared set to true, while
                // any other post is deleted by its id. Both paths refresh the list on success.
                if(post.post_type == GetPostsGson.POST_TYPE_SHARED) {
                    PutSharePostReqModel putSharePostReqModel = new PutSharePostReqModel();
                    putSharePostReqModel.post_id = post.post_id;
                    putSharePostReqModel.is_unshared = true;
                    // The continuation runs on Task.UI_THREAD_EXECUTOR because it touches the
                    // loading indicator, shows toasts and calls onRefresh().
                    new CoreApiRequest<Void>(getActivity(), "a25a9ed4-37fe-e811-8207-1831bfb60712", putSharePostReqModel)
                    {
                    }.execute().continueWith(new Continuation<Void, Void>() {
                        @Override
                        public Void then(Task<Void> task) {
                            getBaseActivity().hideLoading();

                            // A cancelled request shows nothing and skips the refresh, and a
                            // faulted one toasts the error's message without refreshing.
                            if (!task.isCancelled()) {
                                if (task.isFaulted()) {
                                    Exception e = task.getError();
                                    Toaster.show(getActivity(), e.getMessage());
                                } else {
                                    // Only the un-share path shows a confirmation toast, while the
                                    // plain delete below refreshes without one.
                                    Toaster.show(getActivity(), "Deleted");
                                    onRefresh();
                                }
                            }
                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR);

                } else {
                    DeleteMomentPostReqModel deleteMomentPostReqModel = new DeleteMomentPostReqModel();
                    deleteMomentPostReqModel.post_id = post.post_id;
                    new CoreApiRequest<Void>(getActivity(), "a65a9ed4-37fe-e811-8207-1831bfb60712", deleteMomentPostReqModel) {
                    }.execute().continueWith(new Continuation<Void, Void>() {
                        @Override
                        public Void then(Task<Void> task) {
                            getBaseActivity().hideLoading();

                            if (!task.isCancelled()) {
                                if (task.isFaulted()) {
                                    Exception e = task.getError();
                                    Toaster.show(getActivity(), e.getMessage());
                                } else {
                                    onRefresh();
                                }
                            }
                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR);
                }
            }
        });
    }

    @Override
    public void onCommentsRequested(GetPostsGson post, Boolean showComments, boolean shouldFetchComments, boolean keyboardFocus) {
        // Uses the same SECONDARY code as the comments menu action, so returning OK from the
        // comments screen reloads the list.
        CommentsActivity.launchForResult(this, MomentActivity.REQUEST_CODE_SECONDARY, post, shouldFetchComments, keyboardFocus);
    }

    @Override
    public void onLikesRequested(GetPostsGson post, List<LikeGson> likeGsonList, int my_like) {
        // A my_like of 0 plays nothing, while a value from 1 upward selects sticker my_like - 1.
        // For example, 3 plays likeAnimationIds.get(2).
        if(my_like != 0) {
            // Play the animation of the chosen like sticker
            likeAnimator.setListener(this);
            likeAnimating = true;
            likeGIF.setVisibility(View.VISIBLE);
            // The request listener reports to this fragment, registered just above, and disk
            // caching is turned off for these GIFs.
            glideRequestManager.asGif()
                    .listener(likeAnimator.createRequestListener())
                    .load(likeAnimationIds.get(my_like - 1))
                    .apply(RequestOptions.diskCacheStrategyOf(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE))
                    .into(likeGIF);
        }

        // The like state is written into the post object in place and then handed to the view
        // model.
        post.my_like = my_like;
        post.likes = likeGsonList;
        viewModel.loadPosts(post);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The call still falls through to super, so the new_post item is also passed to any other
        // menu handling.
        if (item.getItemId() == R.id.new_post) {
            CreateMomentActivity.startForChannel(this, "", true);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onImageReady() {
        // The flag makes this run once per animation even though both the Glide listener and
        // touches can call it.
        if(likeAnimating) {
            likeAnimating = false;
            likeAnimator.setListener(null);
            // The Glide request is cleared so the GIF stops before the view is hidden.
            glideRequestManager.clear(likeGIF);
            likeGIF.setVisibility(View.GONE);

        }
    }

    @Override
    public BaseActivity getBaseActivity() {
        return super.getBaseActivity();
    }

    @Override
    public void onPostEdit(GetPostsGson post) {
        CreateMomentItemDataModel shareItemDataModel = new CreateMomentItemDataModel();
        shareItemDataModel.fromGetPostsGson(post);
        CreateMomentActivity.startSharingPost(this, "", "", shareItemDataModel, false);
    }

    @Override
    public void onDestroyView() {
        // Both callbacks that lead back into this fragment are detached before super.onDestroyView() runs. The
        // cast requires a MomentActivity.
        likeAnimator.setListener(null);
        ((MomentActivity)getActivity()).setTouchListener(null);
        super.onDestroyView();
    }
}
