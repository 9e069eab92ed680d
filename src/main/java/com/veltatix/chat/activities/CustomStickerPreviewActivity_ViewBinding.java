/*
 * Binds the toolbar and view pager of the sticker preview screen into the activity's fields and
 * clears them on unbind. Both views are required, so a missing id fails during construction.
 * unbind nulls target first, so a second call throws IllegalStateException.
 */
package com.veltatix.chat.activities;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltatix.chat.watsup.R;

public class CustomStickerPreviewActivity_ViewBinding implements Unbinder {
  private CustomStickerPreviewActivity target;

  public CustomStickerPreviewActivity_ViewBinding(CustomStickerPreviewActivity target,
      View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    CustomStickerPreviewActivity target = this.target;
    // The target is cleared before the fields, so any repeat call lands on this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.viewPager = null;
  }
}
