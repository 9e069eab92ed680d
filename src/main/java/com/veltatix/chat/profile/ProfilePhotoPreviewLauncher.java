/*
 * Packs one image URL into a single-item media list and starts GalleryPagerActivity at position 0.
 * It passes the given toolbar title and uses the default profile drawable as the error image.
 */
package com.veltatix.chat.profile;

import android.app.Activity;
import android.content.Intent;

import com.veltatix.chat.activities.GalleryPagerActivity;
import com.veltatix.chat.datamodels.GalleryPagerMedia;
import com.veltatix.chat.watsup.R;

import java.util.ArrayList;

public class ProfilePhotoPreviewLauncher {
    public void openPhotoPreview(Activity activity, String url, String title) {
        ArrayList<GalleryPagerMedia> mediaList = new ArrayList<>();
        // The list holds only this item, so start position 0 below points at it.
        mediaList.add(new GalleryPagerMedia(url,0));

        Intent intent = new Intent(activity, GalleryPagerActivity.class);
        intent.putExtra("EXTRA_GALLERY_PAGER_MEDIAS", mediaList);
        intent.putExtra("EXTRA_START_POSITION", 0);
        intent.putExtra("EXTRA_TOOLBAR_TITLE", title);
        intent.putExtra("EXTRA_ERROR_RES_ID", R.drawable.profile_user);

        activity.startActivity(intent);
    }
}
