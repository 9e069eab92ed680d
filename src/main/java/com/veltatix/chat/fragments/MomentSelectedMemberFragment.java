/*
 * Shows the paginated posts of one member, with pull-to-refresh and the same like animation and
 * delete flow as the general moment list. newInstance stores the username, user id and profile URL
 * as arguments, and onActivityCreated reads them back before setupViews and observePosts, so the
 * adapter and every page request carry that member. Post actions go back, open a channel, start a
 * new post or open comments. An OK result for either request code reloads the list. The host must
 * be a MomentSelectedMemberActivity, because it is cast to both add and remove the touch listener.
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
import com.veltatix.chat.activities.MomentSelectedMemberActivity;
import com.veltatix.chat.adapters.MomentAdapter;
import com.veltatix.chat.api.requestmodels.DeleteMomentPostReqModel;
import com.veltatix.chat.api.requestmodels.PutSharePostReqModel;
import com.veltatix.chat.api.responsemodels.GetPostsGson;
import com.veltatix.chat.api.responsemodels.LikeGson;
import com.veltatix.chat.dialogs.ConfirmDialog;
import com.veltatix.chat.listeners.TouchListener;
import com.veltatix.chat.datamodels.CreateMomentItemDataModel;
import com.veltatix.chat.presenters.MemberPostRepository;
import com.veltatix.chat.utils.EmojiTextUtils;
import com.veltatix.chat.utils.GlideListenerFactory;
import com.veltatix.chat.viewmodels.BasePaginateRepoViewModel;
import com.veltatix.chat.viewmodels.SelectedMemberPostViewModel;
import com.veltatix.chat.watsup.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.weldania.api.CoreApiRequest;
import com.weldania.ui.Toaster;

import java.util.List;

import javax.annotation.Nullable;

public class MomentSelectedMemberFragment extends BasePaginateRepoFragment<MemberPostRepository.MemberPostsState>
        implements MomentAdapter.MomentActionListener, TouchListener, GlideListenerFactory.ImageReadyListener {
    public static final String TAG = "MomentSelectedMemberFragment";

    @BindView(R.id.rvContent)
    RecyclerView recyclerView;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.like_animate_img)
    ImageView likeGIF;

    private RequestManager glideRequestManager;
    private com.paginate.Paginate paginator;
    private SelectedMemberPostViewModel viewModel;
    private MomentAdapter adapter;
    private GlideListenerFactory likeAnimator;
    private List<Integer> likeAnimationIds;
    /**
     * True while a like GIF is showing, so onImageReady() hides it only once and touches that
     * arrive with no animation change nothing.
     */
    private boolean likeAnimating = false;
    /**
     * Empty until onActivityCreated() reads the arguments. After that these hold whatever was passed, which may be
     * null.
     */
    private String username = "";
    private String userId = "";
    private String userProfileUrl = "";

    /**
     * The Bundle keys here must match the ones read back in onActivityCreated().
     */
    public static MomentSelectedMemberFragment newInstance(String username, String userId, String userProfileUrl) {
        // Arguments are kept when the fragment is recreated, unlike values passed to a
        // constructor, which is why the member details travel in this Bundle.
        Bundle args = new Bundle();
        args.putString("USERNAME", username);
        args.putString("USERID", userId);
        args.putString("USER_PROFILE_URL", userProfileUrl);
        MomentSelectedMemberFragment fragment = new MomentSelectedMemberFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_moment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Expects the arguments set by newInstance, because without them getArguments() returns
        // null and the reads below throw.
        Bundle extras = getArguments();
        username = extras.getString("USERNAME");
        userId = extras.getString("USERID");
        userProfileUrl = extras.getString("USER_PROFILE_URL");

        // The fields are read first, because setupViews passes them to the adapter and
        // loadFirstPage sends them with each request.
        setupViews();
        observePosts();
    }

    private void setupViews() {
        glideRequestManager = Glide.with(this);

        // Sticker resources indexed from zero, so like value n plays entry n - 1.
        likeAnimationIds = EmojiTextUtils.getStickerResIds();

        // Unlike the general list, this adapter receives the member's id, username and profile
        // URL.
        adapter = new MomentAdapter(getActivity(), false, "EXT_ACTIVITY_TYPE_SELECTED_MOMENT", userId, username, userProfileUrl);
        adapter.setListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(false);
        recyclerView.setAdapter(adapter);
        // The fragment is the refresh listener, so a pull calls onRefresh().
        swipeRefresh.setOnRefreshListener(this);

        // More items are requested once the list is scrolled to within 2 items of its end.
        paginator = com.paginate.Paginate.with(recyclerView, this).setLoadingTriggerThreshold(2).build();

        // The base class receives the adapter, refresh layout and paginator, so all three are
        // built before this call.
        setupPaginate(adapter, swipeRefresh, paginator);

        // The animator is shared with onLikesRequested, onImageReady and onDestroyView, and
        // afterwards the host activity is cast and told to forward touches here.
        likeAnimator = new GlideListenerFactory();

        ((MomentSelectedMemberActivity) getActivity()).setTouchListener(this);

    }

    private void observePosts() {
        // The view model is scoped to this fragment, so its loaded posts are reused when the
        // fragment is recreated after a configuration change.
        viewModel = ViewModelProviders.of(this).get(SelectedMemberPostViewModel.class);
        viewModel.getMemberPosts().observe(this, new Observer<MemberPostRepository.MemberPostsState>() {
            @Override
            public void onChanged(@Nullable MemberPostRepository.MemberPostsState state) {
                // handleResults in the base class processes each state, and only the error case is
                // supplied here, toasting errorMessage.
                handleResults(state, new PaginateListener<MemberPostRepository.MemberPostsState>() {
                    @Override
                    public void onError(MemberPostRepository.MemberPostsState memberState) {
                        Toaster.show(getActivity(), memberState.errorMessage);
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results for either request code count, and each one ends in onRefresh(). For
        // example, returning OK from comments, which is started with SECONDARY, reloads this
        // member's posts.
        if ((requestCode == MomentSelectedMemberActivity.REQUEST_CODE_PRIMARY || requestCode == MomentSelectedMemberActivity.REQUEST_CODE_SECONDARY)
                && resultCode == Activity.RESULT_OK) {
            if (requestCode == MomentSelectedMemberActivity.REQUEST_CODE_PRIMARY) {
                if (resultCode == Activity.RESULT_OK) {
                    String message = data != null ? data.getStringExtra("EXT_RESULT_MESSAGE") : null;
                    if (TextUtils.isEmpty(message))
                        getString(R.string.dlg_done);
                }
            } else if (requestCode == MomentSelectedMemberActivity.REQUEST_CODE_SECONDARY) {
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
    protected BasePaginateRepoViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected void loadFirstPage() {
        // Every page request names the member by id, username and profile URL, as read from the
        // arguments.
        viewModel.loadMemberPosts(userId, username, userProfileUrl);
    }

    @Override
    protected void loadNextPage() {
        viewModel.removeMemberPost(userId, username, userProfileUrl);
    }

    @Override
    public void onTouch(MotionEvent event) {
        // A forwarded touch ends a running like animation early, and with none running it does
        // nothing.
        onImageReady();
    }

    @Override
    public void onPostAction(@Nullable View view, int menuId, GetPostsGson post) {
        // The home action leaves this screen through the activity's back handling.
        if (menuId == R.id.home) {
            getActivity().onBackPressed();
        } else if (menuId == R.id.shared_post_author_name) {
            // Opens the channel of a shared post by channel_id.
            ChannelDetailActivity.launch(getActivity(), post.channel_id);
        } else if (menuId == R.id.profile_add_post_button) {
            // The add-post button starts a new post with an empty channel argument, the same call
            // the general list makes from its options menu.
            CreateMomentActivity.startForChannel(this, "", true);
        } else if (menuId == 101) {
            // 101 opens the comments
            CommentsActivity.launchForResult(
                    this,
                    MomentSelectedMemberActivity.REQUEST_CODE_SECONDARY,
                    post,
                    false,
                    false);
        }
    }

    @Override
    public void onPostDelete(final GetPostsGson post) {
        // Nothing is sent until the user confirms, and the positive button runs the request.
        ConfirmDialog.showConfirm(getFragmentManager(), null, getString(R.string.delete_post), true, getString(R.string.dlg_yes), getString(R.string.cancel), new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);

                // Hidden again in every continuation outcome, including cancellation and failure.
                getBaseActivity().showLoading();
                // A shared post is un-shared with is_unshared set to true, while any other post is
                // deleted by id. Each path refreshes the list on success.
                if(post.post_type == GetPostsGson.POST_TYPE_SHARED){
                    PutSharePostReqModel putSharePostReqModel = new PutSharePostReqModel();
                    putSharePostReqModel.post_id = post.post_id;
                    putSharePostReqModel.is_unshared = true;
                    // The continuation runs on the UI thread because it updates the loading
                    // indicator, shows toasts and calls onRefresh().
                    new CoreApiRequest<Void>(getActivity(), "a25a9ed4-37fe-e811-8207-1831bfb60712", putSharePostReqModel)
                    {
                    }.execute().continueWith(new Continuation<Void, Void>() {
                        @Override
                        public Void then(Task<Void> task) {
                            getBaseActivity().hideLoading();

                            // Cancellation shows nothing and skips the refresh, and a fault toasts
                            // the error's message without refreshing.
                            if (!task.isCancelled()) {
                                if (task.isFaulted()) {
                                    Exception e = task.getError();
                                    Toaster.show(getActivity(), e.getMessage());
                                } else {
                                    // Only the un-share path shows this toast, while a plain
                                    // delete refreshes without one.
                                    Toaster.show(getActivity(), "Deleted");
                                    onRefresh();
                                }
                            }
                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR);
                }else {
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
        // SECONDARY matches the comments menu action, so an OK return refreshes the list.
        CommentsActivity.launchForResult(
                this,
                MomentSelectedMemberActivity.REQUEST_CODE_SECONDARY,
                post,
                shouldFetchComments,
                keyboardFocus);
    }

    @Override
    public void onLikesRequested(GetPostsGson post, List<LikeGson> likeGsonList, int my_like) {
        // A my_like of 0 plays nothing, while values from 1 select sticker my_like - 1. For
        // example, 1 plays likeAnimationIds.get(0).
        if(my_like != 0) {
            // Play the animation of the chosen like sticker
            likeAnimator.setListener(this);
            likeAnimating = true;
            likeGIF.setVisibility(View.VISIBLE);
            // The listener reports to this fragment through onImageReady(), and disk caching is
            // turned off for the GIF.
            glideRequestManager.asGif()
                    .listener(likeAnimator.createRequestListener())
                    .load(likeAnimationIds.get(my_like - 1))
                    .apply(RequestOptions.diskCacheStrategyOf(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE))
                    .into(likeGIF);
        }

        // The post is updated in place with the new like state before the view model receives it.
        post.my_like = my_like;
        post.likes = likeGsonList;
        viewModel.loadPosts(post);
    }

    @Override
    public void onImageReady() {
        // The guard keeps repeated calls from the Glide listener and from touches from clearing
        // and hiding more than once.
        if(likeAnimating) {
            likeAnimating = false;
            likeAnimator.setListener(null);
            // Clearing the Glide request stops the GIF before the view is hidden.
            glideRequestManager.clear(likeGIF);
            likeGIF.setVisibility(View.GONE);

        }
    }

    @Override
    public void onPostEdit(GetPostsGson post) {
        // The post is copied into a CreateMomentItemDataModel, which the sharing flow of
        // CreateMomentActivity then opens.
        CreateMomentItemDataModel shareItemDataModel = new CreateMomentItemDataModel();
        shareItemDataModel.fromGetPostsGson(post);
        CreateMomentActivity.startSharingPost(this, "", "", shareItemDataModel, false);
    }

    @Override
    public void onDestroyView() {
        // Both callbacks that lead back into this fragment are detached before super.onDestroyView() runs. The
        // cast requires a MomentSelectedMemberActivity.
        likeAnimator.setListener(null);
        ((MomentSelectedMemberActivity)getActivity()).setTouchListener(null);
        super.onDestroyView();
    }
}
