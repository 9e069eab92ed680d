/*
 * Connects a channel detail screen to ChannelPostRepository. Each call passes the Application plus
 * a channel id or clicked item to the repository, and the screen observes the repository's
 * LiveData state for the outcome. The only state held here is the repository reference.
 */
package com.veltatix.chat.viewmodels;

import android.app.Application;
import android.arch.lifecycle.LiveData;

import com.veltatix.chat.adapters.ChannelDetailAdapter;
import com.veltatix.chat.presenters.ChannelPostRepository;

public class ChannelDetailViewModel extends BasePaginateRepoViewModel {

    private ChannelPostRepository repository;

    public ChannelDetailViewModel(Application application) {
        super(application);
        repository = ChannelPostRepository.getInstance();
    }

    /**
     * Delegates to the repository's toggleLike with the clicked item.
     */
    public void handleItemClick(ChannelDetailAdapter.ChannelItem item) {
        repository.toggleLike(getApplication(), item);
    }

    public void loadChannel(String channelId){
        repository.refresh(getApplication(),channelId);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Once cleared, the field holds whatever reset() returns, not the instance from
        // construction.
        repository = ChannelPostRepository.reset();
    }

    public void removeChannel(String channelId){
        // Forwards the channel id to the repository's loadMore.
        repository.loadMore(getApplication(), channelId);
    }

    public LiveData<ChannelPostRepository.ChannelPostsState> getChannelDetail() {
        return repository.getState();
    }
}
