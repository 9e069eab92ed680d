/*
 * Loads partner links page by page into a shared list held in one LiveData. refresh asks for page
 * 0 and loadNextPage for one past the last page that returned links. loadPartnerLinks blocks
 * overlapping loads with status 0 and sends the page index with a fixed page size. It then runs
 * two continuations: the first merges the page into the state or rethrows an error, the second
 * sets the final status and posts the state. reset replaces the singleton together with its
 * LiveData.
 */
package com.veltatix.chat.presenters;

import android.app.Application;
import android.arch.lifecycle.LiveData;

import com.veltatix.chat.api.requestmodels.GetPartnerLinkListReqModel;
import com.veltatix.chat.api.responsemodels.GetPartnerLinkListGson;
import com.weldania.api.CoreApiRequest;
import com.weldania.utils.Logger2;

import java.util.ArrayList;

import bolts.Continuation;
import bolts.Task;

public class PartnerLinkRepository {
    // For Singleton instantiation
    private static PartnerLinkRepository instance = null;
    private final android.arch.lifecycle.MutableLiveData<PartnerLinkRepository.PartnerLinkState> liveData = new android.arch.lifecycle.MutableLiveData<>();

    public static final class PartnerLinkState extends PagedState<GetPartnerLinkListGson.PartnerLinkGson> {

    }

    private PartnerLinkRepository() {
        // Seeds the LiveData so getValue later finds a state; setValue requires the main thread.
        publish(new PartnerLinkState(), false);
    }

    public static PartnerLinkRepository getInstance() {
        if (instance == null) {
            synchronized(PartnerLinkRepository.class) {
                if (instance == null) {
                    instance = new PartnerLinkRepository();
                }
            }
        }
        return instance;
    }

    private void loadPartnerLinks(Application app, int pageIndex) {
        // Validate if it is loading
        PartnerLinkState st = liveData.getValue();
        if (st.status == 0)
            return;

        // Published before the request, so observers see loading and a second call returns early.
        st.status = 0;
        publish(st, false);

        // Create Request Model
        GetPartnerLinkListReqModel model = new GetPartnerLinkListReqModel();
        // Paging here is by index, not by time: each request asks for ten links. Example: refresh
        // sends page_index 0, and the next loadNextPage sends page_index 1.
        model.page_index = pageIndex;
        model.page_size = 10;

        new CoreApiRequest<GetPartnerLinkListGson>(app, "b85b4727-598b-e911-aa10-9ee1e11f3927", model) {}
                .execute()
                .continueWith(new Continuation<GetPartnerLinkListGson, PartnerLinkState>() {
                    @Override
                    public PartnerLinkState then(Task<GetPartnerLinkListGson> task) throws Exception {
                        if (task.isCancelled() == true) {

                        } else {
                            if (task.isFaulted() == true) {
                                // Rethrowing makes this step's own task faulted, so the next
                                // continuation records the error.
                                throw task.getError();
                            } else if (task.isCompleted() == true) {
                                PartnerLinkState st = liveData.getValue();
                                // Page 0 drops the links loaded before.
                                if (pageIndex <= 0) {
                                    st.items = new ArrayList<>();
                                    st.endReached = false;
                                }

                                GetPartnerLinkListGson model = task.getResult();
                                // A null response and a null list both count as an empty page.
                                if (model != null && model.list != null) {
                                    int count = model.list.size();
                                    if (count > 0) {
                                        st.newItemsStart = st.items.size();
                                        st.items.addAll(model.list);
                                        // pageIndex advances only when the page held links, so the
                                        // next request asks for the following index.
                                        st.pageIndex = pageIndex;
                                        st.endReached = false;
                                        return st;
                                    }
                                }

                                // End of page
                                st.newItemsStart = -1;
                                // An empty page ends paging; newItemsStart of -1 means no new
                                // rows.
                                st.endReached = true;
                                return st;
                            }
                        }
                        return null;
                    }
                }).continueWith(new Continuation<PartnerLinkState, Void>() {
                @Override
                public Void then(Task<PartnerLinkState> task) throws Exception {
                    PartnerLinkState st = liveData.getValue();
                    // Status 2 stays only if no branch below applies; success sets 1, failure sets
                    // 3 with the message kept.
                    st.status = 2;
                    st.errorMessage = "";
                    if (task.isCancelled() == true) {

                    } else {
                        if (task.isFaulted() == true) {
                            st.status = 3;
                            st.errorMessage = task.getError().getMessage();
                            // After an error loadNextPage sends no more requests; only a refresh
                            // loads again.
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

    private void publish(PartnerLinkState holder, boolean postOnMainThread) {
        if (postOnMainThread) {
            liveData.postValue(holder);
        } else {
            liveData.setValue(holder);
        }
    }

    public static PartnerLinkRepository reset() {
        // Drops the current instance so the next one has a new LiveData and an empty state;
        // observers of the old LiveData get no further updates.
        instance = null;
        return getInstance();
    }

    /**
     * @param app Application context used by the requests
     */
    public void refresh(Application app) { loadPartnerLinks(app, 0); }

    /**
     * @param app Application context used by the requests
     */
    public void loadNextPage(Application app) {
        if (getLiveData().getValue().endReached == true) {
            // At the end no request is sent; the unchanged state is published again so observers
            // still get a callback.
            publish(getLiveData().getValue(), false);
            return;
        }
        loadPartnerLinks(app, getLiveData().getValue().pageIndex + 1);
    }

    public LiveData<PartnerLinkRepository.PartnerLinkState> getLiveData() {
        return liveData;
    }
}
