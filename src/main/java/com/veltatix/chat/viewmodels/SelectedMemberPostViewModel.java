/*
 * Links a member's post list to MemberPostRepository. It forwards like, refresh and next-page
 * requests with the Application as context, and the member id, filter and moment id travel
 * unchanged with each list request. The only state held here is the repository reference.
 */
package com.veltatix.chat.viewmodels;

import android.app.Application;
import android.arch.lifecycle.LiveData;

import com.veltatix.chat.api.responsemodels.GetPostsGson;
import com.veltatix.chat.presenters.MemberPostRepository;

public class SelectedMemberPostViewModel extends BasePaginateRepoViewModel {

    private MemberPostRepository repository;

    public SelectedMemberPostViewModel(Application application) {
        super(application);
        repository = MemberPostRepository.getInstance();
    }


    public void loadPosts(GetPostsGson posts) {
        // Delegates to the repository's likePost with the given post.
        repository.likePost(getApplication(), posts);
    }

    public void loadMemberPosts(String memberId, String filter, String momentId){
        repository.refresh(getApplication(), memberId, filter, momentId);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Once cleared, the field holds whatever reset() returns, not the instance from
        // construction.
        repository = MemberPostRepository.reset();
    }

    public void removeMemberPost(String memberId, String filter, String momentId){
        // Forwards the same three arguments to the repository's loadNextPage.
        repository.loadNextPage(getApplication(), memberId, filter, momentId);
    }

    public LiveData<MemberPostRepository.MemberPostsState> getMemberPosts() {
        return repository.getLiveData();
    }

}
