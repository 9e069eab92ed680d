/*
 * Looks up the image and play views in a MediaFragment's root view, assigns them to its image and
 * play fields, and sends clicks on the play view to onPlayClicked() through a debouncing click
 * listener. unbind() clears both fields and removes that listener, and throws if it is called a
 * second time.
 */
package com.veltatix.chat.fragments;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.chat.watsup.R;

public class MediaFragment_ViewBinding implements Unbinder {
  private MediaFragment target;

  /**
   * The fragment's play field is set to null in unbind(), so this separate reference is what lets
   * unbind() remove the click listener afterwards.
   */
  private View playView;

  public MediaFragment_ViewBinding(final MediaFragment target, View source) {
    this.target = target;

    View view;
    target.image = Utils.findRequiredViewAsType(source, R.id.img, "field 'image'", ImageView.class);
    // One lookup serves both the play field and the click handler, so the error text names both.
    view = Utils.findRequiredView(source, R.id.play, "field 'play' and method 'onPlayClicked'");
    target.play = Utils.castView(view, R.id.play, "field 'play'", ImageView.class);
    playView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPlayClicked();
      }
    });
  }

  @Override
  public void unbind() {
    MediaFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.play = null;

    playView.setOnClickListener(null);
    playView = null;
  }
}
