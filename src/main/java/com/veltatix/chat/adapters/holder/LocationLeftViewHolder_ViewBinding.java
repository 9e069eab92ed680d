/*
 * Binds a LocationLeftViewHolder's fields to views found under a row view and clears them on
 * unbind. The constructor writes each lookup straight into the holder's package-private fields.
 * unbind may run once; it nulls the same eight fields and drops the holder reference.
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

public class LocationLeftViewHolder_ViewBinding implements Unbinder {
  private LocationLeftViewHolder target;

  public LocationLeftViewHolder_ViewBinding(LocationLeftViewHolder target, View source) {
    this.target = target;

    // An absent id or a view of the wrong class throws with the quoted field name, stopping
    // binding at that line.
    target.imageReceiveLocation = Utils.findRequiredViewAsType(source, R.id.image_loc_rev, "field 'imageReceiveLocation'", RoundedImageView.class);
    target.spaceReceivedReply = Utils.findRequiredView(source, R.id.space_received_reply, "field 'spaceReceivedReply'");
    target.imgStarredReceived = Utils.findRequiredViewAsType(source, R.id.ic_star_rv, "field 'imgStarredReceived'", ImageView.class);
    target.viewReceiver = Utils.findRequiredView(source, R.id.view_chat_rev_loc, "field 'viewReceiver'");
    // This type check is what makes getViewRowItem's LinearLayout return type hold; a layout where
    // row_chat_location is another view class fails here.
    target.viewRowItem = Utils.findRequiredViewAsType(source, R.id.row_chat_location, "field 'viewRowItem'", LinearLayout.class);
    target.txtRevTime = Utils.findRequiredViewAsType(source, R.id.text_loc_rev_time, "field 'txtRevTime'", TextView.class);
    target.viewRecName = Utils.findRequiredView(source, R.id.sender_view, "field 'viewRecName'");
    target.dateTimeBgLeft = Utils.findRequiredView(source, R.id.date_time_bg_left, "field 'dateTimeBgLeft'");
  }

  @Override
  public void unbind() {
    LocationLeftViewHolder target = this.target;
    // The null check trips only on a second unbind, because the holder reference is cleared before
    // the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageReceiveLocation = null;
    target.spaceReceivedReply = null;
    target.imgStarredReceived = null;
    target.viewReceiver = null;
    target.viewRowItem = null;
    target.txtRevTime = null;
    target.viewRecName = null;
    target.dateTimeBgLeft = null;
  }
}
