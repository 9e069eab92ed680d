/*
 * Shows one post with its comments and lets the user add a comment, react with an animated like,
 * and edit or delete the post, then reports the outcome to the calling activity. newInstance packs
 * the post and its edit/delete flags into arguments, and onActivityCreated unpacks them into
 * postModel. setupViews then wires the list, swipe refresh and paginator, and observeViewModel
 * subscribes to the comment state coming from the view model. Paging goes through the base class
 * hooks, while commenting, deleting and editing call the API or other activities directly. A
 * default "nothing" result is set first; a successful delete or comment replaces it.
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
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import bolts.Continuation;
import bolts.Task;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.veltatix.chat.activities.CommentsActivity;
import com.veltatix.chat.activities.CreateMomentActivity;
import com.veltatix.chat.activities.GalleryPagerActivity;
import com.veltatix.chat.activities.MomentActivity;
import com.veltatix.chat.adapters.CommentsViewAdapter;
import com.veltatix.chat.api.requestmodels.DeleteChannelPostReqModel;
import com.veltatix.chat.api.requestmodels.DeleteMomentPostReqModel;
import com.veltatix.chat.api.requestmodels.PutCommentReqModel;
import com.veltatix.chat.api.responsemodels.GetPostsGson;
import com.veltatix.chat.api.responsemodels.LikeGson;
import com.veltatix.chat.api.responsemodels.MediaGson;
import com.veltatix.chat.dialogs.ConfirmDialog;
import com.veltatix.chat.listeners.TouchListener;
import com.veltatix.chat.datamodels.CreateMomentItemDataModel;
import com.veltatix.chat.datamodels.ExploreCommentItemDataModel;
import com.veltatix.chat.datamodels.GalleryPagerMedia;
import com.veltatix.chat.presenters.CommentRepository;
import com.veltatix.chat.utils.EmojiTextUtils;
import com.veltatix.chat.utils.GlideListenerFactory;
import com.veltatix.chat.utils.glide.GlideProvider;
import com.veltatix.chat.viewmodels.BasePaginateRepoViewModel;
import com.veltatix.chat.viewmodels.ExplorePostCommentViewModel;
import com.veltatix.chat.watsup.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.weldania.api.CoreApiRequest;
import com.weldania.ui.Toaster;
import com.weldania.utils.Logger2;
import com.paginate.Paginate;

import java.util.ArrayList;
import java.util.List;

/**
 * The hosting activity must be a CommentsActivity, because setupViews and onDestroyView cast
 * getActivity() to it to register and clear the touch handler.
 */
public class CommentsFragment extends BasePaginateRepoFragment<CommentRepository.CommentsState> implements CommentsViewAdapter.OnCommentActionListener, TouchListener, GlideListenerFactory.ImageReadyListener {
    public static final String TAG = CommentsFragment.class.getSimpleName();


    @BindView(R.id.rvComments)
    RecyclerView recyclerView;
    @BindView(R.id.comment_box)
    LinearLayout mCommentBoxHolder;
    @BindView(R.id.do_comment)
    ImageView mSendComments;
    @BindView(R.id.do_comment_box)
    EditText mCommentBox;
    @BindView(R.id.swipeRefresh_comment)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.like_animate_img)
    ImageView likeGIF;

    /**
     * Holds the post shown at list position 0. isSelected carries the can-edit flag and isExpanded
     * carries the can-delete flag, both read in onActivityCreated and written back by
     * buildResultIntent.
     */
    private ExploreCommentItemDataModel postModel;
    private CommentsViewAdapter adapter3;
    private RequestManager glideManager;
    /**
     * Taken from the arguments (0 if absent) only so it can be echoed back in every result intent.
     */
    private int requestCode;
    /**
     * Indexed with like_type - 1, so like type 1 plays the first sticker resource.
     */
    private List<Integer> likeResourceIds;
    private ExplorePostCommentViewModel viewModel;
    private Paginate paginator;
    /**
     * True from the moment a like GIF starts until onImageReady hides it; this keeps repeated
     * onImageReady or touch calls from clearing the view twice.
     */
    private boolean likeAnimating = false;
    private GlideListenerFactory gifAnimator;

    /**
     * GONE also removes the box from layout. onDoCommentClicked checks this same visibility, so
     * hiding the box disables sending too.
     */
    private void setCommentBoxVisible(boolean is_visible) {
        mCommentBoxHolder.setVisibility(is_visible ? View.VISIBLE : View.GONE);
    }

    // 设置视图
    private void setupViews() {
        // gif
        glideManager = Glide.with(this);
        likeResourceIds = EmojiTextUtils.getStickerResIds();
        // adapt view
        adapter3 = new CommentsViewAdapter(getActivity(), GlideProvider.with(this));
        adapter3.setActionListener(this);
        // recycler view
        // 相关设置
        LinearLayoutManager llManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llManager);
        recyclerView.setAdapter(adapter3);
        recyclerView.setHasFixedSize(false);
        // swipe refresher
        swipeRefresh.setOnRefreshListener(this);
        // set paginator
        paginator = Paginate.with(recyclerView, this).setLoadingTriggerThreshold(2).build();           // 分页 设置
        // Reads postModel, so it must run after onActivityCreated has filled it. For example,
        // comments that are enabled but hidden still leave the box gone.
        setCommentBoxVisible(postModel.post.is_comments_enabled && !postModel.post.is_comments_hidden);
        setupPaginate(adapter3, swipeRefresh, paginator);               // 绑定依赖关系
        gifAnimator = new GlideListenerFactory();
        // comments handle touch event
        ((CommentsActivity)getActivity()).setTouchHandler(this);
    }

    // 观察处理数据
    private void observeViewModel() {
        // Scoped to this fragment, so the same view model instance is returned across
        // configuration changes.
        viewModel = ViewModelProviders.of(this).get(ExplorePostCommentViewModel.class);
        viewModel.getComments().observe(this, new Observer<CommentRepository.CommentsState>() {
            @Override
            public void onChanged(CommentRepository.CommentsState state) {
                // Only the error branch is customised here; it shows the state's message as a
                // toast.
                handleResults(state, new PaginateListener<CommentRepository.CommentsState>() {
                    @Override
                    public void onError(CommentRepository.CommentsState state) {
                        Toaster.show(getActivity(), state.errorMessage);
                    }
                });
            }
        });
        // by default nothing is done
        getActivity().setResult(Activity.RESULT_OK, buildResultIntent("RESULT_POST_ACTION_NOTHING"));
    }

    /**
     * Asks for confirmation, then sends the moment delete request. On success it returns the
     * DELETE action and closes the activity; on failure it logs and toasts the error. A cancelled
     * task only hides the loading indicator.
     */
    private void deleteMomentPost() {
        // confirm delete
        ConfirmDialog.showConfirm(getFragmentManager(), null, getString(R.string.delete_post), true,
                getString(R.string.dlg_yes), getString(R.string.cancel), new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        // block
                        getBaseActivity().showLoading();
                        // delete this post
                        DeleteMomentPostReqModel pReq = new DeleteMomentPostReqModel();
                        pReq.post_id = postModel.post.post_id;
                        CoreApiRequest<Void> request = new CoreApiRequest<Void>(getActivity(), "a65a9ed4-37fe-e811-8207-1831bfb60712", pReq) {};
                        // Runs on the UI thread because it touches the activity and toasts.
                        // hideLoading runs first, so the block is lifted whatever the outcome.
                        request.execute().continueWith((Continuation<Void, Object>) task -> {
                            getBaseActivity().hideLoading();
                            if (!task.isCancelled()) {
                                if (task.isFaulted()) {
                                    // Something went wrong
                                    Logger2.logError(task.getError());
                                    Toaster.show(getActivity(), task.getError().getMessage());
                                } else if (task.isCompleted()) {
                                    getActivity().setResult(Activity.RESULT_OK, buildResultIntent("RESULT_POST_ACTION_DELETE"));
                                    getActivity().finish();
                                }
                            }
                            return null;
                        }, Task.UI_THREAD_EXECUTOR);
                    }
                });
    }

    /**
     * Same flow as deleteMomentPost but with the channel request model. onMenuItemSelected picks
     * this one when the post has a channel id.
     */
    private void deleteChannelPost() {
        // confirm delete
        ConfirmDialog.showConfirm(getFragmentManager(), null, getString(R.string.delete_post), true,
                getString(R.string.dlg_yes), getString(R.string.cancel), new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        // block
                        getBaseActivity().showLoading();
                        // delete this post
                        DeleteChannelPostReqModel pReq = new DeleteChannelPostReqModel();
                        pReq.post_id = postModel.post.post_id;
                        CoreApiRequest<Void> request = new CoreApiRequest<Void>(getActivity(), "a45a9ed4-37fe-e811-8207-1831bfb60712", pReq) {};
                        request.execute().continueWith((Continuation<Void, Object>) task -> {
                            getBaseActivity().hideLoading();
                            if (!task.isCancelled()) {
                                if (task.isFaulted()) {
                                    // Something went wrong
                                    Logger2.logError(task.getError());
                                    Toaster.show(getActivity(), task.getError().getMessage());
                                } else if (task.isCompleted()) {
                                    getActivity().setResult(Activity.RESULT_OK, buildResultIntent("RESULT_POST_ACTION_DELETE"));
                                    getActivity().finish();
                                }
                            }
                            return null;
                        }, Task.UI_THREAD_EXECUTOR);
                    }
                });
    }

    // 构造结果 Intent
    private Intent buildResultIntent(String action) {
        Intent intent = new Intent();
        intent.putExtra("EXT_REQUEST_CODE", requestCode);                                   // 请求码
        intent.putExtra("EXT_GET_POSTS_GSON", postModel.post);                              // 帖子数据
        intent.putExtra("EXT_CAN_EDIT_POST", postModel.isSelected);
        intent.putExtra("EXT_CAN_DELETE_POST", postModel.isExpanded);
        intent.putExtra("EXT_RESULT_POST_ACTION", action);
        return intent;
    }

    // 得到 activity 返回值
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the MomentActivity primary request code with RESULT_OK and a non-null model updates
        // the post; every other result is ignored.
        if (requestCode == MomentActivity.REQUEST_CODE_PRIMARY) {
            if (resultCode == Activity.RESULT_OK) {
                CreateMomentItemDataModel updatedPostModel = (CreateMomentItemDataModel) data.getSerializableExtra("EXT_POST_DATA_MODEL");
                if (updatedPostModel != null) {
                    // Converts the edited model back into the post type and refreshes so the list
                    // reloads with it.
                    postModel.post = updatedPostModel.toGetPostsGson();
                    // updating
                    onRefresh();
                }
            }
        }
    }

    @Override
    protected void loadFirstPage() {
        viewModel.addComment(postModel);
    }

    @Override
    protected void loadNextPage() {
        viewModel.likeComment(postModel);
    }

    @Override
    public void onShareClicked(View v, ExploreCommentItemDataModel model) {

    }

    // 点击放大图片
    @Override
    public void onMediaClicked(View v, List<MediaGson> medias, int index) {
        if (medias != null) {
            List<GalleryPagerMedia> galleryPagerMedias = new ArrayList<>();
            for (MediaGson md : medias) {
                // The type flag is 1 for video and 0 for anything else, so [image, video] becomes
                // [0, 1].
                galleryPagerMedias.add(new GalleryPagerMedia(md.url, MediaGson.TYPE_VIDEO == md.type ? 1 : 0));
            }
            GalleryPagerActivity.start(getActivity(), galleryPagerMedias, index, true);
        }
    }

    @Override
    public void onMenuItemSelected(final MenuItem item, final ExploreCommentItemDataModel model) {
        // menu clicked
        final int id = item.getItemId();
        // Edit copies the current post into a create-moment model for the editor. Delete chooses
        // the channel or moment request by whether the post has a channel id. Other items are
        // ignored.
        switch (id) {
            case R.id.post_menu_edit:
                {
                    CreateMomentItemDataModel editModel = new CreateMomentItemDataModel();
                    editModel.fromGetPostsGson(postModel.post);
                    CreateMomentActivity.startSharingPost(this, "", "", editModel, false);
                }
                break;
            case R.id.post_menu_delete:
                if (postModel.post.hasChannelId()) {
                    deleteChannelPost();
                } else {
                    deleteMomentPost();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLikeSelected(ExploreCommentItemDataModel model, List<LikeGson> likes, int like_type) {
        // Only the post header, which onActivityCreated placed at position 0, reacts to likes;
        // likes at other positions are ignored here.
        if (model.position == 0) {
            // A like_type of 0 updates the like without any animation. Any other value plays
            // sticker like_type - 1 with disk caching turned off; for example, 3 plays the third
            // resource.
            if (like_type != 0) {
                gifAnimator.setListener(this);
                likeAnimating = true;
                likeGIF.setVisibility(View.VISIBLE);
                // The request listener comes from gifAnimator, which was just pointed at this
                // fragment, so it reports back through onImageReady.
                glideManager.asGif().listener(gifAnimator.createRequestListener()).load(likeResourceIds.get(like_type - 1)).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(likeGIF);
            }
            // update
            model.post.my_like = like_type;
            model.post.likes = likes;
            viewModel.deleteComment
                    (model);
        }
    }

    @Override
    public void onImageReady() {
        // Also reached from onTouch. It clears the Glide request, hides the view and detaches the
        // listener, but only while an animation is flagged as running.
        if (likeAnimating) {
            likeAnimating = false;
            gifAnimator.setListener(null);
            glideManager.clear(likeGIF);
            likeGIF.setVisibility(View.GONE);
        }
    }

    @Override
    protected BasePaginateRepoViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_comments;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // get args
        Bundle args = getArguments();
        // Defaults to 0 when the caller did not supply a request code.
        requestCode = args.getInt("EXT_REQUEST_CODE", 0);
        // post detail is a combination of all the data
        postModel = new ExploreCommentItemDataModel();
        // Position 0 marks this model as the header that onLikeSelected responds to.
        postModel.position = 0;
        postModel.post = (GetPostsGson) args.getSerializable("EXT_GET_POSTS_GSON");
        postModel.isSelected = args.getBoolean("EXT_CAN_EDIT_POST", false);
        postModel.isExpanded = args.getBoolean("EXT_CAN_DELETE_POST", false);
        // initialize
        setupViews();
        observeViewModel();     // 监听
    }

    @Override
    public void onDestroyView() {
        // Detaches the GIF listener and the activity touch handler so neither calls back into
        // views that are being destroyed.
        gifAnimator.setListener(null);
        ((CommentsActivity)getActivity()).setTouchHandler(null);
        super.onDestroyView();
    }

    @Override
    public void onTouch(MotionEvent ev) {
        // Any touch in the host activity cuts a running like animation short.
        onImageReady();
    }

    @OnClick
    protected void onDoCommentClicked(View v) {
        // Taps are ignored while the box is hidden. The text is trimmed, so whitespace-only input
        // sends nothing and "  hi " is sent as "hi".
        if (mCommentBoxHolder.getVisibility() == View.VISIBLE) {
            String text = mCommentBox.getText().toString().trim();
            if (!TextUtils.isEmpty(text)) {
                // block
                getBaseActivity().showLoading();
                // send the comment
                PutCommentReqModel pReq = new PutCommentReqModel();
                pReq.post_id = postModel.post.post_id;
                pReq.comment = text;
                CoreApiRequest<Void> request = new CoreApiRequest<Void>(getActivity(), "9f5a9ed4-37fe-e811-8207-1831bfb60712", pReq) {};
                request.execute().continueWith((Continuation<Void, Object>) task -> {
                    getBaseActivity().hideLoading();
                    if (!task.isCancelled()) {
                        if (task.isFaulted()) {
                            // Something went wrong
                            Logger2.logError(task.getError());
                            Toaster.show(getActivity(), task.getError().getMessage());
                        } else if (task.isCompleted()) {
                            // On success it marks the result as UPDATE, empties the box and
                            // refreshes so the list reloads.
                            getActivity().setResult(Activity.RESULT_OK, buildResultIntent("RESULT_POST_ACTION_UPDATE"));
                            mCommentBox.setText("");
                            onRefresh();
                        }
                    }
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
            }
        }
    }

    /**
     * onActivityCreated() reads these arguments back under the same keys.
     */
    public static CommentsFragment newInstance(int requestCode, GetPostsGson data, boolean canEdit, boolean canDelete) {
        // canEdit and canDelete end up in postModel.isSelected and postModel.isExpanded
        // respectively.
        Bundle args = new Bundle();
        args.putInt("EXT_REQUEST_CODE", requestCode);
        args.putSerializable("EXT_GET_POSTS_GSON", data);
        args.putBoolean("EXT_CAN_EDIT_POST", canEdit);
        args.putBoolean("EXT_CAN_DELETE_POST", canDelete);
        CommentsFragment fragment = new CommentsFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
