/*
 * Fragment pager with fixed titles for two tabs. Fragments are added in order through addFragment
 * and served by position. The page count follows the list, and titles come from string resources
 * through the stored context.
 */
package com.veltatix.chat.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.veltatix.chat.watsup.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab titles follow insertion order: the first fragment added gets the public title and the second
 * gets the channel title.
 */
public class ChannelPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    /**
     * Position in this list is the page index. Nothing in this class removes fragments.
     */
    private final List<Fragment> fragments = new ArrayList<>();

    private Context context;

    public ChannelPagerAdapter(android.support.v4.app.FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.view_public);
            case 1:
                return context.getString(R.string.my_channel);
            default:
                // Positions beyond the first two have no title.
                return null;
        }
    }
}
