/*
 * Holds the views of one send-side location chat row, bound by id from the row's layout when the
 * constructor calls ButterKnife.bind. It mirrors LocationLeftViewHolder with the right-hand ids
 * ic_star and date_time_bg_right and adds a status icon. Getters return the bound fields.
 * viewSender has no getter, so only package access reaches it.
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

public class LocationRightViewHolder extends FavouriteViewHolder {
    @BindView(R.id.image_location_send)
    RoundedImageView imageSendLocation;

    @BindView(R.id.space_sent_reply)
    View spaceSentReply;

    @BindView(R.id.view_chat_send_loc)
    View viewSender;

    @BindView(R.id.text_send_loc_time)
    TextView txtSendTime;

    @BindView(R.id.image_loc_send_status)
    ImageView imgSenderStatus;
    @BindView(R.id.ic_star)
    ImageView imgSentStarred;

    @BindView(R.id.row_chat_location)
    LinearLayout viewRowItem;

    @BindView(R.id.date_time_bg_right)
    View dateTimeBgRight;

    /**
     * Fields remain null until ButterKnife.bind returns, which throws if a required id is absent
     * from itemView or its view is of the wrong class.
     */
    public LocationRightViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public ImageView getImgSentStarred() {
        return imgSentStarred;
    }

    public ImageView getImageSendLocation() {
        return imageSendLocation;
    }

    /**
     * Returns the same view as getImageSendLocation, without widening it to ImageView.
     */
    public RoundedImageView getRoundedImageSendLocation() {
        return imageSendLocation;
    }

    public LinearLayout getViewRowItem() {
        return viewRowItem;
    }

    public TextView getTxtSendTime() {
        return txtSendTime;
    }

    public ImageView getImgSenderStatus() {
        return imgSenderStatus;
    }

    public View getSpaceSentReply() {
        return spaceSentReply;
    }

    public View getDateTimeBgRight() {
        return dateTimeBgRight;
    }
}
