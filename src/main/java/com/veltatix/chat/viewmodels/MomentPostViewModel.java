/*
 * Links a moments screen to MomentPostRepository: it forwards like, refresh and next-page requests
 * with the Application as context, and exposes the repository's LiveData. The only state held here
 * is the repository reference.
 */
package com.veltatix.chat.viewmodels;

import android.app.Application;
import android.arch.lifecycle.LiveData;

import com.veltatix.chat.api.responsemodels.GetPostsGson;
import com.veltatix.chat.presenters.MomentPostRepository;

public final class MomentPostViewModel extends BasePaginateRepoViewModel {

    private MomentPostRepository repository;

    public MomentPostViewModel(Application application) {
        super(application);
        repository = MomentPostRepository.getInstance();
    }


    public void loadPosts(GetPostsGson posts) {
        // Delegates to the repository's likePost with the given post.
        repository.likePost(getApplication(), posts);
    }

    public void loadMoments(String momentId){
        repository.refresh(getApplication(), momentId);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Once cleared, the field holds whatever reset() returns, not the instance from
        // construction.
        repository = MomentPostRepository.reset();
    }

    public void removeMoment(String momentId){
        // Forwards the moment id to the repository's loadNextPage.
        repository.loadNextPage(getApplication(), momentId);
    }

    public LiveData<MomentPostRepository.MomentPostsState> getMoments() {
        return repository.getLiveData();
    }

}
