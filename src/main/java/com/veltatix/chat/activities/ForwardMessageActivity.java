/*
 * Lets the user pick a recent chat or a contact to forward messages to, using a two-page pager
 * with icon tabs and a search box. The messages arrive as the "chatmessage" string-list extra and
 * are handed to each page fragment when the adapter creates it. Typed search text is lowercased
 * and sent only to the fragment of the current page, and the toolbar title follows the selected
 * page.
 */
package com.veltatix.chat.activities;

import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import butterknife.BindView;

import com.veltatix.chat.fragments.SelectContactFragment;
import com.veltatix.chat.fragments.ShareToRecentFragment;
import com.veltatix.chat.watsup.R;
import com.weldania.utils.AppUtils;
import com.weldania.utils.Logger2;
import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;

import java.util.List;

public class ForwardMessageActivity extends BaseActivity
    implements ViewPager.OnPageChangeListener {
  @BindView(R.id.navigation_main)
  BottomNavigationView bottomNavigationView;
  @BindView(R.id.view_pager)
  ViewPager mViewPager;
  @BindView(R.id.tabs)
  TabLayout tabs;
  @BindView(R.id.toolbar)
  Toolbar toolbar;
  private SelectContactFragment contactFragment;
  private ShareToRecentFragment recentFragment;
  private String searchQuery;
  /**
   * Null if the intent lacks the extra; it is passed to the fragments as it is.
   */
  private List<String> sharedMessages;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_dashboard;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Starts empty so getSearchQuery never returns null before the first search.
    searchQuery = "";
    sharedMessages = getIntent().getStringArrayListExtra("chatmessage");
    setSupportActionBar(toolbar);
    String title = getString(R.string.action_select_chat);
    AppUtils.setupToolbar(this, toolbar, getSupportActionBar(), title);
    // Turned off after the shared toolbar setup, so this screen shows no up arrow.
    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    setupViewPager();
    // Reuses the dashboard layout, whose bottom navigation this screen hides.
    bottomNavigationView.setVisibility(View.GONE);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_search, menu);

    SearchView
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));

    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextSubmit(String query) {
        // Filtering already runs on each text change, so submit adds nothing; returning false
        // leaves the default submit handling to the search view.
        return false;
      }

      @Override
      public boolean onQueryTextChange(String query) {
        filterList(query);
        return false;
      }
    });
    return true;
  }

  private void filterList(String text) {
    searchQuery = text.toLowerCase();
    // Page 0 holds recent chats and page 1 holds contacts; a fragment the adapter has not created
    // yet is skipped, so the query is not applied to it here.
    if (mViewPager.getCurrentItem() == 0) {
      if (recentFragment != null) {
        recentFragment.filterChats(searchQuery);
      }
    } else if (contactFragment != null) {
      contactFragment.filterContacts(searchQuery);
    }
  }

  private void setupViewPager() {
    try {
      ForwardPagerAdapter
          forwardPagerAdapter = new ForwardPagerAdapter(getSupportFragmentManager());
      mViewPager.setAdapter(forwardPagerAdapter);
      tabs.setupWithViewPager(mViewPager);
      // The tabs are built from the adapter's two pages, and because getPageTitle returns null
      // they show only these icons.
      tabs.getTabAt(0).setIcon(R.drawable.ic_chats);
      tabs.getTabAt(1).setIcon(R.drawable.ic_contact);
      mViewPager.addOnPageChangeListener(this);
    } catch (Exception ex) {
      // Any exception during pager setup is logged rather than thrown out of onCreate.
      Logger2.logException(ex);
    }
  }

  @Override
  public void onPageSelected(int position) {
    int titleId = position == 1 ? R.string.action_select_contact : R.string.action_select_chat;
    String title = getString(titleId);
    Toolbar toolbar = findViewById(R.id.toolbar);
    AppUtils.setupToolbar(this, toolbar, getSupportActionBar(), title);
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    Logger2.debug("onPageScrolled", new StringBuilder().append("::position").append(position).toString());
  }

  @Override
  public void onPageScrollStateChanged(int state) {
    Logger2.debug("onPageScrollStateChanged", new StringBuilder().append("::state").append(state).toString());
  }

  /**
   * Returns the last query in lowercase, or an empty string before any search.
   */
  public String getSearchQuery() {
    return searchQuery;
  }

  private class ForwardPagerAdapter extends CacheFragmentStatePagerAdapter {
    private ForwardPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public int getCount() {
      return 2;
    }

    @Override
    public CharSequence getPageTitle(int pagePosition) {
      return null;
    }

    /**
     * The adapter calls this to build a page, and the created fragment is also stored so
     * filterList can reach it. Example: position 0 stores and returns the recent-chats fragment,
     * and any other position stores and returns the contact fragment.
     */
    @Override
    protected Fragment createItem(int position) {
      if (position == 0) {
        recentFragment = ShareToRecentFragment.newInstance(sharedMessages);
        return recentFragment;
      }
      contactFragment = SelectContactFragment.newInstance(sharedMessages);
      return contactFragment;
    }
  }
}
