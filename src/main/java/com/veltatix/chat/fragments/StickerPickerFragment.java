/*
 * Builds a sticker picker with one tab per package in the local store, each page a StickerFragment
 * listing that package's stickers. The package list is read once in onViewCreated. The pager, its
 * tabs and the tab icons are all built from that list, so page index and tab index refer to the
 * same package. Sticker mode hides the store and settings buttons.
 */
package com.veltatix.chat.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.veltatix.chat.activities.StickerPackageEditActivity;
import com.veltatix.chat.activities.StickerPackageListActivity;
import com.veltatix.chat.views.CustomViewPager;
import com.veltatix.chat.watsup.R;
import com.weldania.data.DaoManager;
import com.weldania.model.Sticker;
import com.weldania.model.StickerPackage;
import com.weldania.utils.MediaUtils;

import java.util.ArrayList;
import java.util.List;

public class StickerPickerFragment extends BaseBindingFragment {

    @BindView(R.id.tabs)
    TabLayout tabLayout;

    @BindView(R.id.viewpager)
    CustomViewPager viewPager;

    @BindView(R.id.btnStickerStore)
    LinearLayout mBtnStickerStore;

    @BindView(R.id.btnStickerSetting)
    LinearLayout mBtnStickerSetting;

    /**
     * Read from the arguments set by newInstance. When true, the store and settings buttons are
     * hidden.
     */
    private boolean stickerMode = false;
    private List<StickerPackage> stickerPackages;
    private List<Sticker> stickers;

    public static StickerPickerFragment newInstance(boolean stickerMode) {
        Bundle args = new Bundle();

        args.putBoolean("sticker_mode", stickerMode);

        StickerPickerFragment fragment = new StickerPickerFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The id-less annotation relies on the binding class to attach this handler to the store
     * button.
     */
    @OnClick
    public void btnStickerStoreClicked(View view) {
        StickerPackageListActivity.start(getActivity());
    }

    @OnClick
    public void btnStickerSettingClicked(View view) {
        StickerPackageEditActivity.start(getActivity());
    }

    private void setupPager(ViewPager pager) {
        StickerPagerAdapter adapter = new StickerPagerAdapter(getChildFragmentManager());

        pager.setAdapter(adapter);
    }

    private void setupTabs() {
        for(int i=0; i<stickerPackages.size(); i++) {
            // setupWithViewPager has already made one tab per page, so getTabAt(i) exists for each
            // package.
            RelativeLayout tabContainer = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab_sticker, tabLayout, false);
            ImageView imgIcon = (ImageView) tabContainer.findViewById(R.id.imgIcon);

            // With no icon URL, the tab keeps the inflated layout's own image.
            if(stickerPackages.get(i).getIconUrl() != null) {
                MediaUtils.loadImage(getActivity(), stickerPackages.get(i).getIconUrl(), imgIcon, R.drawable.ic_image_placeholder);
            }

            tabLayout.getTabAt(i).setCustomView(tabContainer);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        stickerMode = getArguments().getBoolean("sticker_mode");

        stickerPackages = new ArrayList<>();
        stickerPackages.addAll(DaoManager.stickerPackage.getNewPackages());
        if(stickerPackages != null) {
            setupPager(viewPager);
            tabLayout.setupWithViewPager(viewPager);
            setupTabs();

            // Pages cannot be swiped, so packages are switched through the tabs.
            viewPager.setPagingEnabled(false);

            mBtnStickerStore.setVisibility(stickerMode ? View.GONE : View.VISIBLE);
            mBtnStickerSetting.setVisibility(stickerMode ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sticker_picker;
    }

    class StickerPagerAdapter extends FragmentStatePagerAdapter {

        public StickerPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The count comes from the same list the tabs were built from.
            return stickerPackages.size();
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            // Each call re-reads the package's stickers from the local store, overwriting the
            // stickers field, and copies guid, name and URL into the sticker type the page uses.
            ArrayList<com.veltatix.chat.datamodels.Sticker> stickerList = new ArrayList<>();
            stickers = DaoManager.sticker.getStickersByGroup(stickerPackages.get(position).getStickerGroupGuid());
            for(int i=0; i<stickers.size(); i++) {
                com.veltatix.chat.datamodels.Sticker sticker = new com.veltatix.chat.datamodels.Sticker();
                sticker.setStickerGuid(stickers.get(i).getStickerGuid());
                sticker.setName(stickers.get(i).getName());
                sticker.setImageUrl(stickers.get(i).getStickerUrl());
                stickerList.add(sticker);
            }

            // The page fragment receives the converted list together with the given tag string.
            return StickerFragment.newInstance(stickerList, "sticker_fragment");
        }
    }
}
