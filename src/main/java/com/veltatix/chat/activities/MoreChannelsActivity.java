/*
 * Lists the channels of one category in a three-column grid and opens a channel's detail screen
 * when one is tapped. The category title and code arrive as extras from start. The title names the
 * toolbar, and the code is passed to the view model, which reloads on every onResume. Results come
 * back through the view model's LiveData, whose observer refreshes the adapter or shows an error
 * toast.
 */
package com.veltatix.chat.activities;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;

import com.veltatix.chat.adapters.MoreChannelsAdapter;
import com.veltatix.chat.api.responsemodels.ChannelGson;
import com.veltatix.chat.listeners.ChannelCallback;
import com.veltatix.chat.presenters.MoreChannelsRepository;
import com.veltatix.chat.viewmodels.MoreChannelsViewModel;
import com.veltatix.chat.watsup.R;
import com.weldania.ui.Toaster;
import com.weldania.utils.AppUtils;

public class MoreChannelsActivity extends BaseActivity {

  private MoreChannelsViewModel viewModel;
  private String categoryTitle, categoryCode;
  private MoreChannelsAdapter adapter;

  @BindView(R.id.toolbar)
  Toolbar toolbar;
  @BindView(R.id.recycler_more_channel)
  RecyclerView recyclerViewChannel;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_more_channel;
  }

  public static void start(Fragment context, String categoryTitle, String categoryCode) {
    Intent intent = new Intent(context.getActivity(), MoreChannelsActivity.class);
    intent.putExtra("CATEGORY_TITLE", categoryTitle);
    intent.putExtra("CATEGORY_CODE", categoryCode);
    context.startActivity(intent);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Expects the extras set by start, since getExtras is dereferenced directly.
    categoryTitle = getIntent().getExtras().getString("CATEGORY_TITLE");
    categoryCode = getIntent().getExtras().getString("CATEGORY_CODE");

    setSupportActionBar(toolbar);
    AppUtils.setupToolbar(this, toolbar, getSupportActionBar(), categoryTitle);

    adapter = new MoreChannelsAdapter(this);
    recyclerViewChannel.setHasFixedSize(false);
    // Three columns, laid out top to bottom without reversal.
    recyclerViewChannel.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
    recyclerViewChannel.setAdapter(adapter);

    // ViewModelProviders.of(this) returns the same view model across configuration changes of this
    // activity, so LiveData re-delivers its latest state to the new observer.
    viewModel = ViewModelProviders.of(this).get(MoreChannelsViewModel.class);

    // Observing with this activity as owner pauses updates while it is stopped and removes the
    // observer when it is destroyed.
    viewModel.getChannels().observe(this, new Observer<MoreChannelsRepository.MoreChannelsState>() {
      @Override
      public void onChanged(MoreChannelsRepository.MoreChannelsState state) {
        // status 0: nothing loaded yet, 1: channels loaded, 3: failed with a message
        if (state != null) {
          // A null state and any other status value are ignored. Status 3 shows state.errorMessage as a
          // toast and keeps the current list.
          if (state.status != 0) {
            if (state.status == 1) {
              // Replaces the adapter's list with channel_list and redraws every item.
              adapter.setChannels(state.channels.channel_list);
              adapter.notifyDataSetChanged();
            }
            else if (state.status == 3) {
              Toaster.show(MoreChannelsActivity.this, state.errorMessage);
            }
          }
        }
      }
    });

    adapter.setOnChannelSelectListener(new ChannelCallback()
    {
      @Override
      public void onChannelReceived(ChannelGson channelGson) {
        ChannelDetailActivity.launch(MoreChannelsActivity.this, channelGson.channel_id);
      }
    });
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Runs on first show and on each return to the foreground, so the grid refreshes every time. A
    // failed load leaves the old list and shows a toast.
    viewModel.loadChannels(categoryCode);
  }

}
