/*
 * Hosts MomentFragment under a toolbar titled with the moments string. It lets a registered
 * TouchListener see each ACTION_DOWN before normal dispatch. start opens it from another activity.
 */
package com.veltatix.chat.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;

import butterknife.BindView;

import com.veltatix.chat.fragments.MomentFragment;
import com.veltatix.chat.listeners.TouchListener;
import com.veltatix.chat.watsup.R;
import com.weldania.utils.AppUtils;

public class MomentActivity extends BaseActivity
{
    public static int REQUEST_CODE_PRIMARY = 999, REQUEST_CODE_SECONDARY = 998;
    private TouchListener touchListener;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    public static void start(Activity context) {
        Intent intent = new Intent(context, MomentActivity.class);
        context.startActivity(intent);
    }

    /**
     * Only one listener is kept. A later call replaces it, and null stops the forwarding.
     */
    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener is told first, and the event still goes through super, so child views
        // receive it as usual and its result is returned.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && touchListener != null) {
            touchListener.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSupportActionBar(toolbar);
        AppUtils.setupToolbar(this, toolbar, getSupportActionBar(), getString(R.string.moments));

        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager already holds a fragment with this tag, so
        // skipping the replace avoids stacking a second copy.
        if(fragmentManager.findFragmentByTag(MomentFragment.TAG) == null) {
            fragmentManager.beginTransaction().replace(R.id.fragment_holder, MomentFragment.newInstance(), MomentFragment.TAG).commit();
        }
    }

}
