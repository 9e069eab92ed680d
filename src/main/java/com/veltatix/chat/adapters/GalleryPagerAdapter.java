/*
 * Pages through gallery media with one GalleryPagerFragment per item, passing each the settings
 * read once from the launching intent's extras.
 */
package com.veltatix.chat.adapters;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.veltatix.chat.datamodels.GalleryPagerMedia;
import com.veltatix.chat.fragments.GalleryPagerFragment;

import java.util.List;

public class GalleryPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

    private final List<GalleryPagerMedia> medias;
    private final boolean longClickExtractQr;
    private final int errorResId;

    public GalleryPagerAdapter(FragmentManager fm, Intent intent) {
        super(fm);

        // A missing media extra gives a null list, which getCount turns into zero pages. The error
        // resource then defaults to -1 and long-press QR extraction to false.
        medias = intent.getParcelableArrayListExtra("EXTRA_GALLERY_PAGER_MEDIAS");
        longClickExtractQr = intent.getBooleanExtra("EXTRA_LONG_CLICK_EXTRACT_QR", false);
        errorResId = intent.getIntExtra("EXTRA_ERROR_RES_ID", -1);
    }

    @Override
    public Fragment getItem(int position) {
        return GalleryPagerFragment.newInstance(medias.get(position), longClickExtractQr, errorResId);
    }

    @Override
    public int getCount() {
        if (medias != null) return medias.size();
        return 0;
    }
}
