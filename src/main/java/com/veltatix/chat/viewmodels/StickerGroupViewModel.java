/*
 * Exposes sticker group state from StickerGroupRepository and forwards refresh and paging requests
 * with the Application as context. The only state held here is the repository reference, which is
 * swapped on clear.
 */
package com.veltatix.chat.viewmodels;

import android.app.Application;
import android.arch.lifecycle.LiveData;

import com.veltatix.chat.presenters.StickerGroupRepository;

public final class StickerGroupViewModel extends BasePaginateRepoViewModel{

    private StickerGroupRepository repository;

    public StickerGroupViewModel(Application application) {
        super(application);
        repository = StickerGroupRepository.getInstance();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Unlike the other repositories, this one is reset through resetInstance(); the field
        // keeps whatever it returns.
        repository = StickerGroupRepository.resetInstance();
    }

    public LiveData<StickerGroupRepository.StickerGroupState> getStickerGroups(){
        return repository.getLiveData();
    }

    public void refresh(){
        repository.refresh(getApplication());
    }

    public void loadMore(){
        repository.loadNextPage(getApplication());
    }
}
