/*
 * Loads sticker groups one page at a time from the server and publishes a single StickerGroupState
 * object through LiveData, shared process-wide by a lazily created singleton. refresh starts again
 * at page 0 and clears the list; loadNextPage requests pageIndex + 1 unless the end was reached. A
 * load marks the state as running with setValue, then two chained continuations merge the page
 * into the same state object and set its final status, which is posted. Because setValue is used
 * at the start, getInstance, refresh and loadNextPage have to be called on the main thread.
 */
package com.veltatix.chat.presenters;

import android.app.Application;
import android.arch.lifecycle.LiveData;

import com.veltatix.chat.api.requestmodels.GetStickerGroupListReqModel;
import com.veltatix.chat.api.responsemodels.GetStickerGroupListGson;
import com.veltatix.chat.api.responsemodels.StickerGroupGson;
import com.weldania.api.CoreApiRequest;
import com.weldania.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

public class StickerGroupRepository {

    /**
     * Created on first use by getInstance; resetInstance replaces it with a new repository whose
     * state is empty.
     */
    private static StickerGroupRepository instance = null;

    private final android.arch.lifecycle.MutableLiveData<StickerGroupState> stateLiveData = new android.arch.lifecycle.MutableLiveData<>();

    private StickerGroupRepository() {
        // Seeds the LiveData so later reads of getValue() have a state to work with.
        setState(new StickerGroupState(), false);
    }

    public static StickerGroupRepository getInstance() {
        // The outer check skips locking once an instance exists; the inner check stops two threads
        // from both creating one.
        if (instance == null) {
            synchronized (StickerGroupRepository.class) {
                if (instance == null) {
                    instance = new StickerGroupRepository();
                }
            }
        }
        return instance;
    }

    public static StickerGroupRepository resetInstance() {
        instance = null;
        return getInstance();
    }

    /**
     * page 0 or below replaces the list, and any higher page appends to it.
     */
    private void loadGroups(Application application, int page) {
        StickerGroupState repoState = stateLiveData.getValue();
        // status 0: a request is already running
        if (repoState.status == 0) {
            return;
        }

        repoState.status = 0;
        setState(repoState, false);
        String endpoint = "bede25bf-2202-4e89-9923-5a42a2317a08";

        GetStickerGroupListReqModel requestInput = new GetStickerGroupListReqModel();
        requestInput.order_dir = "asc";
        requestInput.page_index = page;

        CoreApiRequest<GetStickerGroupListGson> request = new CoreApiRequest<GetStickerGroupListGson>(
                application
                , endpoint
                , requestInput
        ) {
        };

        // A failure is rethrown so the next continuation sees the task as faulted. A cancelled
        // task yields null.
        request.execute().continueWith(new bolts.Continuation<GetStickerGroupListGson, StickerGroupState>() {
                          @Override
                          public StickerGroupState then(bolts.Task<GetStickerGroupListGson> task) throws Exception {
                              if (!task.isCancelled()) {

                                  if (task.isFaulted()) {
                                      throw task.getError();
                                  }

                                  if (task.isCompleted()) {
                                      StickerGroupState state = stateLiveData.getValue();
                                      List<StickerGroupGson> items = state.items;

                                      // A refresh starts a new list and clears endReached, so
                                      // paging can resume after an earlier end or failure.
                                      if (page <= 0) {
                                          items = new ArrayList<>();
                                          state.items = items;
                                          state.endReached = false;
                                      }
                                      GetStickerGroupListGson getStickerGroupListGson = task.getResult();
                                      // A non-empty page records where the new items begin; for
                                      // example, 20 items plus a page of 10 gives newItemsStart 20
                                      // and 30 items. An empty or missing page sets -1 and
                                      // endReached, and leaves pageIndex unchanged.
                                      if (getStickerGroupListGson != null && getStickerGroupListGson.list != null && getStickerGroupListGson.list.size() > 0) {
                                          state.newItemsStart = items.size();
                                          items.addAll(getStickerGroupListGson.list);
                                          state.pageIndex = page;
                                          state.endReached = false;
                                      } else {
                                          state.newItemsStart = -1;
                                          state.endReached = true;
                                      }

                                      return state;
                                  }
                              }

                              return null;
                          }
                      }
        ).continueWith(new bolts.Continuation<StickerGroupState, Void>() {
            @Override
            public Void then(bolts.Task<StickerGroupState> task) throws Exception {
                // Works on the stored state object, which the previous step changed in place.
                StickerGroupState state = stateLiveData.getValue();
                // status 2: finished, 3: failed, 1: completed
                state.status = 2;
                state.errorMessage = "";

                if (!task.isCancelled()) {

                    if (task.isFaulted()) {
                        state.status = 3;
                        state.errorMessage = task.getError().getMessage();
                        // A failure also sets endReached, so loadNextPage stops until a refresh.
                        state.endReached = true;
                        Logger2.logException(task.getError());
                    } else if (task.isCompleted()) {
                        state.status = 1;
                    }
                }

                // postValue is used because this continuation may run off the main thread.
                StickerGroupRepository.this.setState(state, true);
                return null;
            }
        });
    }

    private void setState(StickerGroupState state, boolean notify) {
        if (notify) {
            // setValue delivers at once but must run on the main thread, while postValue can be
            // called from any thread and delivers later.
            stateLiveData.postValue(state);
        } else {
            stateLiveData.setValue(state);
        }
    }

    public void refresh(Application application) {
        loadGroups(application, 0);
    }

    public void loadNextPage(Application application) {
        // When no pages remain, the unchanged state is set again so observers still get a result
        // without a request.
        if (getLiveData().getValue().endReached) {
            setState(getLiveData().getValue(), false);
            return;
        }
        // After a refresh pageIndex is 0, so the next request asks for page 1.
        loadGroups(application, getLiveData().getValue().pageIndex + 1);
    }

    public LiveData<StickerGroupState> getLiveData() {
        return stateLiveData;
    }

    /**
     * Adds no members of its own.
     */
    public static final class StickerGroupState extends PagedState<StickerGroupGson> {
    }
}
