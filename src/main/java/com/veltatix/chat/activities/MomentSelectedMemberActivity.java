/*
 * Shows MomentSelectedMemberFragment for one member, with the action bar hidden. The two start
 * methods put the username, id and profile URL into the intent as extras. onCreate reads them back
 * and passes them to the fragment, which is added only when none with its tag exists. Like
 * MomentActivity, it forwards each ACTION_DOWN to an optional TouchListener before normal
 * dispatch.
 */
package com.veltatix.chat.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;

import butterknife.BindView;

import com.veltatix.chat.fragments.MomentSelectedMemberFragment;
import com.veltatix.chat.listeners.TouchListener;
import com.veltatix.chat.watsup.R;

public class MomentSelectedMemberActivity extends BaseActivity
{
    public static int REQUEST_CODE_PRIMARY = 999, REQUEST_CODE_SECONDARY = 998;

    private TouchListener touchListener;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private String username = "", userId = "", profileUrl = "";

    /**
     * Parameters come as username, profileUrl, userId, while the fragment takes username, userId,
     * profileUrl. The extra keys keep them apart, so these keys must stay matched with the ones
     * onCreate reads.
     */
    public static void start(Activity context, String username, String profileUrl, String userId) {
        Intent intent = new Intent(context, MomentSelectedMemberActivity.class);
        intent.putExtra("USERNAME", username);
        intent.putExtra("USERID", userId);
        intent.putExtra("USER_PROFILE_URL", profileUrl);
        context.startActivity(intent);
    }

    public static void start(Fragment context, String username, String profileUrl, String userId) {
        Intent intent = new Intent(context.getActivity(), MomentSelectedMemberActivity.class);
        intent.putExtra("USERNAME", username);
        intent.putExtra("USERID", userId);
        intent.putExtra("USER_PROFILE_URL", profileUrl);
        context.startActivity(intent);
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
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

        // With no extras, the three fields keep their empty-string defaults. With extras, a
        // missing key gives null, because Bundle.getString returns null for it.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            username = bundle.getString("USERNAME");
            userId = bundle.getString("USERID");
            profileUrl = bundle.getString("USER_PROFILE_URL");
        }
        // The toolbar is still set as the action bar and then hidden, so this screen shows no
        // action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        if(fragmentManager.findFragmentByTag(MomentSelectedMemberFragment.TAG) == null) {
            fragmentManager.beginTransaction().replace(R.id.fragment_holder, MomentSelectedMemberFragment.newInstance(username, userId, profileUrl), MomentSelectedMemberFragment.TAG).commit();
        }
    }

}
