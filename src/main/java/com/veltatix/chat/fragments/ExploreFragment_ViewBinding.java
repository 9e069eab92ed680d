/*
 * Connects ExploreFragment to its layout. The constructor looks up each required view in source,
 * casts it, stores it in the fragment's field and attaches debounced click listeners that call the
 * four start methods. The clickable views are also kept here so unbind can detach their listeners.
 * unbind clears the fragment fields and listeners and may run only once, because a second call
 * throws IllegalStateException.
 */
package com.veltatix.chat.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatix.chat.watsup.R;

public class ExploreFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value is what marks the bindings as
   * already cleared.
   */
  private ExploreFragment target;

  /**
   * Held only so unbind can remove the listener from the moments row; the three fields below serve
   * the same purpose for their rows.
   */
  private View momentsItemView;

  private View globeanItemView;

  private View channelsItemView;

  private View conferenceItemView;

  public ExploreFragment_ViewBinding(final ExploreFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from source; the description string names the
    // field and method for that failure's message.
    view = Utils.findRequiredView(source, R.id.item_explore_moments, "field 'itemExploreMoments' and method 'startExploreMoments'");
    target.itemExploreMoments = Utils.castView(view, R.id.item_explore_moments, "field 'itemExploreMoments'", LinearLayout.class);
    momentsItemView = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a quick double
    // tap does not open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startExploreMoments();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_explore_globean, "field 'itemExploreGlobean' and method 'startExploreGlobean'");
    target.itemExploreGlobean = Utils.castView(view, R.id.item_explore_globean, "field 'itemExploreGlobean'", LinearLayout.class);
    globeanItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startExploreGlobean();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_explore_channels, "field 'itemExploreChannels' and method 'startExploreChannels'");
    target.itemExploreChannels = Utils.castView(view, R.id.item_explore_channels, "field 'itemExploreChannels'", LinearLayout.class);
    channelsItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startExploreChannels();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_explore_conference, "field 'itemExploreConference' and method 'startExploreConference'");
    target.itemExploreConference = Utils.castView(view, R.id.item_explore_conference, "field 'itemExploreConference'", LinearLayout.class);
    conferenceItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startExploreConference();
      }
    });
    // The icon views have no click handler, so lookup and cast happen in one call.
    target.momentIconImageView = Utils.findRequiredViewAsType(source, R.id.moments_icon_imageview, "field 'momentIconImageView'", ImageView.class);
    target.globeanIconImageView = Utils.findRequiredViewAsType(source, R.id.globean_icon_imageview, "field 'globeanIconImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    ExploreFragment target = this.target;
    // The target is read and nulled before anything else, so any later unbind call hits this
    // check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemExploreMoments = null;
    target.itemExploreGlobean = null;
    target.itemExploreChannels = null;
    target.itemExploreConference = null;
    target.momentIconImageView = null;
    target.globeanIconImageView = null;

    // Removing the listeners stops the anonymous classes, which hold target, from keeping the
    // fragment reachable through the views.
    momentsItemView.setOnClickListener(null);
    momentsItemView = null;
    globeanItemView.setOnClickListener(null);
    globeanItemView = null;
    channelsItemView.setOnClickListener(null);
    channelsItemView = null;
    conferenceItemView.setOnClickListener(null);
    conferenceItemView = null;
  }
}
