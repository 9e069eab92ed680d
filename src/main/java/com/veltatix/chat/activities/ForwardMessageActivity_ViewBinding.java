/*
 * Assigns the toolbar, bottom navigation, pager and tab views of ForwardMessageActivity by id and
 * clears them on unbind. Each lookup fails at bind time if its view is absent or of another type,
 * and a second unbind throws IllegalStateException.
 */
package com.veltatix.chat.activities;

import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltatix.chat.watsup.R;

public class ForwardMessageActivity_ViewBinding implements Unbinder {
  private ForwardMessageActivity target;

  public ForwardMessageActivity_ViewBinding(ForwardMessageActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.bottomNavigationView = Utils.findRequiredViewAsType(source, R.id.navigation_main, "field 'bottomNavigationView'", BottomNavigationView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
  }

  @Override
  public void unbind() {
    ForwardMessageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes any later unbind hit the check above instead of clearing the
    // fields twice.
    this.target = null;

    target.toolbar = null;
    target.bottomNavigationView = null;
    target.mViewPager = null;
    target.tabs = null;
  }
}
