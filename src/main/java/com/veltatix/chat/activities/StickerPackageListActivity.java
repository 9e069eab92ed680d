/*
 * Screen that shows StickerPackageListFragment under a titled toolbar. It is opened for a result
 * with request code 1000 and reports RESULT_OK, with no data, whenever finish is called.
 */
package com.veltatix.chat.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;

import com.veltatix.chat.fragments.StickerPackageListFragment;
import com.veltatix.chat.watsup.R;
import com.weldania.utils.AppUtils;

public class StickerPackageListActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, StickerPackageListActivity.class);
        activity.startActivityForResult(intent, 1000);
    }

    @Override
    public void finish() {
        // Setting the result inside finish covers Back and any other exit that goes through
        // finish, not just one button.
        setResult(Activity.RESULT_OK, null);
        super.finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSupportActionBar(toolbar);
        AppUtils.setupToolbar(this, toolbar, getSupportActionBar(), getString(R.string.title_sticker_gallery));
        FragmentManager fm = getSupportFragmentManager();
        // The fragment is added only on first creation; after recreation the restored instance is
        // kept.
        if (fm.findFragmentByTag(StickerPackageListFragment.TAG) == null) {
            fm.beginTransaction().replace(R.id.fragment_holder, StickerPackageListFragment.newInstance(), StickerPackageListFragment.TAG)
                    .commit();
        }
    }
}
