/*
 * Lets the user drag sticker packages into a new order and swipe them out of a paginated list,
 * then sends those edits to the server when the host activity reports Done. Drag and swipe
 * callbacks change the adapter's list in place, set hasChanges, and keep swiped packages in
 * removedPackages. On Done, one removal request goes out per swiped package, and then saveChanges
 * writes each remaining row's index as its seq and posts the whole order. Going back with unsaved
 * edits asks for confirmation. Pull-to-refresh drops every local edit and wipes the local package
 * and sticker stores before reloading.
 */
package com.veltatix.chat.fragments;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import bolts.Continuation;
import bolts.Task;

import butterknife.BindView;

import com.veltatix.chat.activities.StickerPackageEditActivity;
import com.veltatix.chat.adapters.StickerPackageEditAdapter;
import com.veltatix.chat.api.requestmodels.GetStickerDetailsReqModel;
import com.veltatix.chat.api.requestmodels.UpdateStickerOrderReqModel;
import com.veltatix.chat.presenters.PagedState;
import com.veltatix.chat.presenters.StickerRepository;
import com.veltatix.chat.utils.chatui.ItemTouchCallback;
import com.veltatix.chat.utils.chatui.StickerSyncHelper;
import com.veltatix.chat.viewmodels.AddedStickerGroupViewModel;
import com.veltatix.chat.viewmodels.BasePaginateRepoViewModel;
import com.veltatix.chat.views.CommonAlertDialog;
import com.veltatix.chat.watsup.R;
import com.weldania.api.CoreApiRequest;
import com.weldania.data.DaoManager;
import com.weldania.model.StickerPackage;
import com.weldania.ui.Toaster;

import java.util.ArrayList;

public class StickerPackageEditFragment extends BasePaginateRepoFragment<StickerRepository.StickerListState> implements StickerPackageEditActivity.StickerEditListener, ItemTouchCallback.ItemTouchListener, CommonAlertDialog.DialogListener {

    public static final String TAG = StickerPackageEditFragment.class.getSimpleName();

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefresh;

    private StickerPackageEditAdapter adapter;
    protected CommonAlertDialog alertDialog;

    /**
     * Set by any drag or swipe and reset only by refresh. It decides whether Done uploads anything
     * and whether going back shows the discard prompt.
     */
    private boolean hasChanges = false;
    /**
     * Records whether the local store already held packages when the views were built, so
     * updateResultIfNeeded can tell that packages appeared while this screen was open.
     */
    private boolean hadStickersAtStart = false;

    private AddedStickerGroupViewModel viewModel;

    /**
     * Swiped-away packages, each marked with seq -1. Each one gets its own removal request on
     * Done, and the list is emptied on refresh.
     */
    private ArrayList<StickerPackage> removedPackages = new ArrayList<>();

    private com.paginate.Paginate paginator;

    public static StickerPackageEditFragment newInstance() {
        return new StickerPackageEditFragment();
    }

    private void initViews() {
        alertDialog = new CommonAlertDialog(getActivity());
        alertDialog.setDialogListener(this);

        adapter = new StickerPackageEditAdapter(getActivity());

        // The callback reports drags and swipes back to this fragment's onItemMove and
        // onItemSwiped.
        ItemTouchCallback callback = new ItemTouchCallback(this);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        // The adapter is given the same helper that is attached to the list below.
        adapter.setTouchHelper(itemTouchHelper);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(false);
        recyclerView.setAdapter(adapter);

        ((StickerPackageEditActivity)getActivity()).setListener(this);

        itemTouchHelper.attachToRecyclerView(recyclerView);

        swipeRefresh.setOnRefreshListener(this);

        // Loading of the next page starts once the list scrolls to within 2 items of its end.
        paginator = com.paginate.Paginate.with(recyclerView, this).setLoadingTriggerThreshold(2).build();
        setupPaginate(adapter, swipeRefresh, paginator);

        // A snapshot taken once, before any refresh can wipe the store.
        if(!DaoManager.stickerPackage.getNewPackages().isEmpty()) {
            hadStickersAtStart = true;
        }
    }

    private void observeViewModel() {
        // The view model is scoped to this fragment. It is created here, after initViews, and is
        // what loadFirstPage and loadNextPage call into.
        viewModel = ViewModelProviders.of(this).get(AddedStickerGroupViewModel.class);
        viewModel.getGroups().observe(this, new Observer<StickerRepository.StickerListState>() {
            @Override
            public void onChanged(StickerRepository.StickerListState stickerListState) {
                // Page handling is left to the base class; only errors are handled here, as a
                // toast with the state's message.
                handleResults(stickerListState, new PaginateListener<StickerRepository.StickerListState>() {
                    public void showError(StickerRepository.StickerListState state) {
                        Toaster.show(getActivity(), state.errorMessage);
                    }

                    @Override
                    public void onError(StickerRepository.StickerListState pagedState) {
                        showError(pagedState);
                    }
                });
            }
        });
    }

    /**
     * Renumbers the rows by their current order and uploads it. For example, after dragging C to
     * the top of [A,B,C], the seq values become C=0, A=1, B=2. On success the activity finishes
     * with RESULT_OK. On failure a toast is shown and the screen stays open.
     */
    private void saveChanges() {
        getBaseActivity().showLoading();

        final ArrayList<StickerPackage> packages = new ArrayList<>();

        // Swiped rows are already gone from the adapter, so they are neither renumbered nor sent
        // here.
        for(int i=0; i< adapter.getItems().size(); i++){
            StickerPackage stickerPackage = adapter.getItems().get(i);
            stickerPackage.setSeq(i);
            packages.add(stickerPackage);

            DaoManager.stickerPackage.syncPackageId(stickerPackage);
        }

        // If every package was swiped away there is no order to send, so the screen finishes at
        // once with RESULT_OK.
        if(!packages.isEmpty()) {
            UpdateStickerOrderReqModel reqModel = new UpdateStickerOrderReqModel();
            reqModel.sticker_group_update_list = packages;

            new CoreApiRequest<Void>(getActivity(), "9fc156a0-7ff1-4d93-bb9f-60d9d166ae32", reqModel) {

            }.execute().continueWith(new Continuation<Void, Void>() {
                @Override
                public Void then(Task<Void> task) throws Exception {

                    // Runs on the UI thread whatever the outcome, so the loading indicator is
                    // hidden even when the task was cancelled.
                    getBaseActivity().hideLoading();

                    // A cancelled request neither shows a message nor closes the screen.
                    if(!task.isCancelled()) {
                        if(task.isFaulted()) {
                            Toaster.show(getActivity(), task.getError().getMessage());
                        } else if(task.isCompleted()) {
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        }
                    }

                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);

        } else {
            getBaseActivity().hideLoading();
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }

    }

    /**
     * The result is marked OK first, so a caller can still learn of new packages even if the user
     * then leaves without saving.
     */
    private void handleClose() {
        updateResultIfNeeded();
        if (hasChanges) {
            alertDialog.showDialog(getString(R.string.sticker_changed), getString(R.string.action_yes),
                    getString(R.string.action_no), CommonAlertDialog.DIALOG_TYPE.DIALOG_DUAL);
        } else {
            getActivity().finish();
        }
    }

    private void updateResultIfNeeded() {
        // True only when the store was empty at the start and now holds packages.
        if(!hadStickersAtStart && !DaoManager.stickerPackage.getNewPackages().isEmpty()) {
            getActivity().setResult(Activity.RESULT_OK);
        }
    }

    /**
     * Asks the server to remove one group and, only on success, deletes it from the local store.
     * No loading indicator is shown, and onDone does not wait for it before calling saveChanges,
     * so the removals and the order update run at the same time.
     */
    private void removeStickerGroup(final String guid) {
        GetStickerDetailsReqModel reqModel = new GetStickerDetailsReqModel();
        reqModel.sticker_group_guid = guid;

        new CoreApiRequest<Void>(getActivity(), "ce2387e5-f698-41f9-af23-8287cb9dc467", reqModel) {

        }.execute().continueWith(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) throws Exception {

                if(!task.isCancelled()) {
                    if(task.isFaulted()) {
                        Toaster.show(getActivity(), task.getError().getMessage());
                    } else if(task.isCompleted()) {
                        StickerSyncHelper.delete(guid);
                    }
                }

                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void onItemSwiped(int pos) {
        StickerPackage stickerPackage = adapter.getItems().get(pos);
        // A seq of -1 marks the package as removed.
        stickerPackage.setSeq(-1);

        removedPackages.add(stickerPackage);

        adapter.getItems().remove(pos);
        adapter.notifyItemRemoved(pos);

        hasChanges = true;
    }

    @Override
    public void onDialogResult(CommonAlertDialog.DIALOG_TYPE type, boolean confirm) {
        // Only a confirm closes the screen, without saving; declining keeps every pending edit.
        if (confirm) {
            getActivity().finish();
        }
    }

    @Override
    protected BasePaginateRepoViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected void loadFirstPage() {
        viewModel.refresh();
    }

    @Override
    protected void loadNextPage() {
        viewModel.loadMore();
    }

    //region StickerEditListener
    @Override
    public void onDone() {
        // With no edits there is nothing to upload; the screen just passes on the new-packages
        // result and closes.
        if(hasChanges) {
            for(int i=0; i<removedPackages.size(); i++) {
                removeStickerGroup(removedPackages.get(i).getStickerGroupGuid());
            }

            saveChanges();
        } else {
            updateResultIfNeeded();
            getActivity().finish();
        }
    }

    @Override
    public void onBack() {
        handleClose();
    }
    //endregion

    //region ItemTouchListener
    @Override
    public void onItemMove(int from, int to) {
        // Remove-then-insert moves the row. For example, from=0 and to=2 on [A,B,C]: removing
        // gives [B,C], and inserting at 2 gives [B,C,A].
        StickerPackage stickerPackage = adapter.getItems().get(from);
        adapter.getItems().remove(from);
        adapter.getItems().add(to, stickerPackage);

        adapter.notifyItemMoved(from, to);

        hasChanges = true;
    }

    /**
     * Selection needs no handling here.
     */
    @Override
    public void onItemSelected(int pos) {

    }
    //endregion

    // region overriding methods
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initViews must run first because it builds the adapter and paginator; observeViewModel
        // then supplies the view model.
        initViews();
        observeViewModel();
    }

    @Override
    public void onRefresh() {
        // A refresh discards every pending reorder and removal.
        hasChanges = false;
        removedPackages.clear();

        // Clears every locally stored package and sticker, and marks the result OK even if the
        // user later leaves without saving.
        DaoManager.stickerPackage.deleteAllPackages();
        DaoManager.sticker.clearAll();
        getActivity().setResult(Activity.RESULT_OK);

        super.onRefresh();
    }

    @Override
    protected int getLayoutId() {
        // Uses the same layout as the package list screen.
        return R.layout.fragment_sticker_package_list;
    }
    //endregion
}
