/*
 * Loads one member's posts page by page into a list whose first item is a pseudo post carrying the
 * member's name, display name and avatar. refresh loads page 0 and loadNextPage the following
 * index, and both go through loadMemberPosts. That method blocks overlapping loads with status 0
 * and sends the publish time of the last loaded post as the paging cursor. It then runs two
 * continuations: one merges the page into the shared state, the other sets the final status and
 * posts it. likePost updates a post locally and sends the like in the background, and reset
 * replaces the singleton together with its LiveData.
 */
package com.veltatix.chat.presenters;

import android.app.Application;
import android.arch.lifecycle.LiveData;

import com.veltatix.chat.api.requestmodels.GetSelectedMemberPostsReqModel;
import com.veltatix.chat.api.requestmodels.PutPostLikeReqModel;
import com.veltatix.chat.api.responsemodels.GetPostsGson;
import com.weldania.api.CoreApiRequest;
import com.weldania.utils.Logger2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import bolts.Continuation;
import bolts.Task;

public class MemberPostRepository {
    private static MemberPostRepository                     instance = null;
    private final android.arch.lifecycle.MutableLiveData<MemberPostsState> liveData = new android.arch.lifecycle.MutableLiveData<>();
    /**
     * Reused for every page; only dt_last_modified and user_name are rewritten before each
     * request.
     */
    private GetSelectedMemberPostsReqModel                  memberRequest;

    public static final class MemberPostsState extends PagedState<GetPostsGson> {

    }

    private MemberPostRepository() {
        memberRequest = new GetSelectedMemberPostsReqModel();
        // Seeds the LiveData so getValue later finds a state; setValue requires the main thread.
        publish(new MemberPostsState(), false);
    }

    public static MemberPostRepository getInstance() {
        if (instance == null) {
            synchronized(MemberPostRepository.class) {
                if (instance == null) {
                    instance = new MemberPostRepository();
                }
            }
        }
        return instance;
    }

    /**
     * A pageIndex of 0 or less restarts the list; higher values append after the posts already
     * held.
     */
    private void loadMemberPosts(Application app, final int pageIndex,
                                 final String userName, final String userNickname,
                                 final String userAvatarUrl) {
        MemberPostsState st = liveData.getValue();
        if (st.status == 0)
            return;

        st.status = 0;
        publish(st, false);

        // Page 0 sends the epoch, Date(0); later pages send the publish time of the last post
        // already loaded. Example: if page 0 ended with a post published at 1000 ms, page 1 is
        // requested with Date(1000).
        memberRequest.dt_last_modified = (pageIndex <= 0 ? new Date(0) : new Date(st.lastPublishedTime));

        memberRequest.user_name = userName;

        new CoreApiRequest<ArrayList<GetPostsGson>>(app, "9a5a9ed4-37fe-e811-8207-1831bfb60712", memberRequest) {}
                .execute()
                .continueWith(new Continuation<ArrayList<GetPostsGson>, MemberPostsState>() {
                    @Override
                    public MemberPostsState then(Task<ArrayList<GetPostsGson>> task) throws Exception {
                        if (task.isCancelled() == true) {

                        } else {
                            if (task.isFaulted() == true) {
                                // Rethrowing makes this step's own task faulted, so the next
                                // continuation records the error.
                                throw task.getError();
                            } else if (task.isCompleted() == true) {
                                MemberPostsState st = liveData.getValue();
                                if (pageIndex <= 0) {
                                    st.items = new ArrayList<>();
                                    // First item holds the member's name, display name and avatar
                                    GetPostsGson pseudoMember = new GetPostsGson();
                                    pseudoMember.author_username = userName;
                                    pseudoMember.author_display_name = userNickname;
                                    pseudoMember.author_avatar_url = userAvatarUrl;
                                    st.items.add(pseudoMember);
                                    st.endReached = false;
                                }

                                ArrayList<GetPostsGson> list = task.getResult();
                                if (list != null) {
                                    int count = list.size();
                                    if (count > 0) {
                                        // Index of the first appended post; on page 0 the pseudo
                                        // item sits at index 0, so this is 1 when the page has
                                        // posts.
                                        st.newItemsStart = st.items.size();
                                        st.items.addAll(list);
                                        st.pageIndex = pageIndex;
                                        // The last post's publish time becomes the cursor for the
                                        // next page; dt_published must be set on it.
                                        st.lastPublishedTime = list.get(count - 1).dt_published.getTime();
                                        st.endReached = false;

                                        return st;
                                    }
                                }

                                // End of page
                                st.newItemsStart = -1;
                                // A null or empty page ends paging; pageIndex keeps its old value
                                // and newItemsStart of -1 means no new rows.
                                st.endReached = true;
                                return st;
                            }
                        }
                        return null;
                    }
                }).continueWith(new Continuation<MemberPostsState, Void>() {
            @Override
            public Void then(Task<MemberPostsState> task) throws Exception {
                MemberPostsState st = liveData.getValue();
                // Status 2 stays only if no branch below applies; success sets 1, failure sets 3
                // with the message kept.
                st.status = 2;
                st.errorMessage = "";
                if (task.isCancelled() == true) {

                } else {
                    if (task.isFaulted() == true) {
                        st.status = 3;
                        st.errorMessage = task.getError().getMessage();
                        // After an error loadNextPage sends no more requests; only a refresh loads
                        // again.
                        st.endReached = true;
                        Logger2.logError(task.getError());
                    } else if (task.isCompleted() == true) {
                        st.status = 1;
                    }
                }
                publish(st, true);
                return null;
            }
        });
    }

    private void publish(MemberPostsState holder, boolean postOnMainThread) {
        if (postOnMainThread) {
            liveData.postValue(holder);
        } else {
            liveData.setValue(holder);
        }
    }

    public static MemberPostRepository reset() {
        // Drops the current instance so the next one has a new LiveData and an empty state;
        // observers of the old LiveData get no further updates.
        instance = null;
        return getInstance();
    }
    /**
     * Puts the passed post, carrying its my_like value, in place of the first item with the same
     * post_id, then sends that value to the server. The list is changed in place without
     * publishing, and a failed request is only logged, so the local change stays either way.
     */
    public void likePost(Application app, GetPostsGson post) {
        PutPostLikeReqModel model = new PutPostLikeReqModel();
        model.post_id = post.post_id;
        model.type = post.my_like;

        MemberPostsState st = liveData.getValue();
        if (st != null) {
            List<GetPostsGson> items = st.items;
            if (items != null) {
                for (int i = 0; i < items.size(); i ++) {
                    // The argument's post_id must not be null, since equals is called on it.
                    if (model.post_id.equals(items.get(i).post_id)) {
                        items.set(i, post);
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
    public void refresh(Application app,
                        final String userName, final String userNickname,
                        final String userAvatarUrl) {
        loadMemberPosts(app, 0,
                userName, userNickname, userAvatarUrl);
    }

    /**
     * @param app Application context used by the requests
     */
    public void loadNextPage(Application app,
                             final String userName, final String userNickname,
                             final String userAvatarUrl) {
        // At the end of the list no request is sent; the unchanged state is published again so
        // observers still get a callback.
        if (getLiveData().getValue().endReached == true) {
            publish(getLiveData().getValue(), false);
            return;
        }
        // Asks for one page past the last page that returned posts.
        loadMemberPosts(app, getLiveData().getValue().pageIndex + 1,
                userName, userNickname, userAvatarUrl);
    }

    public LiveData<MemberPostRepository.MemberPostsState> getLiveData() {
        return liveData;
    }
}
