/*
 * Feeds a ViewPager from a fragment list and a title array, both set after construction, and
 * remembers the fragment instance created for each position. Both setters must run before the
 * pager reads the adapter. The fragments list needs at least as many entries as there are titles,
 * since getCount comes from the titles.
 */
package com.veltatix.chat.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.List;

public class TabPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

    private List<Fragment> fragments;
    private String[] titles;
    private SparseArray<Fragment> registeredFragments = new SparseArray<>();

    public TabPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * super may return a fragment restored from saved state instead of calling getItem. Recording
     * its result here lets getRegisteredFragment reach the instance that is actually shown.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);

        registeredFragments.put(position, fragment);

        return fragment;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    /**
     * Returns null for a position that has never been instantiated.
     */
    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }
}
