/*
 * Exposes PublicChannelRepository state and forwards refreshes and the loading flag to it. The
 * final repository reference is not reset when cleared. Only its loading state is set to false.
 */
package com.veltatix.chat.viewmodels;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;

import com.veltatix.chat.presenters.PublicChannelRepository;

public class PublicChannelViewModel extends AndroidViewModel {

    private final PublicChannelRepository repository;

    public PublicChannelViewModel(Application application) {
        super(application);
        repository = PublicChannelRepository.getInstance();
    }

    public void setLoading(boolean isLoading) {
        repository.setLoadingState(isLoading);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Leaves the repository's loading flag false once this view model goes away.
        setLoading(false);
    }

    public LiveData<PublicChannelRepository.PublicChannelState> getPublicChannels(){
        return repository.getLiveData();
    }

    public void refresh() {
        repository.refresh(getApplication());
    }

}
