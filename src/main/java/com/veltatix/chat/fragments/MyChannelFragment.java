/*
 * Shows the user's own channels in a vertical list fed by a MyChannelViewModel. onCreate
 * subscribes to the view model's channel-list state, onActivityCreated builds the adapter and
 * attaches it to the RecyclerView, and onResume asks the view model to refresh, so each return to
 * the screen reloads the list. A state update either replaces the adapter's items and redraws the
 * whole list or shows an error toast. Tapping a row opens either the add-channel screen or that
 * channel's detail screen.
 */
package com.veltatix.chat.fragments;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.veltatix.chat.activities.AddChannelActivity;
import com.veltatix.chat.activities.ChannelDetailActivity;
import com.veltatix.chat.adapters.MyChannelAdapter;
import com.veltatix.chat.datamodels.ChannelItem;
import com.veltatix.chat.presenters.ChannelListRepository;
import com.veltatix.chat.viewmodels.MyChannelViewModel;
import com.veltatix.chat.watsup.R;
import com.weldania.ui.Toaster;

import java.util.List;

public class MyChannelFragment extends BaseBindingFragment {

    public static final String TAG = "MyChannelFragment";

    @BindView(R.id.recycler_my_channel) RecyclerView recyclerView;

    private MyChannelAdapter channelAdapter;
    /**
     * Id of the most recently tapped channel, set on each click before the screen to launch is
     * chosen.
     */
    private String selectedChannelId;

    private MyChannelViewModel viewModel;

    public static MyChannelFragment newInstance() {
        return new MyChannelFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoped to this fragment, so the same view model instance survives configuration changes
        // for as long as the fragment exists.
        viewModel = ViewModelProviders.of(this).get(MyChannelViewModel.class);

        // With the fragment as lifecycle owner, updates arrive only while it is at least started,
        // which comes after onActivityCreated has created channelAdapter; the observer is removed
        // automatically when the fragment is destroyed.
        viewModel.getMyChannels().observe(this, new Observer<ChannelListRepository.ChannelListState>() {
            @Override
            public void onChanged(ChannelListRepository.ChannelListState channelListState) {
                // A null state or status 0 leaves the list unchanged.
                if (channelListState == null || channelListState.status == 0) {
                    return;
                }

                // status 1 delivers the rows, status 3 carries an error message
                if (channelListState.status == 1) {
                    List<ChannelItem> rows = channelListState.rows;
                    channelAdapter.setItems(rows);
                    // notifyDataSetChanged redraws every row instead of animating individual
                    // changes.
                    channelAdapter.notifyDataSetChanged();
                } else if (channelListState.status == 3) {
                    Toaster.show(getContext(), channelListState.errorMessage);
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, including the first, so the list reloads after the user returns
        // from the add-channel or detail screens.
        viewModel.refresh();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        channelAdapter = new MyChannelAdapter(getActivity());
        // Tells the RecyclerView that item changes do not alter its own size, so it can skip a
        // full layout pass on adapter updates.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(channelAdapter);

        // Must run after the adapter is created above, because it registers the click listener on
        // that adapter.
        setupAdapter();
    }

    private void setupAdapter() {
        channelAdapter.setOnChannelClickListener(new MyChannelAdapter.OnChannelClickListener() {
            @Override
            public void onChannelClick(ChannelItem userItem) {
                selectedChannelId = userItem.getChannelID();

                // channel type 3 opens the add-channel screen instead of the details
                if (userItem.channelType == ChannelItem.ADD_CHANNEL) {
                    // The add-channel screen is started with this fragment as the caller rather
                    // than the activity.
                    AddChannelActivity.launchForResult(MyChannelFragment.this, false);
                } else {
                    ChannelDetailActivity.launch(getActivity(), selectedChannelId);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_channel;
    }
}
