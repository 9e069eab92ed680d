/*
 * Keeps one process-wide paged list of comments for a post, headed by the post row, in a LiveData
 * the UI observes. refresh requests page 0 and rebuilds the list with the given header row.
 * loadMore asks for the next page index and adds no header. One continuation folds each response
 * into the shared state; a second sets the status and publishes it through postValue. status 0
 * blocks a second load while one is running.
 */
package com.veltatix.chat.presenters;

import android.app.Application;
import android.arch.lifecycle.LiveData;

import com.veltatix.chat.api.requestmodels.GetCommentReqModel;
import com.veltatix.chat.api.requestmodels.PutPostLikeReqModel;
import com.veltatix.chat.api.responsemodels.GetCommentGson;
import com.veltatix.chat.datamodels.ExploreCommentItemDataModel;
import com.weldania.api.CoreApiRequest;
import com.weldania.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

import bolts.Continuation;
import bolts.Task;

public class CommentRepository {
    private static CommentRepository instance;
    private final android.arch.lifecycle.MutableLiveData<CommentsState> state = new android.arch.lifecycle.MutableLiveData<>();

    private CommentRepository() {
        final CommentsState st = new CommentsState();
        publishState(st,false);
    }

    public static CommentRepository getInstance() {
        if (instance == null) {
            synchronized (CommentRepository.class) {
                if (instance == null) {
                    instance = new CommentRepository();
                }
            }
        }
        return instance;
    }

    private void publishState(CommentsState st, boolean background) {
        if (background) {
            state.postValue(st);
        } else {
            state.setValue(st);
        }
    }

    public static CommentRepository reset() {
        instance = null;
        return getInstance();
    }

    /**
     * Paging is by page number, 10 comments per request, rather than by a time cursor as in the
     * post repositories.
     */
    private void loadComments(final Application application, final String postId, final int pageIndex, ExploreCommentItemDataModel headerItem){
        final CommentsState st = state.getValue();
        if (st.status == 0) {
            //already in progress
            return;
        }

        st.status = 0;

        publishState(st,false);

        GetCommentReqModel getCommentReqModel = new GetCommentReqModel();
        getCommentReqModel.post_id = postId;
        getCommentReqModel.page_index = pageIndex;
        getCommentReqModel.page_size = 10;
        CoreApiRequest<ArrayList<GetCommentGson>> coreRequest = new CoreApiRequest<ArrayList<GetCommentGson>>(application, "935a9ed4-37fe-e811-8207-1831bfb60712", getCommentReqModel) {
        };

        // onSuccess runs only when the request succeeds, so a failed page leaves the items
        // untouched and only the status step below reacts. On page 0 the list is rebuilt with the
        // header first, so with 10 comments newItemsStart is 1 and 11 items are held.
        Task<CommentsState> task = coreRequest.execute().onSuccess((Continuation<ArrayList<GetCommentGson>, CommentsState>) task1 -> {
            CommentsState st1 = state.getValue();
                if(pageIndex <=0){
                    st1.items = new ArrayList<>();
                    st1.endReached = false;
                    if(headerItem != null)
                     st1.items.add(headerItem);
                }
            ArrayList<GetCommentGson> res = task1.getResult();
            int togo = res == null ? 0 : res.size();
            if (togo < 1) {
                st1.newItemsStart = -1;
                st1.endReached = true;
            } else {
                st1.newItemsStart = st1.items.size();
                for (GetCommentGson getCommentGson: res) {
                    ExploreCommentItemDataModel item = new ExploreCommentItemDataModel();
                    // comment row below the post header
                    item.position = 1;
                    item.comment = getCommentGson;
                    st1.items.add(item);
                }
                st1.pageIndex = pageIndex;
                st1.endReached = false;
            }
            return st1;
        });

        // A cancelled request leaves status 2 (idle). A failure sets status 3 and endReached, so
        // loadMore stops until a refresh. Success sets status 1.
        task.continueWith((Continuation<CommentsState, Void>) task1 -> {
            CommentsState st1 = state.getValue();
            st1.status = 2;
            st1.errorMessage = "";
            if (!task1.isCancelled()) {
                if (task1.isFaulted()) {
                    st1.status = 3;
                    st1.errorMessage = task1.getError().getMessage();
                    st1.endReached = true;
                    Logger2.logError(task1.getError());
                } else if (task1.isCompleted()) {
                    st1.status = 1;
                }
            }
            publishState(st1,true);
            return null;
        });
    }

    /**
     * After a refresh pageIndex is 0, so the next call requests page 1. headerItem only supplies
     * the post id here; null is passed on so the header is not added a second time.
     */
    public void loadMore(final Application application, ExploreCommentItemDataModel headerItem) {
        if (getState().getValue().endReached) {
            CommentsState st = getState().getValue();
            publishState(st,false);
            return;
        }
        loadComments(application,headerItem.post.post_id,getState().getValue().pageIndex + 1,null);
    }

    public void refresh(final Application application,ExploreCommentItemDataModel headerItem) {
        loadComments(application,headerItem.post.post_id,0,headerItem);
    }

    public LiveData<CommentsState> getState() {
        return state;
    }

    /**
     * Puts the given item at index 0, where refresh places the header, without republishing. The
     * request's failure is only logged, so the local change stays.
     */
    public void toggleLike(final Application application, ExploreCommentItemDataModel item){
        // only the post header row can be liked
        if(item.position ==0) {
            PutPostLikeReqModel reqModel = new PutPostLikeReqModel();
            reqModel.post_id = item.post.post_id;
            reqModel.type = item.post.my_like;
            CommentsState st = state.getValue();
            if(st != null && st.items != null){
                List<ExploreCommentItemDataModel> stItems = st.items;
                stItems.set(0,item);
            }

            CoreApiRequest<Void> coreRequest = new CoreApiRequest<Void>(application, "a15a9ed4-37fe-e811-8207-1831bfb60712", reqModel) {
            };
            coreRequest.execute().continueWith((Continuation<Void, Void>) task -> {
                if(task.isFaulted()){
                    Logger2.logError(task.getError());
                }
                return null;
            });

        }

    }

    public static final class CommentsState extends PagedState<ExploreCommentItemDataModel> {
    }
}
