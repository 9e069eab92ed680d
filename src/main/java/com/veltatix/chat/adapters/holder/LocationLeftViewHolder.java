/*
 * Holds the views of one received location chat row, bound by id when the constructor calls
 * ButterKnife.bind. Getters hand back the bound views unchanged. viewReceiver and viewRecName have
 * no getter and can be reached only through package access.
 */
package com.veltatix.chat.adapters.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltatix.chat.watsup.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class LocationLeftViewHolder extends FavouriteViewHolder {
    @BindView(R.id.image_loc_rev)
    RoundedImageView imageReceiveLocation;

    @BindView(R.id.space_received_reply)
    View spaceReceivedReply;
    @BindView(R.id.ic_star_rv)
    ImageView imgStarredReceived;

    @BindView(R.id.view_chat_rev_loc)
    View viewReceiver;

    @BindView(R.id.row_chat_location)
    LinearLayout viewRowItem;

    @BindView(R.id.text_loc_rev_time)
    TextView txtRevTime;

    @BindView(R.id.sender_view)
    View viewRecName;

    @BindView(R.id.date_time_bg_left)
    View dateTimeBgLeft;
    /**
     * Bound fields are null until ButterKnife.bind returns. It throws if itemView lacks a required
     * id or if the row_chat_location view is not a LinearLayout.
     */
    public LocationLeftViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public ImageView getImgStarredReceived() {
        return imgStarredReceived;
    }

    public ImageView getImageReceiveLocation() {
        return imageReceiveLocation;
    }
    /**
     * Returns the same object as getImageReceiveLocation, typed as RoundedImageView for callers
     * that need its own methods.
     */
    public RoundedImageView getRoundedImageReceiveLocation() {
        return imageReceiveLocation;
    }

    public LinearLayout getViewRowItem() {
        return viewRowItem;
    }

    public TextView getTxtRevTime() {
        return txtRevTime;
    }

    public View getDateTimeBgLeft() {
        return dateTimeBgLeft;
    }

    public View getSpaceReceivedReply() {
        return spaceReceivedReply;
    }
}
