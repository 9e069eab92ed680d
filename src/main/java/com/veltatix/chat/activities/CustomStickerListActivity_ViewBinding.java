/*
 * Binds the views of the sticker list screen to the activity's fields and hooks the move and
 * delete buttons to the activity's click methods, then undoes both on unbind. The constructor
 * looks up each required view by id in source and casts it to the field's type. It keeps the two
 * button views in its own fields so unbind can detach their listeners later. unbind nulls target
 * first, so a second call throws IllegalStateException.
 */
package com.veltatix.chat.activities;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.chat.watsup.R;

public class CustomStickerListActivity_ViewBinding implements Unbinder {
  private CustomStickerListActivity target;

  /**
   * Held only so unbind can remove the click listener it set; the activity's moveBtn field is
   * cleared separately.
   */
  private View moveBtnView;

  private View deleteBtnView;

  public CustomStickerListActivity_ViewBinding(final CustomStickerListActivity target,
      View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.manageLayout = Utils.findRequiredView(source, R.id.manageLayout, "field 'manageLayout'");
    view = Utils.findRequiredView(source, R.id.moveBtn, "field 'moveBtn' and method 'moveBtnClicked'");
    target.moveBtn = Utils.castView(view, R.id.moveBtn, "field 'moveBtn'", Button.class);
    moveBtnView = view;
    // ButterKnife's debouncing listener drops a click that arrives in quick succession after
    // another, so a double tap calls moveBtnClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.moveBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.deleteBtn, "field 'deleteBtn' and method 'deleteBtnClicked'");
    target.deleteBtn = Utils.castView(view, R.id.deleteBtn, "field 'deleteBtn'", Button.class);
    deleteBtnView = view;
    // Same debouncing as the move button, forwarding to deleteBtnClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.deleteBtnClicked();
      }
    });
    target.totalStickerLayout = Utils.findRequiredViewAsType(source, R.id.totalStickerLayout, "field 'totalStickerLayout'", RelativeLayout.class);
    target.totalStickerText = Utils.findRequiredViewAsType(source, R.id.totalStickerText, "field 'totalStickerText'", TextView.class);
  }

  @Override
  public void unbind() {
    CustomStickerListActivity target = this.target;
    // Reading target into a local before nulling the field lets the rest of the method clear the
    // activity while any later call sees null and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.toolbar = null;
    target.manageLayout = null;
    target.moveBtn = null;
    target.deleteBtn = null;
    target.totalStickerLayout = null;
    target.totalStickerText = null;

    // Listeners are removed so the button views no longer hold a reference back to the activity.
    moveBtnView.setOnClickListener(null);
    moveBtnView = null;
    deleteBtnView.setOnClickListener(null);
    deleteBtnView = null;
  }
}
