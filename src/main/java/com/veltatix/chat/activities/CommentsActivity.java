/*
 * Shows the comments of one post inside a single hosted fragment and reports a result back to the
 * fragment that launched it. launchForResult puts the request code, the serializable post and the
 * edit and delete permission flags into extras. onCreate sets up the toolbar with the comments
 * title and builds the fragment from those extras when none is found under its tag. A registered
 * TouchListener sees each ACTION_DOWN before normal dispatch.
 */
package com.veltatix.chat.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;

import butterknife.BindView;

import com.veltatix.chat.api.responsemodels.GetPostsGson;
import com.veltatix.chat.listeners.TouchListener;
import com.veltatix.chat.fragments.CommentsFragment;
import com.veltatix.chat.watsup.R;
import com.weldania.utils.AppUtils;

public class CommentsActivity extends BaseActivity {

    private TouchListener touchHandler;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    public static void launchForResult(Fragment fragment, int requestCode, GetPostsGson post, boolean canEditPost, boolean canDeletePost) {
        Intent intent = new Intent(fragment.getActivity(), CommentsActivity.class);
        intent.putExtra("EXT_REQUEST_CODE", requestCode);
        intent.putExtra("EXT_GET_POSTS_GSON", post);
        intent.putExtra("EXT_CAN_EDIT_POST", canEditPost);
        intent.putExtra("EXT_CAN_DELETE_POST", canDeletePost);
        // Starting from the fragment rather than its activity sends the eventual onActivityResult
        // to that fragment.
        fragment.startActivityForResult(intent, requestCode);
    }

    public void setTouchHandler(TouchListener touchHandler) {
        this.touchHandler = touchHandler;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is forwarded, and super still dispatches the event, so the listener
        // never swallows touches.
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
        AppUtils.setupToolbar(this, toolbar, getSupportActionBar(), getString(R.string.comments));
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(CommentsFragment.TAG);
        // This runs only on first creation. Missing extras fall back to request code 0, a null
        // post and false for both permission flags.
        if (fragment == null) {
            fragment = CommentsFragment.newInstance(getIntent().getIntExtra("EXT_REQUEST_CODE", 0),
                    (GetPostsGson) getIntent().getSerializableExtra("EXT_GET_POSTS_GSON"),
                    getIntent().getBooleanExtra("EXT_CAN_EDIT_POST", false),
                    getIntent().getBooleanExtra("EXT_CAN_DELETE_POST", false));
            fragmentManager.beginTransaction().replace(R.id.fragment_holder, fragment, CommentsFragment.TAG).commit();
        }
    }
}
