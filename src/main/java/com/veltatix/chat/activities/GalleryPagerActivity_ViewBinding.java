/*
 * Assigns the toolbar and view pager of GalleryPagerActivity by id, failing at bind time if either
 * is missing or of another type, and nulls both fields on unbind. A second unbind throws
 * IllegalStateException because the first one clears the stored target.
 */
package com.veltatix.chat.activities;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltatix.chat.watsup.R;

public class GalleryPagerActivity_ViewBinding implements Unbinder {
  private GalleryPagerActivity target;

  public GalleryPagerActivity_ViewBinding(GalleryPagerActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    GalleryPagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.viewPager = null;
  }
}
