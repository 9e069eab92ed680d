/*
 * Keeps one process-wide paged list of channel rows in a LiveData that the UI observes: a channel
 * header followed by post rows. refresh first requests the channel detail and then the newest
 * posts. loadMore requests older posts, using the publish time of the last loaded post as the
 * cursor. Every step mutates the same ChannelPostsState object and republishes it, with setValue
 * when a load starts and with postValue when the request chain ends. status 0 acts as the guard
 * that stops a second load while one is running.
 */
package com.veltatix.chat.presenters;

import android.app.Application;
import android.arch.lifecycle.LiveData;

import com.veltatix.chat.adapters.ChannelDetailAdapter;
import com.veltatix.chat.api.requestmodels.GetChannelDetailReqModel;
import com.veltatix.chat.api.requestmodels.GetChannelPostsReqModel;
import com.veltatix.chat.api.requestmodels.PutPostLikeReqModel;
import com.veltatix.chat.api.responsemodels.GetChannelDetailGson;
import com.veltatix.chat.api.responsemodels.GetPostsGson;
import com.weldania.api.CoreApiRequest;
import com.weldania.utils.Logger2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import bolts.Capture;
import bolts.Continuation;
import bolts.Task;

public class ChannelPostRepository {
    private static ChannelPostRepository instance;
    private final android.arch.lifecycle.MutableLiveData<ChannelPostsState> state = new android.arch.lifecycle.MutableLiveData<>();

    private ChannelPostRepository() {
        final ChannelPostsState st = new ChannelPostsState();
        // Publishing an idle empty state at construction means getState().getValue() is non-null
        // for every caller of getInstance.
        publishState(st,false);
    }

    public static ChannelPostRepository getInstance() {
        if (instance == null) {
            synchronized (ChannelPostRepository.class) {
                if (instance == null) {
                    instance = new ChannelPostRepository();
                }
            }
        }
        return instance;
    }

    /**
     * postValue can be called from the request threads and is delivered later on the main thread;
     * setValue delivers at once and must run on the main thread.
     */
    private void publishState(ChannelPostsState st, boolean background) {
        if (background) {
            state.postValue(st);
        } else {
            state.setValue(st);
        }
    }

    /**
     * Drops the singleton and builds a new one with a fresh idle state; observers still attached
     * to the old instance's LiveData get no updates from the new one.
     */
    public static ChannelPostRepository reset() {
        instance = null;
        return getInstance();
    }

    private Task<ArrayList<GetPostsGson>> requestPosts(final Application application, GetChannelPostsReqModel reqModel){
        CoreApiRequest<ArrayList<GetPostsGson>> coreRequest = new CoreApiRequest<ArrayList<GetPostsGson>>(application, "925a9ed4-37fe-e811-8207-1831bfb60712", reqModel) {
        };

        return coreRequest.execute();
    }

    /**
     * Status starts at 2, so a cancelled chain ends idle. A failure sets status 3 and endReached,
     * which blocks loadMore until the next refresh. On success rows are appended: with 12 rows
     * held and 10 posts arriving, newItemsStart becomes 12 and 22 rows are held.
     */
    private Void handlePostsResult(Task<ArrayList<GetPostsGson>> task, int badge){
        ChannelPostsState st = state.getValue();

        st.status = 2;
        st.errorMessage = "";

        if (!task.isCancelled()) {
            if (task.isFaulted()) {
                st.status = 3;
                st.errorMessage = task.getError().getMessage();
                st.endReached = true;
            } else if (task.isCompleted()) {
                st.status = 1;
                ArrayList<GetPostsGson> res = task.getResult();
                List<ChannelDetailAdapter.ChannelItem> items = new ArrayList<>();
                // A refresh clears endReached before the result is examined, so an empty first
                // page still ends with endReached true just below.
                if(badge <=0){
                    st.endReached = false;
                }
                if (res == null || res.size() < 1) {
                    st.newItemsStart = -1;
                    st.endReached = true;
                } else {
                    for (int i = 0; i < res.size(); i++) {
                        ChannelDetailAdapter.ChannelItem item = new ChannelDetailAdapter.ChannelItem();
                        // post row
                        item.viewType = 0;
                        item.post = res.get(i);
                        items.add(item);
                    }

                    st.newItemsStart = st.items.size();
                    // The last received post's dt_published becomes the cursor sent as
                    // dt_last_modified on the next loadMore.
                    st.lastPublishedTime = items.get(items.size() -1).post.dt_published.getTime();
                    st.pageIndex = badge;
                    st.items.addAll(items);
                    st.endReached = false;
                }
            }
        }

        publishState(st,true);

        return null;
    }

    private void loadPosts(final Application application, final String channel, final int badge) {
        final ChannelPostsState st = state.getValue();
        // status 0 means a load is running; returning here keeps two chains from appending to the
        // same list.
        if (st.status == 0) {
            //already in progress
            return;
        }

        st.status = 0;

        // This uses setValue, so loadPosts, and with it refresh and loadMore, must be called on
        // the main thread.
        publishState(st,false);

        final Capture<Integer> pageIndexRef = new Capture<>(badge);

        GetChannelPostsReqModel postsReqModel = new GetChannelPostsReqModel();
        postsReqModel.channel_id = channel;

        Task<ArrayList<GetPostsGson>> task = null;

        // A refresh asks for posts up to the current time; later pages ask relative to the last
        // loaded post's publish time.
        postsReqModel.dt_last_modified = badge <= 0 ? new Date() : new Date(st.lastPublishedTime);

        if(badge <= 0){
            GetChannelDetailReqModel reqModel = new GetChannelDetailReqModel();
            reqModel.channel_id = channel;
            final Capture<GetChannelPostsReqModel> postsReqholder = new Capture<>(postsReqModel);
            CoreApiRequest<ArrayList<GetChannelDetailGson>> coreRequest = new CoreApiRequest<ArrayList<GetChannelDetailGson>>(application, "915a9ed4-37fe-e811-8207-1831bfb60712", reqModel) {
            };
            // onSuccessTask runs only if the detail request succeeds; a failed detail request
            // skips the posts request and reaches handlePostsResult as a fault. On success the
            // item list is replaced here, before any posts arrive, with just the header row, or
            // left empty when no detail came back.
            task = coreRequest.execute().onSuccessTask((Continuation<ArrayList<GetChannelDetailGson>, Task<ArrayList<GetPostsGson>>>) task1 -> {
                List<ChannelDetailAdapter.ChannelItem> items = new ArrayList<>();
                ChannelDetailAdapter.ChannelItem headItem = new ChannelDetailAdapter.ChannelItem();
                // channel header row
                headItem.viewType = 1;
                ChannelPostsState st12 = state.getValue();
                if (pageIndexRef.get() <= 0) {
                    st12.items = new ArrayList<>();
                    ArrayList<GetChannelDetailGson> res = task1.getResult();

                    if (res.size() > 0) {
                        headItem.channel = res.get(0);
                        items.add(headItem);
                        st12.items.addAll(items);
                    }
                }

                return requestPosts(application, postsReqholder.get());
            });
        }
        else {
            task = requestPosts(application,postsReqModel);
        }


        // continueWith runs for success, failure and cancellation alike, so status leaves 0
        // however the chain ends.
        task.continueWith((Continuation<ArrayList<GetPostsGson>, Void>) task1 -> handlePostsResult(task1,pageIndexRef.get()));
    }

    /**
     * pageIndex starts at -1, so a loadMore before any load asks for badge 0 and takes the refresh
     * path. When endReached is set, the current state is only republished, so observers still get
     * a callback without a request.
     */
    public void loadMore(final Application application,String channelId) {
        if (getState().getValue().endReached) {
            ChannelPostsState st = getState().getValue();
            publishState(st,false);
            return;
        }
        loadPosts(application,channelId,getState().getValue().pageIndex + 1);
    }

    public void refresh(final Application application, String channelId) {
        loadPosts(application, channelId,0);
    }

    public LiveData<ChannelPostsState> getState() {
        return state;
    }

    /**
     * Only post rows (viewType 0) are sent. The row with the same post_id is replaced by the given
     * item without republishing. The request's failure is only logged, so the local change stays.
     */
    public void toggleLike(final Application application, ChannelDetailAdapter.ChannelItem item){
        if(item.viewType ==0) {
            PutPostLikeReqModel reqModel = new PutPostLikeReqModel();
            reqModel.post_id = item.post.post_id;
            reqModel.type = item.post.my_like;
            ChannelPostsState st = state.getValue();
            if(st != null && st.items != null){
            List<ChannelDetailAdapter.ChannelItem> stItems = st.items;
            // The loop starts at 1 because after a refresh with details index 0 is the channel
            // header row, whose post field is not assigned here.
            for (int i=1;i< stItems.size();i++){
                ChannelDetailAdapter.ChannelItem channelItem = stItems.get(i);
                if(reqModel.post_id.equals(channelItem.post.post_id)){
                    stItems.set(i,item);
                    break;
                }
            }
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

    public static final class ChannelPostsState extends PagedState<ChannelDetailAdapter.ChannelItem> {
    }
}
