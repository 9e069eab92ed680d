/*
 * Shows a list of media in a swipeable pager, opened at a given position. start packs the media
 * list, start position and QR flag into the intent, and onCreate reads the position and title and
 * lets GalleryPagerAdapter build its pages from the same intent. The current page is saved in
 * onPause and selected again in onResume, so the position survives leaving and returning.
 */
package com.veltatix.chat.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;

import butterknife.BindView;

import com.veltatix.chat.adapters.GalleryPagerAdapter;
import com.veltatix.chat.datamodels.GalleryPagerMedia;
import com.veltatix.chat.watsup.R;

import java.util.ArrayList;
import java.util.List;

public class GalleryPagerActivity  extends BaseActivity {
    private static final String EXTRA_START_POSITION = "EXTRA_START_POSITION";
    private static final String EXTRA_GALLERY_PAGER_MEDIAS = "EXTRA_GALLERY_PAGER_MEDIAS";
    private static final String EXTRA_TOOLBAR_TITLE = "EXTRA_TOOLBAR_TITLE";
    private static final String EXTRA_LONG_CLICK_EXTRACT_QR = "EXTRA_LONG_CLICK_EXTRACT_QR";

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    private int startPosition;
    private GalleryPagerAdapter adapter;
    private String toolbarTitle;

    public static void start(Context context, List<GalleryPagerMedia> galleryPagerMedias, int startPosition, boolean isLongClickExtractQr) {
        Intent intent = new Intent(context, GalleryPagerActivity.class);
        // Wrapped in a new ArrayList so the list can be put into the intent whatever List type the
        // caller passes.
        intent.putExtra(EXTRA_GALLERY_PAGER_MEDIAS, new ArrayList<>(galleryPagerMedias));
        intent.putExtra(EXTRA_START_POSITION, startPosition);
        intent.putExtra(EXTRA_LONG_CLICK_EXTRACT_QR, isLongClickExtractQr);
        context.startActivity(intent);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation simply closes this screen and returns to the caller.
        finish();
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_pager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        if (intent != null){
            startPosition = intent.getIntExtra(EXTRA_START_POSITION, 0);
            toolbarTitle = intent.getStringExtra(EXTRA_TOOLBAR_TITLE);

            // The adapter takes the whole intent and reads the media list from it.
            adapter = new GalleryPagerAdapter(getSupportFragmentManager(), intent);
            viewPager.setAdapter(adapter);
        }
        // A null or empty title falls back to the preview_image_title string.
        if (TextUtils.isEmpty(toolbarTitle)) {
            toolbarTitle = getString(R.string.preview_image_title);
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(toolbarTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The position is applied here rather than in onCreate so it is restored on every resume,
        // including after onPause stored the page the user reached.
        if (viewPager.getAdapter() != null && viewPager.getAdapter().getCount() >= startPosition) {
            viewPager.setCurrentItem(startPosition);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keep the page the user reached so the next resume selects it again.
        startPosition = viewPager.getCurrentItem();
    }
}
