/*
 * Shows a vertical list of partner links that loads page by page. initRecyclerView wires the
 * adapter, the swipe-refresh layout and a Paginate instance into the base class through
 * setupPaginate. observeViewModel feeds each PartnerLinkState from the view model into
 * handleResults. The base class's first-page and next-page hooks map to the view model's refresh
 * and loadMore, and tapping a link opens its URL.
 */
package com.veltatix.chat.fragments;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.veltatix.chat.adapters.LinkAdapter;
import com.veltatix.chat.api.responsemodels.GetPartnerLinkListGson;
import com.veltatix.chat.presenters.PartnerLinkRepository.PartnerLinkState;
import com.veltatix.chat.utils.glide.GlideProvider;
import com.veltatix.chat.viewmodels.BasePaginateRepoViewModel;
import com.veltatix.chat.viewmodels.PartnerLinkViewModel;
import com.veltatix.chat.watsup.R;
import com.weldania.ui.Toaster;

public class LinkFragment extends BasePaginateRepoFragment<PartnerLinkState> implements LinkAdapter.OnLinkClickListener {

    public static final String TAG = LinkFragment.class.getSimpleName();

    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private LinkAdapter adapter;
    private PartnerLinkViewModel viewModel;

    private com.paginate.Paginate paginator;

    public static LinkFragment newInstance() {
        return new LinkFragment();
    }

    private void initRecyclerView(){

        adapter = new LinkAdapter(getActivity(), GlideProvider.with(this));
        adapter.setOnLinkClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        recyclerView.setHasFixedSize(false);

        swipeRefresh.setEnabled(false);
        swipeRefresh.setOnRefreshListener(this);

        // Paginate calls this fragment's callbacks to load more once the list scrolls within 2
        // items of its end.
        paginator = com.paginate.Paginate.with(recyclerView, this)
                .setLoadingTriggerThreshold(2)
                .build();

        setupPaginate(adapter, swipeRefresh, paginator);

    }

    private void observeViewModel(){

        // ViewModelProviders.of(this) scopes the view model to this fragment.
        viewModel = ViewModelProviders.of(this).get(PartnerLinkViewModel.class);
        viewModel.getLinks().observe(this, new Observer<PartnerLinkState>() {
            @Override
            public void onChanged(PartnerLinkState links) {
                handleResults(links, new PaginateListener<PartnerLinkState>() {
                    @Override
                    public void onError(PartnerLinkState results) {
                        // A failed state shows its errorMessage as a toast.
                        Toaster.show(getActivity(), results.errorMessage);
                    }
                });
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initRecyclerView runs first so the adapter and paginator exist before any state arrives.
        // getViewModel returns null until observeViewModel has run.
        initRecyclerView();
        observeViewModel();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_link;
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

    @Override
    public void onLinkClick(GetPartnerLinkListGson.PartnerLinkGson linkModel, int pos) {
        // The link's url is parsed as given and opened with an ACTION_VIEW intent.
        Intent intent =new Intent(android.content.Intent.ACTION_VIEW);
        intent.setData(Uri.parse(linkModel.url));
        startActivity(intent);
    }
}
