/*
 * Sets up the channels screen: a toolbar with the channels title, and a view pager that holds two
 * fragments, public channels first and then the user's own channels, linked to a tab layout. The
 * bound fields are used straight after super.onCreate returns, so they must be filled in by then.
 * Paging on the custom pager is turned off after the adapter is set.
 */
package com.veltatix.chat.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;

import com.veltatix.chat.adapters.ChannelPagerAdapter;
import com.veltatix.chat.fragments.MyChannelFragment;
import com.veltatix.chat.fragments.PublicChannelFragment;
import com.veltatix.chat.views.CustomViewPager;
import com.veltatix.chat.watsup.R;
import com.weldania.utils.AppUtils;

public class ChannelActivity extends BaseActivity {

    @BindView(R.id.tablayout_channel)
    TabLayout tabLayout;
    @BindView(R.id.viewpager_channel)
    CustomViewPager viewPager;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    
    private void setupViewPager(ViewPager viewPager) {
        ChannelPagerAdapter adapter = new ChannelPagerAdapter(getSupportFragmentManager(), this);
        // The order of addFragment calls sets the page order, and so also the tab order.
        adapter.addFragment(PublicChannelFragment.newInstance());
        adapter.addFragment(MyChannelFragment.newInstance());
        viewPager.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_channel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar(toolbar);
        AppUtils.setupToolbar(this, toolbar, getSupportActionBar(),
                getString(R.string.channels));
        setupViewPager(viewPager);
        viewPager.setPagingEnabled(false);
        // Linking the tabs after the adapter is set builds them from the pages that are already
        // present.
        tabLayout.setupWithViewPager(viewPager);
    }

}
