/*
 * Binds a StickerPickerFragment's tab layout, pager and two buttons to its fields, and routes
 * button clicks to its click handlers. Binding fails if any id is missing or has the wrong view
 * type. On unbind the fields are nulled and both click listeners are detached, and a second unbind
 * throws.
 */
package com.veltatix.chat.fragments;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.chat.views.CustomViewPager;
import com.veltatix.chat.watsup.R;

public class StickerPickerFragment_ViewBinding implements Unbinder {
  private StickerPickerFragment target;

  /**
   * Kept only so unbind can detach the store button's listener.
   */
  private View storeButtonView;

  /**
   * Kept only so unbind can detach the settings button's listener.
   */
  private View settingButtonView;

  public StickerPickerFragment_ViewBinding(final StickerPickerFragment target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", CustomViewPager.class);
    View view;
    // The same view is fetched once and used for both the field and the click handler.
    view = Utils.findRequiredView(source, R.id.btnStickerStore, "field 'mBtnStickerStore' and method 'btnStickerStoreClicked'");
    target.mBtnStickerStore = Utils.castView(view, R.id.btnStickerStore, "field 'mBtnStickerStore'", LinearLayout.class);
    storeButtonView = view;
    // The debouncing listener ignores a click that follows another too quickly, so a double tap
    // starts the store screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.btnStickerStoreClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnStickerSetting, "field 'mBtnStickerSetting' and method 'btnStickerSettingClicked'");
    target.mBtnStickerSetting = Utils.castView(view, R.id.btnStickerSetting, "field 'mBtnStickerSetting'", LinearLayout.class);
    settingButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.btnStickerSettingClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    StickerPickerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.mBtnStickerStore = null;
    target.mBtnStickerSetting = null;

    // Detaching the listeners stops clicks from reaching a fragment whose fields are already null.
    storeButtonView.setOnClickListener(null);
    storeButtonView = null;
    settingButtonView.setOnClickListener(null);
    settingButtonView = null;
  }
}
