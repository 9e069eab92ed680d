/*
 * Shows a paginated catalogue of sticker groups, where each row's save button toggles whether the
 * group is added. Adding fetches the group's details from the server and syncs them into the local
 * sticker store; removing calls the removal endpoint and deletes the group locally. Either way,
 * the row's is_added flag is flipped only after the server succeeds. Tapping a row opens the
 * detail activity with request code 1000. When it returns OK, the row at the returned position
 * takes the returned is_added value.
 */
package com.veltatix.chat.fragments;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import bolts.Continuation;
import bolts.Task;

import butterknife.BindView;

import com.veltatix.chat.activities.StickerPackageDetailActivity;
import com.veltatix.chat.adapters.StickerPackageListAdapter;
import com.veltatix.chat.api.requestmodels.GetStickerDetailsReqModel;
import com.veltatix.chat.api.responsemodels.GetStickerDetailsGson;
import com.veltatix.chat.api.responsemodels.StickerGroupGson;
import com.veltatix.chat.presenters.PagedState;
import com.veltatix.chat.presenters.StickerGroupRepository;
import com.veltatix.chat.utils.chatui.StickerSyncHelper;
import com.veltatix.chat.viewmodels.BasePaginateRepoViewModel;
import com.veltatix.chat.viewmodels.StickerGroupViewModel;
import com.veltatix.chat.watsup.R;
import com.weldania.api.CoreApiRequest;
import com.weldania.ui.Toaster;

public class StickerPackageListFragment extends BasePaginateRepoFragment<StickerGroupRepository.StickerGroupState> implements StickerPackageListAdapter.StickerPackageListener {

    public static final String TAG = StickerPackageListFragment.class.getSimpleName();

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefresh;

    private StickerPackageListAdapter adapter;

    private com.paginate.Paginate paginator;

    private StickerGroupViewModel viewModel;


    public static StickerPackageListFragment newInstance() {
        return new StickerPackageListFragment();
    }

    private void initViews() {
        adapter = new StickerPackageListAdapter(getActivity());

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(false);
        recyclerView.setAdapter(adapter);

        adapter.setListener(this);

        swipeRefresh.setOnRefreshListener(this);

        // The next page loads once the list scrolls to within 2 items of its end.
        paginator = com.paginate.Paginate.with(recyclerView, this).setLoadingTriggerThreshold(2).build();
        setupPaginate(adapter, swipeRefresh, paginator);
    }

    private void observeViewModel() {
        viewModel = ViewModelProviders.of(this).get(StickerGroupViewModel.class);
        viewModel.getStickerGroups().observe(this, new Observer<StickerGroupRepository.StickerGroupState>() {
            @Override
            public void onChanged(StickerGroupRepository.StickerGroupState stickerListState) {
                handleResults(stickerListState, new PaginateListener<StickerGroupRepository.StickerGroupState>() {
                    public void showError(StickerGroupRepository.StickerGroupState state) {
                        Toaster.show(getActivity(), state.errorMessage);
                    }

                    @Override
                    public void onError(StickerGroupRepository.StickerGroupState pagedState) {
                        showError(pagedState);
                    }
                });
            }
        });
    }

    /**
     * Shows the loading indicator until the details call finishes. On failure, a toast shows the
     * error and the row stays unchanged.
     */
    private void addStickerGroup(final String guid, final int position) {
        getBaseActivity().showLoading();

        GetStickerDetailsReqModel reqModel = new GetStickerDetailsReqModel();
        reqModel.sticker_group_guid = guid;

        new CoreApiRequest<GetStickerDetailsGson>(getActivity(), "846bbb3d-981d-4bfc-bc86-c61fd064f8bf", reqModel) {

        }.execute().continueWith(new Continuation<GetStickerDetailsGson, Void>() {
            @Override
            public Void then(Task<GetStickerDetailsGson> task) throws Exception {

                getBaseActivity().hideLoading();

                if (!task.isCancelled()) {
                    if (task.isFaulted()) {
                        Toaster.show(getActivity(), task.getError().getMessage());
                    } else if (task.isCompleted()) {
                        GetStickerDetailsGson result = task.getResult();
                        // Writes the fetched group and its stickers into local storage under this
                        // guid.
                        StickerSyncHelper.sync(result, guid);

                        setAddedState(position, true);
                    }
                }

                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Uses the same removal endpoint as the edit screen, but here with a loading indicator and a
     * row update.
     */
    private void removeStickerGroup(final String guid, final int position) {
        getBaseActivity().showLoading();

        GetStickerDetailsReqModel reqModel = new GetStickerDetailsReqModel();
        reqModel.sticker_group_guid = guid;

        new CoreApiRequest<Void>(getActivity(), "ce2387e5-f698-41f9-af23-8287cb9dc467", reqModel) {

        }.execute().continueWith(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) throws Exception {

                getBaseActivity().hideLoading();

                if (!task.isCancelled()) {
                    if (task.isFaulted()) {
                        Toaster.show(getActivity(), task.getError().getMessage());
                    } else if (task.isCompleted()) {
                        StickerSyncHelper.delete(guid);

                        setAddedState(position, false);
                    }
                }

                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Changes the item in the adapter's own list, then hands that item back so the adapter can
     * refresh its row.
     */
    private void setAddedState(final int position, boolean added) {
        StickerGroupGson stickerGroupGson = adapter.getItems().get(position);
        stickerGroupGson.is_added = added;

        adapter.updateStickerGroup(stickerGroupGson);
    }


    @Override
    public void onStickerClick(StickerGroupGson item, int position) {
        // The position travels to the detail screen and back, so the result can find the row to
        // update.
        Intent intent = new Intent(getActivity(), StickerPackageDetailActivity.class);
        intent.putExtra("title", item.title);
        intent.putExtra("package_id", item.sticker_group_guid);
        intent.putExtra("position", position);
        startActivityForResult(intent, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results with other request codes, or that are not OK, are ignored. An OK result must
        // carry position and is_added extras.
        if(requestCode == 1000 &&
                resultCode == Activity.RESULT_OK) {

            setAddedState(data.getExtras().getInt("position"), data.getExtras().getBoolean("is_added"));
        }
    }

    @Override
    public void onStickerSaveClick(StickerGroupGson item, int position) {
        // The row's current flag decides the direction: an added group is removed, and any other
        // is added.
        if(item.is_added) {
            removeStickerGroup(item.sticker_group_guid, position);
        } else {
            addStickerGroup(item.sticker_group_guid, position);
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

    //region overriding methods
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();
        observeViewModel();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sticker_package_list;
    }
    //endregion
}
