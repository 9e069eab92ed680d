/*
 * Routes comment actions from the UI to CommentRepository and exposes its LiveData comment state.
 * Each action passes the Application and a comment data model to one repository call. The only
 * state held here is the repository reference.
 */
package com.veltatix.chat.viewmodels;

import android.app.Application;
import android.arch.lifecycle.LiveData;

import com.veltatix.chat.datamodels.ExploreCommentItemDataModel;
import com.veltatix.chat.presenters.CommentRepository;

public class ExplorePostCommentViewModel extends BasePaginateRepoViewModel {

    private CommentRepository repository;


    public ExplorePostCommentViewModel(Application application) {
        super(application);
        repository = CommentRepository.getInstance();
    }


    public void addComment(ExploreCommentItemDataModel dataModel){
        // Delegates to the repository's refresh with the data model.
        repository.refresh(getApplication(), dataModel);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Once cleared, the field holds whatever reset() returns, not the instance from
        // construction.
        repository = CommentRepository.reset();
    }

    public void likeComment(ExploreCommentItemDataModel dataModel){
        // Delegates to the repository's loadMore with the data model.
        repository.loadMore(getApplication(), dataModel);
    }

    public LiveData<CommentRepository.CommentsState> getComments() {
        return repository.getState();
    }

    public void deleteComment(ExploreCommentItemDataModel dataModel){
        // Delegates to the repository's toggleLike with the data model.
        repository.toggleLike(getApplication(), dataModel);
    }
}
