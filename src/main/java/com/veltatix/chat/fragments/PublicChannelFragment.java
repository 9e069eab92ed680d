/*
 * Lists public channels grouped by category, using a PublicChannelViewModel and a
 * PublicChannelAdapter. onCreate subscribes to the view model's state, onActivityCreated builds
 * the adapter and its two listeners, and onResume refreshes the data each time the screen returns.
 * A category's more action opens MoreChannelsActivity for that category, and tapping a channel
 * opens its detail screen by channel id.
 */
package com.veltatix.chat.fragments;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.veltatix.chat.activities.ChannelDetailActivity;
import com.veltatix.chat.activities.MoreChannelsActivity;
import com.veltatix.chat.adapters.PublicChannelAdapter;
import com.veltatix.chat.api.responsemodels.ChannelGson;
import com.veltatix.chat.api.responsemodels.GetPublicChannelsGson;
import com.veltatix.chat.listeners.ChannelCallback;
import com.veltatix.chat.presenters.PublicChannelRepository;
import com.veltatix.chat.viewmodels.PublicChannelViewModel;
import com.veltatix.chat.watsup.R;
import com.weldania.ui.Toaster;

import java.util.List;

public class PublicChannelFragment extends BaseBindingFragment {

    public static final String TAG = "PublicChannelFragment";

    @BindView(R.id.recyclerview_public_channel) RecyclerView recyclerView;

    private PublicChannelAdapter channelAdapter;

    public static PublicChannelFragment newInstance() {
        return new PublicChannelFragment();
    }

    private PublicChannelViewModel viewModel;

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so the categories reload whenever the screen
        // returns.
        viewModel.refresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoped to this fragment, so the instance and its last state survive configuration
        // changes.
        viewModel = ViewModelProviders.of(this).get(PublicChannelViewModel.class);

        // Updates reach this observer only while the fragment is started, and by then
        // onActivityCreated has created channelAdapter.
        viewModel.getPublicChannels().observe(this, new Observer<PublicChannelRepository.PublicChannelState>() {
            @Override
            public void onChanged(PublicChannelRepository.PublicChannelState publicChannelState) {
                // A null state or status 0 leaves the adapter untouched.
                if (publicChannelState == null || publicChannelState.status == 0) {
                    return;
                }

                // status 1 delivers the categories, status 3 carries an error message
                if (publicChannelState.status == 1) {
                    List<GetPublicChannelsGson> categories = publicChannelState.publicChannels;
                    // The adapter receives the category list as it is, and no notify call is made
                    // here.
                    channelAdapter.setCategories(categories);
                } else if (publicChannelState.status == 3) {
                    Toaster.show(getContext(), publicChannelState.errorMessage);
                }
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        channelAdapter = new PublicChannelAdapter(getActivity());
        recyclerView.setHasFixedSize(true);
        // The default LinearLayoutManager gives a vertical list.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(channelAdapter);
        // Both listeners are set in one call: the first handles a category's more action and the
        // second handles a channel tap.
        channelAdapter.setListeners(new PublicChannelAdapter.OnCategoryMoreListener() {
            @Override
            public void onMoreClick(int position) {
                // position indexes the adapter's current categories; for example, position 0 opens
                // the first category with its category_title and category_cd.
                List<GetPublicChannelsGson> categories = channelAdapter.getCategories();
                String category = categories.get(position).category_title;
                String categoryId = categories.get(position).category_cd;
                // Started with the fragment rather than the activity as the caller.
                MoreChannelsActivity.start(PublicChannelFragment.this, category, categoryId);
            }
        }, new ChannelCallback() {
            @Override
            public void onChannelReceived(ChannelGson channel) {
                ChannelDetailActivity.launch(getActivity(), channel.channel_id);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_public_channel;
    }
}
