/*
 * Supplies one MediaPreviewFragment per entry of a MultipleImages list to a ViewPager, and every
 * page gets the same is-image flag and file path. setImages only swaps the list reference, so the
 * caller must call notifyDataSetChanged afterwards for the page count to be read again.
 */
package com.veltatix.chat.mediagallery;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.weldania.models.MultipleImages;

import java.util.List;

public class MediaPagerAdapter extends FragmentPagerAdapter {

    private List<MultipleImages> images;
    private boolean isImage;
    private String filePath;

    public MediaPagerAdapter(FragmentManager fm, List<MultipleImages> images, boolean isImage, String previewImage, String filePath) {
        super(fm);
        this.images = images;
        this.isImage = isImage;
        this.filePath = filePath;
    }

    @Override
    public Fragment getItem(int position) {
        // filePath is passed into the fragment's preview-path slot; the fragment loads that path
        // only for pages where isImage is false.
        return MediaPreviewFragment.newInstance(images.get(position), isImage, filePath);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    public void setImages(List<MultipleImages> images) {
        this.images = images;
    }
}
