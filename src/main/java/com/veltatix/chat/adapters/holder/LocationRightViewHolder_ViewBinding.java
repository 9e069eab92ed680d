/*
 * Connects a LocationRightViewHolder's eight package-private fields to views under a row view,
 * then releases them. The constructor must run before unbind, and unbind may run once: it clears
 * target first and throws when called again.
 */
package com.veltatix.chat.adapters.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltatix.chat.watsup.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class LocationRightViewHolder_ViewBinding implements Unbinder {
  private LocationRightViewHolder target;

  public LocationRightViewHolder_ViewBinding(LocationRightViewHolder target, View source) {
    this.target = target;

    // Each required lookup throws with its quoted field description on an absent id or a view of
    // another class, leaving later fields unassigned.
    target.imageSendLocation = Utils.findRequiredViewAsType(source, R.id.image_location_send, "field 'imageSendLocation'", RoundedImageView.class);
    // findRequiredView checks only that the view is present, matching the fields declared as plain
    // View.
    target.spaceSentReply = Utils.findRequiredView(source, R.id.space_sent_reply, "field 'spaceSentReply'");
    target.viewSender = Utils.findRequiredView(source, R.id.view_chat_send_loc, "field 'viewSender'");
    target.txtSendTime = Utils.findRequiredViewAsType(source, R.id.text_send_loc_time, "field 'txtSendTime'", TextView.class);
    target.imgSenderStatus = Utils.findRequiredViewAsType(source, R.id.image_loc_send_status, "field 'imgSenderStatus'", ImageView.class);
    target.imgSentStarred = Utils.findRequiredViewAsType(source, R.id.ic_star, "field 'imgSentStarred'", ImageView.class);
    target.viewRowItem = Utils.findRequiredViewAsType(source, R.id.row_chat_location, "field 'viewRowItem'", LinearLayout.class);
    target.dateTimeBgRight = Utils.findRequiredView(source, R.id.date_time_bg_right, "field 'dateTimeBgRight'");
  }

  @Override
  public void unbind() {
    LocationRightViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field means the holder no longer keeps these views reachable after unbind,
    // and its getters return null from then on.
    target.imageSendLocation = null;
    target.spaceSentReply = null;
    target.viewSender = null;
    target.txtSendTime = null;
    target.imgSenderStatus = null;
    target.imgSentStarred = null;
    target.viewRowItem = null;
    target.dateTimeBgRight = null;
  }
}
