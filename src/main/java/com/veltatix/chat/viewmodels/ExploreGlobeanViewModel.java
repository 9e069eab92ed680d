/*
 * Feeds global post state from GlobalPostRepository to the UI and forwards like, refresh and
 * paging requests with the Application as context. The only state held here is the repository
 * reference.
 */
package com.veltatix.chat.viewmodels;

import android.app.Application;
import android.arch.lifecycle.LiveData;

import com.veltatix.chat.api.responsemodels.GetPostsGson;
import com.veltatix.chat.presenters.GlobalPostRepository;

public final class ExploreGlobeanViewModel extends BasePaginateRepoViewModel {

    private GlobalPostRepository repository;

    public ExploreGlobeanViewModel(Application application) {
        super(application);
        repository = GlobalPostRepository.getInstance();
    }

    public void loadPosts(GetPostsGson posts){
        // Delegates to the repository's toggleLike with the given post.
        repository.toggleLike(getApplication(), posts);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Once cleared, the field holds whatever reset() returns, not the instance from
        // construction.
        repository = GlobalPostRepository.reset();
    }

    public LiveData<GlobalPostRepository.GlobalPostsState> getPosts() {
        return repository.getState();
    }

    public void refresh() {
        repository.refresh(getApplication());
    }

    public void loadMore(){
        repository.loadMore(getApplication());
    }

}
