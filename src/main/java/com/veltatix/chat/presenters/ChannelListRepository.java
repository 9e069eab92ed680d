/*
 * Builds the grouped channel list and exposes it through one shared LiveData. refresh calls
 * loadChannelList, which marks the state as loading and fetches the user's own channels. It then
 * chains a second request for subscribed channels and merges both results into one row list with
 * section headers. The same state object is read back with getValue, changed in place and
 * published again, so observers always share it. Status 0 means a load is running and blocks a
 * second one, and setLoadingState replaces the whole state with a fresh one.
 */
package com.veltatix.chat.presenters;

import android.app.Application;
import android.arch.lifecycle.LiveData;

import com.veltatix.chat.api.responsemodels.GetOwnChannelsGson;
import com.veltatix.chat.api.responsemodels.GetSubscribedChannnelsGson;
import com.veltatix.chat.datamodels.ChannelItem;
import com.veltatix.chat.watsup.R;
import com.weldania.api.CoreApiRequest;
import com.weldania.permission.StringResources;
import com.weldania.ui.Toaster;

import java.util.ArrayList;
import java.util.List;

import bolts.Continuation;
import bolts.Task;

public final class ChannelListRepository {
    // For Singleton instantiation
    private static ChannelListRepository instance = null;
    /**
     * Holds the single current state; each load step reads it back with getValue rather than
     * keeping its own copy.
     */
    private final android.arch.lifecycle.MutableLiveData<ChannelListRepository.ChannelListState> stateLiveData = new android.arch.lifecycle.MutableLiveData<>();

    public static final class ChannelListState extends LoadableState {
        /**
         * A flat list for a sectioned adapter: header rows and child rows are told apart by
         * viewType, not by nesting.
         */
        public List<ChannelItem> rows = new ArrayList<>();
    }

    private ChannelListRepository() {
        // Seeds the LiveData so later getValue calls find a state; because setValue is used, the
        // first getInstance call must happen on the main thread.
        publish(new ChannelListRepository.ChannelListState(), false);
    }

    public static ChannelListRepository getInstance() {
        // Checked once without the lock and again inside it, so two threads racing here still
        // create only one instance.
        if (instance == null) {
            synchronized(ChannelListRepository.class) {
                if (instance == null) {
                    instance = new ChannelListRepository();
                }
            }
        }
        return instance;
    }

    /**
     * setValue must run on the main thread and notifies observers at once; postValue may be called
     * from any thread and delivers later on the main thread, which is why request callbacks pass
     * true.
     */
    private void publish(ChannelListRepository.ChannelListState holder, boolean postOnMainThread) {
        if (postOnMainThread) {
            stateLiveData.postValue(holder);
        } else {
            stateLiveData.setValue(holder);
        }
    }

    private void loadChannelList(final Application app) {
        ChannelListState state = stateLiveData.getValue();
        // A load already in progress is not restarted; this call is dropped, not queued.
        if (state.status == 0)
            return;

        state.status = 0;
        publish(state, false);

        // Shared by both continuations: the first adds own-channel rows, the second appends
        // subscribed rows to the same list.
        final List<ChannelItem> rows = new ArrayList<>();
        // Get Own channels
        new CoreApiRequest<List<GetOwnChannelsGson>>(app, "985a9ed4-37fe-e811-8207-1831bfb60712") {}
            .execute()
            .onSuccessTask(new Continuation<List<GetOwnChannelsGson>, Task<List<GetSubscribedChannnelsGson>>>() {
                // onSuccessTask runs only if the own-channels request succeeded; a failure skips
                // this step and the second request and reaches the continueWith below as a faulted
                // task.
                @Override
                public Task<List<GetSubscribedChannnelsGson>> then(Task<List<GetOwnChannelsGson>> task) throws Exception {
                    ChannelItem item;

                    // My Channel title
                    item = new ChannelItem();
                    // The list always starts with the my-channel header and an add-channel entry,
                    // even when the user owns no channels.
                    item.viewType = ChannelItem.HEADER;
                    item.mTitle = StringResources.getString(R.string.my_channel);
                    rows.add(item);

                    item = new ChannelItem();
                    item.viewType = ChannelItem.CHILD;
                    item.channelType = ChannelItem.ADD_CHANNEL;
                    rows.add(item);

                    // Own channel list
                    List<GetOwnChannelsGson> ownChannels = task.getResult();
                    // A null or empty result adds no channel rows, but the header and add entry
                    // above stay.
                    if (ownChannels != null && ownChannels.size() > 0) {
                        for (int i = 0; i < ownChannels.size(); i ++ ) {
                            item = new ChannelItem();
                            item.viewType = ChannelItem.CHILD;
                            item.channelType = ChannelItem.MY_CHANNEL;
                            item.getOwnChannelsGson = ownChannels.get(i);
                            rows.add(item);
                        }
                    }

                    // Get subscribed channel lists
                    return new CoreApiRequest<List<GetSubscribedChannnelsGson>>(app,
                            "9b5a9ed4-37fe-e811-8207-1831bfb60712") {}.execute();
                }
            }).continueWith(new Continuation<List<GetSubscribedChannnelsGson>, Void>() {
                // Receives the outcome of the whole chain, so a faulted task here can come from
                // either request.
                @Override
                public Void then(Task<List<GetSubscribedChannnelsGson>> task) throws Exception {
                    ChannelListState st = stateLiveData.getValue();
                    if (task.isCancelled() == true) {

                    } else if (task.isFaulted() == true) {
                        // Status 3 marks a failure; the message is kept in the state and also
                        // shown as a toast.
                        st.status = 3;
                        st.errorMessage = task.getError().getMessage();
                        Toaster.show(app, task.getError().getMessage());
                    } else {
                        // Example: two own channels and three subscribed ones give eight rows:
                        // header, add entry, two own, subscribed header, three subscribed.
                        st.status = 1;
                        // A new list replaces the previous rows, so a refresh does not append to
                        // the last result.
                        st.rows = new ArrayList<>();
                        ChannelItem item;

                        // Subscribed Channel title
                        item = new ChannelItem();
                        item.viewType = ChannelItem.HEADER;
                        item.mTitle = StringResources.getString(R.string.channel_subscribed_title);
                        rows.add(item);

                        // Subscribed list
                        List<GetSubscribedChannnelsGson> subscribedChannels = task.getResult();
                        if (subscribedChannels != null && subscribedChannels.size() > 0) {
                            for (int i = 0; i < subscribedChannels.size(); i ++ ) {
                                item = new ChannelItem();
                                item.viewType = ChannelItem.CHILD;
                                item.channelType = ChannelItem.SUBSCRIBED_CHANNEL;
                                item.getSubscribedChannnelsGson = subscribedChannels.get(i);
                                rows.add(item);
                            }
                        }

                        st.rows.addAll(rows);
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
    public void refresh(Application app) { loadChannelList(app); }

    public void setLoadingState(boolean isLoading) {
        ChannelListRepository.ChannelListState st = new ChannelListRepository.ChannelListState();
        // Publishes a fresh empty state; passing true sets status 0, which makes later refresh
        // calls return early until another status is published.
        st.status = isLoading ? 0 : 2;
        publish(st, false);
    }

    public LiveData<ChannelListRepository.ChannelListState> getLiveData() {
        return stateLiveData;
    }
}
