/*
 * Fetches sticker groups from the server page by page and stores each group and its stickers
 * through DaoManager. The stored packages are shown as a single-page list in a LiveData the UI
 * observes. refresh and loadMore read packages from the database first and only go to the server
 * when none come back. In that case fetchAllStickerPages calls loadStickerGroupPage on the main
 * thread page after page until one is empty, and the database is then read again and shown. The
 * hasLoaded field carries each page's "had groups" result back to that loop.
 */
package com.veltatix.chat.presenters;

import android.app.Application;
import android.arch.lifecycle.LiveData;

import com.veltatix.chat.api.requestmodels.GetStickerGroupListReqModel;
import com.veltatix.chat.api.responsemodels.GetStickerAddedListGson;
import com.veltatix.chat.api.responsemodels.GetStickerDetailsGson;
import com.veltatix.chat.api.responsemodels.StickerGson;
import com.weldania.api.CoreApiRequest;
import com.weldania.data.DaoManager;
import com.weldania.model.Sticker;
import com.weldania.model.StickerPackage;
import com.weldania.utils.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import bolts.Capture;
import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

public class StickerRepository {
    private static StickerRepository instance;
    private final android.arch.lifecycle.MutableLiveData<StickerListState> state = new android.arch.lifecycle.MutableLiveData<>();
    /**
     * Set when a sticker group page returns at least one group; the page loop reads it to decide
     * whether to request another page.
     */
    private boolean hasLoaded = false;
    private StickerRepository() {
        final StickerListState st = new StickerListState();
        publishState(st,false);
    }

    public static StickerRepository getInstance() {
        if (instance == null) {
            synchronized (StickerRepository.class) {
                if (instance == null) {
                    instance = new StickerRepository();
                }
            }
        }
        return instance;
    }

    private void publishState(StickerListState st, boolean background) {
        if (background) {
            state.postValue(st);
        } else {
            state.setValue(st);
        }
    }

    public static StickerRepository reset() {
        instance = null;
        return getInstance();
    }

    /**
     * Requests one page of sticker groups and saves every group and each of its stickers through
     * DaoManager. The returned task ends once the page is saved, or fails with the request.
     */
    private Task<StickerListState> loadStickerGroupPage(final Application application, final int pageIndex) {
        final StickerListState st = state.getValue();
        // While a load is running, an already completed task is returned. Since hasLoaded was just
        // cleared, fetchAllStickerPages treats this as an empty page and stops paging.
        if (st.status == 0) {
            //already in progress
            return Task.forResult(null);
        }

        st.status = 0;
        publishState(st,false);

        GetStickerGroupListReqModel reqModel = new GetStickerGroupListReqModel();
        reqModel.order_dir = "asc";
        reqModel.page_index = pageIndex;

        CoreApiRequest<GetStickerAddedListGson> coreRequest = new CoreApiRequest<GetStickerAddedListGson>(application, "f5fc615d-fab2-42f0-84a4-eb5d59d4aa79", reqModel) {
        };

        // Faults are rethrown for the status step. On page 0 items is cleared but not filled here;
        // showStickerPackages fills it later from the database.
        Task<StickerListState> task = coreRequest.execute().continueWith((Continuation<GetStickerAddedListGson, StickerListState>) task1 -> {
            StickerListState st1 = state.getValue();
            if (!task1.isCancelled()) {
                if (task1.isFaulted()) {
                    throw task1.getError();
                } else if (task1.isCompleted()) {
                    if (pageIndex <= 0) {
                        st1.items = new ArrayList<>();
                        st1.endReached = false;
                    }
                    GetStickerAddedListGson res = task1.getResult();
                    if (res == null || res.list == null || res.list.size() <= 0) {
                        st1.newItemsStart = -1;
                        st1.endReached = true;
                    } else {
                        hasLoaded = true;
                        st1.newItemsStart = st1.items.size();
                        st1.pageIndex = pageIndex;
                        st1.endReached = false;

                        for (int i = 0; i < res.list.size(); i++) {
                            GetStickerDetailsGson getStickerDetailsGson = res.list.get(i);
                            StickerPackage stickerPackage = new StickerPackage();
                            stickerPackage.setStickerGroupGuid(getStickerDetailsGson.sticker_group_guid);
                            stickerPackage.setTitle(getStickerDetailsGson.title);
                            stickerPackage.setIconUrl(getStickerDetailsGson.icon_url);
                            stickerPackage.setImageUrl(getStickerDetailsGson.image_url);
                            stickerPackage.setSeq(getStickerDetailsGson.order);
                            DaoManager.stickerPackage.savePackage(stickerPackage,getStickerDetailsGson.sticker_group_guid);


                            // Each package is read back by guid after saving, and every sticker
                            // takes its group guid from the stored package.
                            StickerPackage sp = DaoManager.stickerPackage.getPackageByGuid(getStickerDetailsGson.sticker_group_guid);
                            for (StickerGson stickerGson : getStickerDetailsGson.stickers) {
                               Sticker sticker = new Sticker();
                               sticker.setStickerGroupGuid(sp.getStickerGroupGuid());
                               sticker.setStickerGuid(stickerGson.sticker_guid);
                               sticker.setName(stickerGson.name);
                               sticker.setStickerUrl(stickerGson.url);
                               DaoManager.sticker.insertSticker(sticker);
                            }
                        }
                    }
                    return st1;
                }
            }
            return null;
        });

        // The method returns the task from the step above, not this one, so a caller chaining on
        // it can run before this status update is published.
        task.continueWith((Continuation<StickerListState, Void>) task1 -> {
            StickerListState st1 = state.getValue();
            st1.status = 2;
            st1.errorMessage = "";
            if (!task1.isCancelled()) {
                if (task1.isFaulted()) {
                    st1.status = 3;
                    st1.errorMessage = task1.getError().getMessage();
                    st1.endReached = true;
                    Logger2.logError(task1.getError());
                } else if (task1.isCompleted()) {
                    st1.status = 1;
                }
            }
            publishState(st1,true);
            return null;
        });
        return task;
    }

    /**
     * Replaces the list with the given packages and marks endReached with status 1, so later
     * loadMore calls only republish until a refresh.
     */
    private void showStickerPackages(List<StickerPackage> packages) {
        StickerListState st = state.getValue();
        st.items = new ArrayList<>();
        st.items.addAll(packages);
        st.pageIndex = 0;
        st.newItemsStart = -1;
        st.endReached = true;
        st.status = 1;
        publishState(st,true);
    }

    private void loadStickerPackages(final Application application, final int pageIndex) {
        final List<StickerPackage> stickerPackages = DaoManager.stickerPackage.getNewPackages();
        // When the database has no packages, all group pages are fetched first. onSuccessTask
        // skips the display on failure, leaving the status 3 set by loadStickerGroupPage.
        if (stickerPackages.isEmpty()) {
            fetchAllStickerPages(application,pageIndex).onSuccessTask((Continuation<Void, Task<Void>>) task -> {
                showStickerPackages(DaoManager.stickerPackage.getNewPackages());
                return null;
            });
        }else {
            showStickerPackages(stickerPackages);
        }
    }

    // Requests sticker group pages one after another while the last page returned items.
    private Task<Void> fetchAllStickerPages(Application application, int pageIndex){
        final TaskCompletionSource<Void> completion = new TaskCompletionSource<>();
        final Capture<Integer> pageCounter = new Capture<>(0);
        final Capture<Boolean> hasMore = new Capture<>(true);

        // Suppose pages 0 and 1 return groups and page 2 returns none. Then three requests are
        // made, hasMore turns false after page 2, and pageCounter ends at 2.
        Task.forResult(null)
                .continueWhile(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        return hasMore.get();
                    }
                }, new Continuation<Void, Task<Void>>() {
                    @Override
                    public Task<Void> then(Task<Void> task)   {
                        return Task.forResult(null)
                                .onSuccessTask(new Continuation<Object, Task<Void>>() {
                                    @Override
                                    public Task<Void> then(Task<Object> task) {
                                        // Each page is requested on the main thread, where the
                                        // state is set. hasLoaded is cleared before each request,
                                        // so the check below, made once the page is in, reflects
                                        // only this call.
                                        hasLoaded = false;
                                        return loadStickerGroupPage(application,pageCounter.get()).onSuccess(page -> {
                                            if(!hasLoaded){
                                                hasMore.set(false);
                                            }else {
                                                pageCounter.set(pageCounter.get() + 1);
                                            }
                                            return null;
                                        });
                                    }
                                }, Task.UI_THREAD_EXECUTOR);
                    }
                }).continueWith(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) {
                // completion mirrors the loop's outcome: a fault from any page becomes its error,
                // otherwise it completes with null.
                if (!task.isCancelled()) {
                    if (task.isFaulted()) {
                        Exception error = task.getError();
                        completion.setError(error);
                    } else {
                        completion.setResult(null);
                    }
                }
                return null;
            }
        });

        return completion.getTask();
    }

    /**
     * A loadMore before any load asks for pageIndex -1 + 1 = 0. Once packages are shown,
     * endReached is true and calls only republish.
     */
    public void loadMore(final Application application) {
        if (getState().getValue().endReached) {
            StickerListState st = getState().getValue();
            publishState(st,false);
            return;
        }
        loadStickerPackages(application,getState().getValue().pageIndex + 1);
    }

    /**
     * refresh reads the database first, so no request is sent when packages are already stored.
     */
    public void refresh(final Application application) {
        loadStickerPackages(application,0);
    }

    public LiveData<StickerListState> getState() {
        return state;
    }

    public static final class StickerListState extends PagedState<StickerPackage> {
    }
}
