/*
 * Fetches the list of public channels and holds it in a shared LiveData. refresh calls
 * loadPublicChannels, which sets status 0 to block overlapping loads, sends one request, and then
 * replaces the channel list and records success or failure in the same state object.
 * setLoadingState swaps in a fresh empty state.
 */
package com.veltatix.chat.presenters;

import android.app.Application;
import android.arch.lifecycle.LiveData;

import com.veltatix.chat.api.responsemodels.GetPublicChannelsGson;
import com.weldania.api.CoreApiRequest;

import java.util.ArrayList;
import java.util.List;

import bolts.Continuation;
import bolts.Task;

public final class PublicChannelRepository {
    private static PublicChannelRepository                          instance = null;
    private final android.arch.lifecycle.MutableLiveData<PublicChannelRepository.PublicChannelState> liveData = new android.arch.lifecycle.MutableLiveData<>();

    public static final class PublicChannelState extends LoadableState {
        public List<GetPublicChannelsGson>          publicChannels;

        public PublicChannelState() {
            // Starts empty, so observers never see a null list.
            publicChannels = new ArrayList<>();
        }
    }

    private PublicChannelRepository() {
        // Seeds the LiveData so getValue later finds a state; setValue requires the main thread.
        publish(new PublicChannelState(), false);
    }

    public static PublicChannelRepository getInstance() {
        if (instance == null) {
            synchronized(PublicChannelRepository.class) {
                if (instance == null) {
                    instance = new PublicChannelRepository();
                }
            }
        }
        return instance;
    }

    private void publish(PublicChannelState holder, boolean postOnMainThread) {
        if (postOnMainThread) {
            liveData.postValue(holder);
        } else {
            liveData.setValue(holder);
        }
    }

    private void loadPublicChannels(final Application app) {
        final PublicChannelState st = liveData.getValue();
        if (st.status == 0)
            return;

        st.status = 0;
        // Published before the request, so observers see loading and a second refresh returns
        // early.
        publish(st, false);

        CoreApiRequest request =
                new CoreApiRequest<ArrayList<GetPublicChannelsGson>>(app, "995a9ed4-37fe-e811-8207-1831bfb60712") {};

        request.execute()
                .continueWith(new Continuation<ArrayList<GetPublicChannelsGson>, Void>() {
                    @Override
                    public Void then(Task<ArrayList<GetPublicChannelsGson>> task) throws Exception {
                        PublicChannelState st = liveData.getValue();
                        // The list is replaced before the outcome is checked, so after a failure
                        // or a null result the state holds no channels.
                        st.publicChannels = new ArrayList<>();
                        if (task.isCancelled() == true) {

                        } else if (task.isFaulted() == true) {
                            // Status 3 marks a failure; the message is kept and the state is
                            // posted from this callback.
                            st.status = 3;
                            st.errorMessage = task.getError().getMessage();
                            publish(st, true);
                        } else {
                            st.status = 1;

                            ArrayList<GetPublicChannelsGson> channels = task.getResult();
                            if (channels != null) {
                                // Copied into the state's own list rather than keeping the
                                // response list.
                                st.publicChannels.addAll(channels);
                            }
                            publish(st, true);
                        }
                        return null;
                    }
                });
    }

    /**
     * @param app Application context used by the requests
     */
    public void refresh(Application app) {
        loadPublicChannels(app);
    }

    public void setLoadingState(boolean isLoading) {
        PublicChannelState st = new PublicChannelState();
        // Replaces the state with an empty one; true sets status 0, which makes later refresh
        // calls return early until another status is published.
        st.status = isLoading ? 0 : 2;
        publish(st, false);
    }

    public LiveData<PublicChannelRepository.PublicChannelState> getLiveData() {
        return liveData;
    }
}
