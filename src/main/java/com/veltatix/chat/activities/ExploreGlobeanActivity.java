/*
 * Hosts the Globean explore fragment under a toolbar and lets a registered listener see each new
 * touch before the normal dispatch runs. start launches the screen, onCreate sets up the toolbar
 * and adds the fragment once, and setTouchListener supplies the callback that dispatchTouchEvent
 * uses.
 */
package com.veltatix.chat.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;

import butterknife.BindView;

import com.veltatix.chat.fragments.ExploreGlobeanFragment;
import com.veltatix.chat.listeners.TouchListener;
import com.veltatix.chat.watsup.R;
import com.weldania.utils.AppUtils;

public class ExploreGlobeanActivity extends BaseActivity {

  @BindView(R.id.toolbar)
  Toolbar toolbar;

  /**
   * Null until setTouchListener is called; while it is null the callback is skipped.
   */
  private TouchListener touchListener;

  public static void start(Context context) {
    Intent intent = new Intent(context, ExploreGlobeanActivity.class);
    context.startActivity(intent);
  }

  public void setTouchListener(TouchListener touchListener) {
    this.touchListener = touchListener;
  }

  @Override public boolean dispatchTouchEvent(MotionEvent ev) {
    // Only the finger-down that starts a gesture is reported; moves and ups go straight to the
    // standard dispatch, whose result is returned unchanged.
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      if (touchListener != null) {
        touchListener.onTouch(ev);
      }
    }
    return super.dispatchTouchEvent(ev);
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_fragment;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setSupportActionBar(toolbar);
    AppUtils.setupToolbar(this, toolbar, getSupportActionBar(), getString(R.string.globean));

    FragmentManager fragmentManager = getSupportFragmentManager();

    // On re-creation the fragment manager restores the tagged fragment, so a new one is added only
    // when none is found.
    if (fragmentManager.findFragmentByTag(ExploreGlobeanFragment.TAG) == null) {
      fragmentManager.beginTransaction().replace(R.id.fragment_holder, ExploreGlobeanFragment.newInstance(), ExploreGlobeanFragment.TAG).commit();
    }
  }
}
