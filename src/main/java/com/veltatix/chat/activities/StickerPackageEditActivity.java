/*
 * Screen that holds StickerPackageEditFragment under a titled toolbar with a Done menu item. It is
 * launched for a result with request code 1001. The fragment is added only when none is found
 * under its tag, so a recreated activity keeps the restored instance. Menu items other than Done
 * go to the superclass.
 */
package com.veltatix.chat.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;

import com.veltatix.chat.fragments.StickerPackageEditFragment;
import com.veltatix.chat.watsup.R;
import com.weldania.utils.AppUtils;

/**
 * Hosts the sticker package edit fragment. Back, the toolbar's navigation icon and Done are all
 * forwarded to the listener registered with setListener.
 */
public class StickerPackageEditActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private StickerEditListener callback;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, StickerPackageEditActivity.class);
        // The caller receives this screen's outcome in onActivityResult under request code 1001.
        activity.startActivityForResult(intent, 1001);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment;
    }

    private void onNavigationClicked(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen by itself; the listener decides. setListener must run
        // first, because callback is used without a null check.
        callback.onBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSupportActionBar(toolbar);
        AppUtils.setupToolbar(this, toolbar, getSupportActionBar(), getString(R.string.title_sticker_edit));
        // The navigation icon goes through onBackPressed, so it behaves exactly like the system
        // Back key.
        toolbar.setNavigationOnClickListener((v) -> StickerPackageEditActivity.this.onNavigationClicked(v));

        FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager restores the earlier fragment, and adding another
        // would place a duplicate in the holder.
        if (fm.findFragmentByTag(StickerPackageEditFragment.TAG) == null) {
            fm.beginTransaction().replace(R.id.fragment_holder, StickerPackageEditFragment.newInstance(),
                    StickerPackageEditFragment.TAG)
                    .commit();
        }
    }

    public void setListener(StickerEditListener callback) {
        this.callback = callback;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sticker_package_edit_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        switch (item.getItemId()) {
            case R.id.btn_done:
                // Done also needs a registered listener. The activity does not finish itself here.
                callback.onDone();
                break;

            default:
                super.onOptionsItemSelected(item);
                break;
        }

        // Returns true for every item, so the selection counts as handled whatever the superclass
        // returned.
        return true;
    }

    /**
     * Receives Done and Back; each implementation decides whether and how the screen closes.
     */
    public interface StickerEditListener {
        void onDone();

        void onBack();
    }
}
