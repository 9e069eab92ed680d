/*
 * Exposes MoreChannelsRepository state and forwards channel refreshes and loading flags to it. The
 * repository reference is final and is not reset on clear. Instead, clearing sets the repository's
 * loading state to false.
 */
package com.veltatix.chat.viewmodels;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;

import com.veltatix.chat.presenters.MoreChannelsRepository;

public class MoreChannelsViewModel extends AndroidViewModel {

    private final MoreChannelsRepository repository;

    public MoreChannelsViewModel(Application application) {
        super(application);
        repository = MoreChannelsRepository.getInstance();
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

    public LiveData<MoreChannelsRepository.MoreChannelsState> getChannels(){
        return repository.getLiveData();
    }

    public void loadChannels(String channelId){
        repository.refresh(getApplication(), channelId);
    }
}
