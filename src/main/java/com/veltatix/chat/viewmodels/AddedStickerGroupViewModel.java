/*
 * Exposes sticker-group list state from StickerRepository to the UI and forwards refresh and
 * paging requests to it, passing the Application as context. The only state held here is the
 * repository reference.
 */
package com.veltatix.chat.viewmodels;

import android.app.Application;
import android.arch.lifecycle.LiveData;

import com.veltatix.chat.presenters.StickerRepository;

public final class AddedStickerGroupViewModel extends BasePaginateRepoViewModel {

    private StickerRepository repository;

    public AddedStickerGroupViewModel(Application application) {
        super(application);
        repository = StickerRepository.getInstance();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // After the framework clears this view model, the field is replaced by whatever reset()
        // returns.
        repository = StickerRepository.reset();
    }

    public LiveData<StickerRepository.StickerListState> getGroups(){
        return repository.getState();
    }

    public void refresh() {
        repository.refresh(getApplication());
    }

    public void loadMore(){
        repository.loadMore(getApplication());
    }

}
