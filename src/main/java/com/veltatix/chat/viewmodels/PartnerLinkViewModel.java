/*
 * Exposes partner link state from PartnerLinkRepository and forwards refresh and paging requests
 * with the Application as context. The only state held here is the repository reference.
 */
package com.veltatix.chat.viewmodels;

import android.app.Application;
import android.arch.lifecycle.LiveData;

import com.veltatix.chat.presenters.PartnerLinkRepository;

public class PartnerLinkViewModel extends BasePaginateRepoViewModel {

    private PartnerLinkRepository repository;


    public PartnerLinkViewModel(Application application) {
        super(application);
        repository = PartnerLinkRepository.getInstance();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Once cleared, the field holds whatever reset() returns, not the instance from
        // construction.
        repository = PartnerLinkRepository.reset();
    }

    public LiveData<PartnerLinkRepository.PartnerLinkState> getLinks() {
        return repository.getLiveData();
    }


    public void refresh() {
        repository.refresh(getApplication());
    }

    public void loadMore(){
        // Delegates to the repository's loadNextPage.
        repository.loadNextPage(getApplication());
    }
}
