/*
 * Keeps one process-wide list of posts from all channels in a LiveData the UI observes. refresh
 * sends the epoch as the cursor and replaces the list. loadMore sends the last loaded post's
 * publish time and appends. A first continuation folds the response into the shared state and
 * rethrows failures; a second sets the status and publishes via postValue. toggleLike updates a
 * row locally and sends the like request.
 */
package com.veltatix.chat.presenters;

import android.app.Application;
import android.arch.lifecycle.LiveData;

import com.veltatix.chat.api.requestmodels.GetGlobeanPostsReqModel;
import com.veltatix.chat.api.requestmodels.PutPostLikeReqModel;
import com.veltatix.chat.api.responsemodels.GetPostsGson;
import com.weldania.api.CoreApiRequest;
import com.weldania.utils.Logger2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import bolts.Continuation;
import bolts.Task;

public class GlobalPostRepository {
    private static GlobalPostRepository instance;
    private final android.arch.lifecycle.MutableLiveData<GlobalPostsState> state = new android.arch.lifecycle.MutableLiveData<>();

    private GlobalPostRepository() {
        final GlobalPostRepository.GlobalPostsState st = new GlobalPostRepository.GlobalPostsState();
        publishState(st,false);
    }

    public static GlobalPostRepository getInstance() {
        if (instance == null) {
            synchronized (GlobalPostRepository.class) {
                if (instance == null) {
                    instance = new GlobalPostRepository();
                }
            }
        }
        return instance;
    }

    private void publishState(GlobalPostsState st, boolean background) {
        if (background) {
            state.postValue(st);
        } else {
            state.setValue(st);
        }
    }

    public static GlobalPostRepository reset() {
        instance = null;
        return getInstance();
    }

    private void loadPosts(final Application application, final int badge) {
        final GlobalPostsState st = state.getValue();
        // status 0 means a load is running; returning keeps two requests from appending to the
        // same list.
        if (st.status == 0) {
            //already in progress
            return;
        }

        st.status = 0;

        publishState(st,false);

        GetGlobeanPostsReqModel reqModel = new GetGlobeanPostsReqModel();

        // A refresh sends new Date(0), the epoch; later pages send the last loaded post's publish
        // time as the cursor.
        reqModel.dt_last_modified = badge <= 0 ? new Date(0): new Date(st.lastPublishedTime);

        CoreApiRequest<ArrayList<GetPostsGson>> coreRequest = new CoreApiRequest<ArrayList<GetPostsGson>>(application, "955a9ed4-37fe-e811-8207-1831bfb60712", reqModel) {
        };

        Task<GlobalPostsState> task = coreRequest.execute().continueWith((Continuation<ArrayList<GetPostsGson>, GlobalPostsState>) task1 -> {
            GlobalPostsState st1 = state.getValue();
            if (!task1.isCancelled()) {
                if (task1.isFaulted()) {
                    // Rethrowing passes the request's error on, so the status step below sees a
                    // faulted task and sets status 3.
                    throw task1.getError();
                } else if (task1.isCompleted()) {
                    if(badge <=0){
                        st1.items = new ArrayList<>();
                        st1.endReached = false;
                    }
                    ArrayList<GetPostsGson> res = task1.getResult();
                    int count = res == null ? 0 : res.size();
                    if (count < 1) {
                        st1.newItemsStart = -1;
                        st1.endReached = true;
                    } else {
                        // With 20 posts held and 20 arriving, newItemsStart is 20 and 40 are held.
                        // The cursor comes from the 40th post's dt_published.
                        st1.newItemsStart = st1.items.size();
                        st1.items.addAll(res);
                        st1.pageIndex = badge;
                        st1.lastPublishedTime = res.get(count -1).dt_published.getTime();
                        st1.endReached = false;
                    }

                    return st1;
                }
            }
            return null;
        });

        // Failure sets status 3 and endReached, so loadMore stops until a refresh; success sets
        // status 1.
        task.continueWith((Continuation<GlobalPostsState, Void>) task1 -> {
            GlobalPostsState st1 = state.getValue();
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
     * pageIndex starts at -1, so a first loadMore asks for badge 0, which behaves like refresh.
     * When endReached is set, the state is only republished.
     */
    public void loadMore(final Application application) {
        if (getState().getValue().endReached) {
            GlobalPostsState st = getState().getValue();
            publishState(st,false);
            return;
        }
        loadPosts(application,getState().getValue().pageIndex + 1);
    }

    public void refresh(final Application application) {
        loadPosts(application,0);
    }

    public LiveData<GlobalPostsState> getState() {
        return state;
    }

    /**
     * There is no header row, so the search starts at index 0. The matching row is replaced
     * without republishing, and a failed request is only logged.
     */
    public void toggleLike(final Application application, GetPostsGson item){
        PutPostLikeReqModel reqModel = new PutPostLikeReqModel();
        reqModel.post_id = item.post_id;
        reqModel.type = item.my_like;

        GlobalPostsState st = state.getValue();

        if(st != null && st.items != null){
            List<GetPostsGson> stItems = st.items;
            for (int i=0;i<stItems.size();i++){
                GetPostsGson getPostsGson = stItems.get(i);
                if(reqModel.post_id.equals(getPostsGson.post_id)){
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

    public static final class GlobalPostsState extends PagedState<GetPostsGson> {
    }
}
