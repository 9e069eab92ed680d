/*
 * Loads a paged post feed that is either the general moments feed or one member's posts, and both
 * share one state and one LiveData. loadPosts is the single entry from refresh and loadNextPage.
 * It blocks overlapping loads with status 0, sets the paging cursor on both request models, and
 * calls loadMomentPosts when userName is empty or loadMemberPosts otherwise. Each loader chains a
 * merge step that appends the page to the shared state and a final step that sets the status and
 * posts the state. likePost patches a post locally and sends the like, and reset replaces the
 * singleton.
 */
package com.veltatix.chat.presenters;

import android.app.Application;
import android.arch.lifecycle.LiveData;

import com.veltatix.chat.api.requestmodels.GetMomentPostsReqModel;
import com.veltatix.chat.api.requestmodels.GetSelectedMemberPostsReqModel;
import com.veltatix.chat.api.requestmodels.PutPostLikeReqModel;
import com.veltatix.chat.api.responsemodels.GetPostsGson;
import com.weldania.api.CoreApiRequest;
import com.weldania.ui.Toaster;
import com.weldania.utils.Logger2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import bolts.Continuation;
import bolts.Task;

public final class MomentPostRepository {
    // For Singleton instantiation
    private static MomentPostRepository                         instance = null;
    /**
     * The single current state, read back and changed in place by both loaders.
     */
    private final android.arch.lifecycle.MutableLiveData<MomentPostsState>    stateLiveData = new android.arch.lifecycle.MutableLiveData<>();
    /**
     * Request models kept across calls; loadPosts rewrites their cursor before each load.
     */
    private GetMomentPostsReqModel                              momentRequest;
    private GetSelectedMemberPostsReqModel                      memberRequest;

    public static final class MomentPostsState extends PagedState<GetPostsGson> {

    }

    private MomentPostRepository() {
        momentRequest = new GetMomentPostsReqModel();
        memberRequest = new GetSelectedMemberPostsReqModel();
        // Seeds the LiveData so getValue later finds a state; this setValue requires the main
        // thread.
        publish(2, new MomentPostsState(), "", false);
    }

    public static MomentPostRepository getInstance() {
        if (instance == null) {
            synchronized(MomentPostRepository.class) {
                if (instance == null) {
                    instance = new MomentPostRepository();
                }
            }
        }
        return instance;
    }

    /**
     * setValue for callers on the main thread, postValue from request callbacks that may run
     * elsewhere.
     */
    private void publish(int status, MomentPostsState holder, String message, boolean postOnMainThread) {
        if (postOnMainThread) {
            stateLiveData.postValue(holder);
        } else {
            stateLiveData.setValue(holder);
        }
    }

    /**
     * Relies on loadPosts having set the loading status and momentRequest's cursor, since it
     * checks neither itself.
     */
    private void loadMomentPosts(Application app, final int pageIndex) {

        new CoreApiRequest<ArrayList<GetPostsGson>>(app, "965a9ed4-37fe-e811-8207-1831bfb60712", momentRequest) {}
            .execute()
            .continueWith(new Continuation<ArrayList<GetPostsGson>, MomentPostsState>() {
                @Override
                public MomentPostsState then(Task<ArrayList<GetPostsGson>> task) throws Exception {
                    MomentPostsState st = stateLiveData.getValue();
                    if (task.isCancelled() == true) {
                        return null;
                    }
                    // A failure shows a toast and ends paging but returns null instead of
                    // throwing, so the next step receives a completed task rather than a faulted
                    // one.
                    if (task.isFaulted() == true) {
                        Exception e = task.getError();
                        Toaster.show(app, e.getMessage());
                        st.endReached = true;
                        return null;
                    }

                    // Page 0 drops the old posts; unlike the member repository there is no pseudo
                    // header item, so new posts start at index 0.
                    if (pageIndex <= 0) {
                        st.items = new ArrayList<>();
                        st.endReached = false;
                    }

                    ArrayList<GetPostsGson> list = task.getResult();
                    if (list != null) {
                        int count = list.size();
                        if (count > 0) {
                            // Example: with 20 posts held and a page of 10, newItemsStart is 20
                            // and the list grows to 30.
                            st.newItemsStart = st.items.size();
                            st.items.addAll(list);
                            st.pageIndex = pageIndex;
                            // The last post's publish time is the cursor for the next page, so its
                            // dt_published must be set.
                            st.lastPublishedTime = list.get(count - 1).dt_published.getTime();
                            st.endReached = false;

                            return st;
                        }
                    }

                    // End of page
                    st.newItemsStart = -1;
                    // A null or empty page ends paging and leaves pageIndex unchanged.
                    st.endReached = true;
                    return st;
                }
            }).continueWith(new Continuation<MomentPostsState, Void>() {
                @Override
                public Void then(Task<MomentPostsState> task) throws Exception {
                    String errorMessage = "";

                    MomentPostsState st = stateLiveData.getValue();
                    // Starts at 2 and is raised to 1 on success or 3 on failure before the state
                    // is posted.
                    st.status = 2;
                    if (task.isCancelled() == true) {

                    } else {
                        if (task.isFaulted() == true) {
                            st.status = 3;
                            st.errorMessage = task.getError().getMessage();
                            errorMessage = task.getError().getMessage();
                            st.endReached = true;
                            // Paging stops after an error, so loadNextPage sends nothing until a
                            // refresh.
                            Logger2.logError(task.getError());
                        } else if (task.isCompleted() == true) {
                            st.status = 1;
                        }
                    }
                    // Posted because this callback may run off the main thread.
                    publish(st.status, st, errorMessage, true);
                    return null;
                }
            });
    }

    /**
     * Same merge and publish steps as loadMomentPosts, but against the member-posts request, whose
     * user_name is set here as well as in loadPosts.
     */
    private void loadMemberPosts(Application app, final int pageIndex, String userName) {
        memberRequest.user_name = userName;
        new CoreApiRequest<ArrayList<GetPostsGson>>(app, "9a5a9ed4-37fe-e811-8207-1831bfb60712", memberRequest) {}
                .execute()
                .continueWith(new Continuation<ArrayList<GetPostsGson>, MomentPostsState>() {
                    @Override
                    public MomentPostsState then(Task<ArrayList<GetPostsGson>> task) throws Exception {
                        MomentPostsState st = stateLiveData.getValue();
                        if (task.isCancelled() == true) {
                            return null;
                        }
                        // As in loadMomentPosts, a failure is shown and ends paging without
                        // faulting the chain.
                        if (task.isFaulted() == true) {
                            Exception e = task.getError();
                            Toaster.show(app, e.getMessage());
                            st.endReached = true;
                            return null;
                        }

                        // Page 0 starts a new list for this member.
                        if (pageIndex <= 0) {
                            st.items = new ArrayList<>();
                            st.endReached = false;
                        }

                        ArrayList<GetPostsGson> list = task.getResult();
                        if (list != null) {
                            int count = list.size();
                            if (count > 0) {
                                st.newItemsStart = st.items.size();
                                st.items.addAll(list);
                                st.pageIndex = pageIndex;
                                // Cursor for the member's next page, taken from the last post
                                // received.
                                st.lastPublishedTime = list.get(count - 1).dt_published.getTime();
                                st.endReached = false;

                                return st;
                            }
                        }

                        // End of page
                        st.newItemsStart = -1;
                        st.endReached = true;
                        return st;
                    }
                }).continueWith(new Continuation<MomentPostsState, Void>() {
            @Override
            public Void then(Task<MomentPostsState> task) throws Exception {
                String errorMessage = "";

                MomentPostsState st = stateLiveData.getValue();
                st.status = 2;
                if (task.isCancelled() == true) {

                } else {
                    if (task.isFaulted() == true) {
                        st.status = 3;
                        st.errorMessage = task.getError().getMessage();
                        errorMessage = task.getError().getMessage();
                        st.endReached = true;
                        Logger2.logError(task.getError());
                    } else if (task.isCompleted() == true) {
                        st.status = 1;
                    }
                }
                publish(st.status, st, errorMessage, true);
                return null;
            }
        });
    }

    public static MomentPostRepository reset() {
        // Drops the current instance so the next one has a new LiveData and an empty state;
        // observers of the old LiveData get no more updates.
        instance = null;
        return getInstance();
    }

    /**
     * A pageIndex of 0 restarts the feed; userName must be non-null because equals is called on
     * it.
     */
    private void loadPosts(Application app, final int pageIndex, String userName) {
        // Status 0 means a load is already running
        MomentPostsState st = stateLiveData.getValue();
        if (st.status == 0)
            return;

        // Set and published before any request, so observers see loading and a second call returns
        // early.
        st.status = 0;
        publish(st.status, st, "", false);

        // Both models get the same cursor whichever one is used: the epoch for page 0, otherwise
        // the last loaded post's publish time.
        momentRequest.dt_last_modified = (pageIndex <= 0 ? new Date(0) : new Date(st.lastPublishedTime));
        memberRequest.dt_last_modified = (pageIndex <= 0 ? new Date(0) : new Date(st.lastPublishedTime));
        memberRequest.user_name = userName;

        // An empty userName selects the general feed; any other value loads that member's posts
        // into the same state.
        if (userName.equals("")) {
            loadMomentPosts(app, pageIndex);
        } else {
            loadMemberPosts(app, pageIndex, userName);
        }
    }

    /**
     * Replaces the first item with the same post_id by the passed one and sends its my_like value;
     * the list is changed in place without publishing, and a failed request is only logged.
     */
    public void likePost(Application app, GetPostsGson item) {
        PutPostLikeReqModel model = new PutPostLikeReqModel();
        model.post_id = item.post_id;
        model.type = item.my_like;

        MomentPostsState st = stateLiveData.getValue();
        if (st != null) {
            List<GetPostsGson> items = st.items;
            if (items != null) {
                for (int i = 0; i < items.size(); i ++) {
                    // The argument's post_id must not be null, since equals is called on it.
                    if (model.post_id.equals(items.get(i).post_id)) {
                        items.set(i, item);
                        break;
                    }
                }
            }
        }

        new CoreApiRequest<Void>(app, "a15a9ed4-37fe-e811-8207-1831bfb60712", model) {}
                .execute()
                .continueWith(new Continuation<Void, Void>() {
                    @Override
                    public Void then(Task<Void> task) throws Exception {
                        if (task.isFaulted() == true) {
                            Logger2.logError(task.getError());
                        }
                        return null;
                    }
                })
        ;
    }

    /**
     * @param app Application context used by the requests
     */
    public void refresh(Application app, String userName) { loadPosts(app, 0, userName); }

    /**
     * @param app Application context used by the requests
     */
    public void loadNextPage(Application app, String userName) {
        // At the end nothing is requested; the unchanged state is published again with setValue,
        // so this path must run on the main thread.
        if (getLiveData().getValue().endReached == true) {
            Logger2.logDebug("d;;", "loadGlobeanPostNextPage@isEndOfPage");
            publish(0, getLiveData().getValue(), "", false);
            return;
        }
        // Asks for one page past the last page that returned posts.
        loadPosts(app, getLiveData().getValue().pageIndex + 1, userName);
    }

    public LiveData<MomentPostsState> getLiveData() {
        return stateLiveData;
    }
}
