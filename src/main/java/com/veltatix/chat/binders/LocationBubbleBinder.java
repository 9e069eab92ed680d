/*
 * Binds the reply preview, map-image corner rounding and star icon on location bubbles for
 * received and sent messages. Unlike the image binder, the corners follow the dispatcher's result
 * rather than a caption. With a reply shown the image gets radii (0, 0, r, r), otherwise all four
 * corners get r, where r is the padding_common_big dimension in pixels. Spacer, reply layout and
 * star visibility are set in both branches.
 */
package com.veltatix.chat.binders;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.veltatix.chat.adapters.holder.LocationLeftViewHolder;
import com.veltatix.chat.adapters.holder.LocationRightViewHolder;
import com.veltatix.chat.utils.ReceiverReplyDispatcher;
import com.veltatix.chat.utils.SenderReplyDispatcher;
import com.veltatix.chat.watsup.R;
import com.weldania.model.Message;
import com.weldania.models.MessageDetail;

public class LocationBubbleBinder {
    public void bindLeft(LocationLeftViewHolder holder, Message message, Context mContext){
        //Sent receiver

        float radii = mContext.getResources().getDimension(R.dimen.padding_common_big);
        boolean isReplyDisplayed = false;
        // Received replies are dispatched whenever the id is non-empty, with no lookup of the
        // quoted message in the local store first; the dispatcher's return value alone decides
        // what is shown.
        if (!TextUtils.isEmpty(message.getReplyTo())) {
            isReplyDisplayed = new ReceiverReplyDispatcher().displayReply(mContext, holder, message);
        }
        if (isReplyDisplayed) {
            holder.getSpaceReceivedReply().setVisibility(View.VISIBLE);
            holder.getReceivedReplyLayout().setVisibility(View.VISIBLE);
            holder.getRoundedImageReceiveLocation().setCornerRadius(0, 0, radii, radii);

        }
        else {
            holder.getReceivedReplyLayout().setVisibility(View.GONE);
            holder.getSpaceReceivedReply().setVisibility(View.GONE);
            holder.getRoundedImageReceiveLocation().setCornerRadius(radii, radii, radii, radii);
        }



        if(message.getIsFavourite() != null && message.getIsFavourite()) {
            holder.getImgStarredReceived().setVisibility(View.VISIBLE);
        }
        else {
            holder.getImgStarredReceived().setVisibility(View.GONE);
        }
    }

    public void bindRight(LocationRightViewHolder holder, Message message, Context mContext, MessageDetail messageDetail){
        //Sent sender

        float radii = mContext.getResources().getDimension(R.dimen.padding_common_big);
        boolean isReplyDisplayed = false;

        // The reply id is copied from messageDetail onto message so the sender dispatcher, which
        // is given only message, can read it.
        if (!TextUtils.isEmpty(messageDetail.getReplyTo())) {
            message.setReplyTo(messageDetail.getReplyTo());
            isReplyDisplayed= new SenderReplyDispatcher().displayReply(mContext, holder, message);

        }

        if (isReplyDisplayed) {
            holder.showSentReply();
            holder.getSpaceSentReply().setVisibility(View.VISIBLE);
            holder.getRoundedImageSendLocation().setCornerRadius(0, 0, radii, radii);

        }
        else {
            holder.hideSentReply();
            holder.getSpaceSentReply().setVisibility(View.GONE);
            // Resetting all four corners here matters because a holder bound earlier to a reply
            // would otherwise keep its first two corners square.
            holder.getRoundedImageSendLocation().setCornerRadius(radii, radii, radii, radii);
        }

        if(message.getIsFavourite() != null && message.getIsFavourite()) {
            holder.getImgSentStarred().setVisibility(View.VISIBLE);
        }
        else {
            holder.getImgSentStarred().setVisibility(View.GONE);
        }
    }
}
