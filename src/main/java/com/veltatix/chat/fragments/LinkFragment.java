package com.veltatix.chat.fragments;

import android.arch.lifecycle.m;
import android.arch.lifecycle.s;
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

/**
 * Lists partner links through the paging base class and opens a tapped link in an external viewer.
 */
public class LinkFragment extends BasePaginateRepoFragment<PartnerLinkState> implements LinkAdapter.OnLinkClickListener {

    public static final String TAG = LinkFragment.class.getSimpleName();

    @BindView
    SwipeRefreshLayout swipeRefresh;
    @BindView
    RecyclerView recyclerView;

    private LinkAdapter adapter;
    private PartnerLinkViewModel viewModel;

    private com.e.a_2 paginator;

    public static LinkFragment newInstance() {
        LinkFragment fragment = new LinkFragment();
        return fragment;
    }

    private void initRecyclerView(){

        adapter = new LinkAdapter(s(), GlideProvider.with(this));
        adapter.setOnLinkClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(s(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        recyclerView.setHasFixedSize(false);

        // Pull-to-refresh starts disabled even though the listener is attached.
        swipeRefresh.setEnabled(false);
        swipeRefresh.setOnRefreshListener(this);

        paginator = com.e.a_2.a(recyclerView, this)
                .a(2)
                .a();

        setupPaginate(adapter, swipeRefresh, paginator);

    }

    private void observeViewModel(){

        // viewModel stays null until this runs, and getViewModel, loadFirstPage and loadNextPage
        // all depend on it.
        viewModel = s.a(this).a(PartnerLinkViewModel.class);
        viewModel.getLinks().a(this, new m<PartnerLinkState>() {
            @Override
            public void a(PartnerLinkState links) {
                handleResults(links, new ResultsCallback<PartnerLinkState>() {
                    @Override
                    public void onResult(PartnerLinkState results) {
                        // Only the error path is handled here, by showing the state's errorMessage
                        // as a toast.
                        Toaster.show(s(), results.errorMessage);
                    }
                });
            }
        });
    }

    @Override
    public void e(Bundle savedInstanceState) {
        super.e(savedInstanceState);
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
        // The URL is parsed without validation and handed to an ACTION_VIEW intent.
        Intent intent =new Intent(android.content.Intent.ACTION_VIEW);
        intent.setData(Uri.parse(linkModel.url));
        a(intent);
    }
}
