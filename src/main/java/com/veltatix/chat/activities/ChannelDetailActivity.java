/*
 * Hosts one channel-detail fragment full screen for the channel id passed in the launch intent.
 * launch() stores the id under "EXT_CHANNEL_ID", and onCreate reads it back, using an empty string
 * when there are no extras. onCreate then hides the action bar and adds the fragment only when the
 * fragment manager holds none under its tag. A fragment may register a TouchListener here, which
 * sees each ACTION_DOWN before normal dispatch.
 */
package com.veltatix.chat.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;

import butterknife.BindView;

import com.veltatix.chat.listeners.TouchListener;
import com.veltatix.chat.fragments.ChannelDetailFragment;
import com.veltatix.chat.watsup.R;

public class ChannelDetailActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Optional listener set through setTouchHandler. While it is null, touches are dispatched as
     * usual with no callback.
     */
    private TouchListener touchHandler;

    public static void launch(Activity activity, String channelId) {
        Intent intent = new Intent(activity, ChannelDetailActivity.class);
        intent.putExtra("EXT_CHANNEL_ID", channelId);
        activity.startActivity(intent);
    }

    public void setTouchHandler(TouchListener touchHandler) {
        this.touchHandler = touchHandler;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first event of each gesture is forwarded. The event is still passed to super,
        // so the listener observes touches without consuming them.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (touchHandler != null) {
                touchHandler.onTouch(ev);
            }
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
        String channelId = "";
        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            channelId = extras.getString("EXT_CHANNEL_ID", "");
        }
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar)
            actionBar.hide();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The tag lookup finds a fragment the manager restored after recreation, so a second copy
        // is not stacked on top of it.
        Fragment fragment = fragmentManager.findFragmentByTag(ChannelDetailFragment.TAG);
        if (fragment == null) {
            fragment = ChannelDetailFragment.newInstance(channelId);
            fragmentManager.beginTransaction().replace(R.id.fragment_holder, fragment, ChannelDetailFragment.TAG).commit();
        }
    }
}
