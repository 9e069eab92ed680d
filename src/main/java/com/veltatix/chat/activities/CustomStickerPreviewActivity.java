/*
 * Shows a swipeable page of images built by GalleryPagerAdapter from the launching intent and
 * reports whether the user accepted it. onCreate reads the start page and the custom_sticker_path
 * Uri from the intent. onResume jumps the pager to startPosition and onPause stores the current
 * page back into it. The done menu item returns RESULT_OK with that Uri, while the home item and
 * up navigation return RESULT_CANCELED. Both go through finishWithResult.
 */
package com.veltatix.chat.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import butterknife.BindView;

import com.veltatix.chat.adapters.GalleryPagerAdapter;
import com.veltatix.chat.watsup.R;
import com.weldania.utils.AppUtils;

public class CustomStickerPreviewActivity extends BaseActivity {

    private GalleryPagerAdapter adapter;
    private int startPosition;
    /**
     * Read once in onCreate and returned unchanged when the user accepts; it is not derived from
     * the page being shown.
     */
    private Uri customStickerPath;

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.viewPager) ViewPager viewPager;

    @Override
    protected int getLayoutId() { return R.layout.activity_image_pager; }


    /**
     * The result must be set before the activity closes, which is why finishWithResult calls this
     * ahead of onBackPressed.
     */
    private void returnResult(Boolean selected) {
        if (selected) {
            Intent intent = new Intent();
            intent.putExtra("custom_sticker_path", customStickerPath);
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
    }


    public void finishWithResult(Boolean selected) {
        returnResult(selected);
        // Calls the superclass back handling directly, so the activity closes with the result set
        // just above.
        super.onBackPressed();
    }


    @Override
    public boolean onSupportNavigateUp() {
        finishWithResult(false);
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            startPosition = intent.getIntExtra("EXTRA_START_POSITION", 0);
            // The adapter receives the whole intent and builds its pages from it; the pager is
            // only given an adapter when an intent is present, which onResume checks before
            // selecting a page.
            adapter = new GalleryPagerAdapter(getSupportFragmentManager(), intent);
            viewPager.setAdapter(adapter);
            // The Uri is taken from the raw extras by key and cast, and is later passed back in
            // the result intent under the same key.
            customStickerPath = (Uri) intent.getExtras().get("custom_sticker_path");
        }

        setSupportActionBar(toolbar);
        AppUtils.setupToolbar(this, toolbar, getSupportActionBar(), getString(R.string.preview_image_title));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.done_menu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        // Home maps to a cancelled result and done to an accepted one; both then fall through to
        // finishWithResult below.
        switch (item.getItemId()) {
            case android.R.id.home:
                result = false;
                break;

            case R.id.action_done:
                result = true;
                break;

            default:
                // Any other item is passed to the superclass and the screen stays open, because
                // this branch returns before finishWithResult.
                super.onOptionsItemSelected(item);
                return true;
        }

        finishWithResult(result);

        return true;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // startPosition is 0 when the extra is absent.
        if (viewPager.getAdapter() != null && viewPager.getAdapter().getCount() >= startPosition)
            viewPager.setCurrentItem(startPosition);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keep the page the user reached so the next resume selects it again.
        startPosition = viewPager.getCurrentItem();
    }

}
