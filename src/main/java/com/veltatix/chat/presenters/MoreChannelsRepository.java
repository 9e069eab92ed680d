/*
 * Fetches the channel suggestions for one category and keeps the latest result in a shared
 * LiveData. refresh calls loadChannels, which sets status 0 to block overlapping loads, sends the
 * category code, and records success or failure in the same state object when the request
 * completes. setLoadingState swaps in a fresh empty state.
 */
package com.veltatix.chat.presenters;

import android.app.Application;
import android.arch.lifecycle.LiveData;

import com.veltatix.chat.api.requestmodels.GetMoreChannelsReqModel;
import com.veltatix.chat.api.responsemodels.GetMoreChannelsGson;
import com.weldania.api.CoreApiRequest;
import com.weldania.ui.Toaster;

import bolts.Continuation;
import bolts.Task;

public class MoreChannelsRepository {
    // For Singleton instantiation
    private static MoreChannelsRepository instance = null;
    private final android.arch.lifecycle.MutableLiveData<MoreChannelsState> stateLiveData = new android.arch.lifecycle.MutableLiveData<>();

    public static final class MoreChannelsState extends LoadableState {
        public GetMoreChannelsGson                  channels;

        public MoreChannelsState() {
            // Starts with an empty response object, so observers never see a null channels field.
            channels = new GetMoreChannelsGson();
        }
    }

    private MoreChannelsRepository() {
        // Seeds the LiveData so getValue later finds a state; setValue requires the main thread.
        publish(new MoreChannelsState(), false);
    }

    public static MoreChannelsRepository getInstance() {
        if (instance == null) {
            synchronized(MoreChannelsRepository.class) {
                if (instance == null) {
                    instance = new MoreChannelsRepository();
                }
            }
        }
        return instance;
    }

    private void publish(MoreChannelsState holder, boolean postOnMainThread) {
        if (postOnMainThread) {
            stateLiveData.postValue(holder);
        } else {
            stateLiveData.setValue(holder);
        }
    }

    private void loadChannels(final Application app, String channelCategoryCd) {
        // Validate if it is loading
        MoreChannelsState st = stateLiveData.getValue();
        if (st.status == 0)
            return;

        // Published before the request, so observers see loading and a second refresh returns
        // early.
        st.status = 0;
        publish(st, false);

        GetMoreChannelsReqModel model = new GetMoreChannelsReqModel();
        // A new request model each call, so the category of one refresh does not carry into the
        // next.
        model.channel_category_cd = channelCategoryCd;

        CoreApiRequest request =
                new CoreApiRequest<GetMoreChannelsGson>(app, "975a9ed4-37fe-e811-8207-1831bfb60712", model) {};
        request.execute()
            .continueWith(new Continuation<GetMoreChannelsGson, Void>() {
                @Override
                public Void then(Task<GetMoreChannelsGson> task) throws Exception {
                    MoreChannelsState st = stateLiveData.getValue();
                    if (task.isCancelled() == true) {

                    } else if (task.isFaulted() == true) {
                        // Status 3 marks a failure; the message is kept in the state and also
                        // shown as a toast.
                        st.status = 3;
                        st.errorMessage = task.getError().getMessage();
                        Toaster.show(app, task.getError().getMessage());
                    } else {
                        st.status = 1;

                        GetMoreChannelsGson channels = task.getResult();
                        // A null result keeps the channels from the previous load.
                        if (channels != null) {
                            st.channels = channels;
                        }
                        // Posted because this callback may run off the main thread.
                        publish(st, true);
                    }
                    return null;
                }
            });
    }

    /**
     * @param app Application context used by the requests
     */
    public void refresh(Application app, String channelCategoryCd) {
        loadChannels(app, channelCategoryCd);
    }

    public void setLoadingState(boolean isLoading) {
        MoreChannelsRepository.MoreChannelsState st = new MoreChannelsRepository.MoreChannelsState();
        // Replaces the state with an empty one; true sets status 0, which makes later refresh
        // calls return early until another status is published.
        st.status = isLoading ? 0 : 2;
        publish(st, false);
    }

    public LiveData<MoreChannelsRepository.MoreChannelsState> getLiveData() {
        return stateLiveData;
    }
}
