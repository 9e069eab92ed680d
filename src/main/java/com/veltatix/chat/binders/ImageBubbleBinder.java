/*
 * Binds the reply preview, image corner rounding and star icon on image bubbles for received
 * (bindLeft) and sent (bindRight) messages. When a reply is set, the image corners are adjusted
 * before dispatching. With a caption all four radii are zero; without one, the last two take the
 * padding_common_big dimension. The dispatcher's boolean result then shows or hides both the reply
 * layout and its spacer, and the favourite flag toggles the star.
 */
package com.veltatix.chat.binders;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.veltatix.chat.adapters.holder.ImageLeftViewHolder;
import com.veltatix.chat.adapters.holder.ImageRightViewHolder;
import com.veltatix.chat.utils.ReceiverReplyDispatcher;
import com.veltatix.chat.utils.SenderReplyDispatcher;
import com.veltatix.chat.watsup.R;
import com.weldania.model.Message;
import com.weldania.models.MessageDetail;
import com.weldania.data.DaoManager;
import com.weldania.utils.AppUtils;

public class ImageBubbleBinder {
    public void bindLeft(ImageLeftViewHolder holder, Message message, Context mContext){
        //Sent receiver

        boolean isReplyDisplayed = false;

        if (!TextUtils.isEmpty(message.getReplyTo())) {
            // message1 is the quoted message from the local store; if it is null, no corner change
            // or dispatch happens and the reply views are hidden.
            Message message1 = DaoManager.message.getMessage(message.getReplyTo());

            float radii = mContext.getResources().getDimension(R.dimen.padding_common_big);

            // The caption that decides the corner radii is read from this message's own body, not
            // from the quoted message.
            MessageDetail senderMessageDetails = DaoManager.message.parseMessageDetail(message.getMsgBody());


            if (message1 != null) {
                // nullToEmpty makes a null caption count the same as an empty one, so both select
                // the variant with the last two corners rounded.
                if (!AppUtils.nullToEmpty(senderMessageDetails.getMedia().getCaption()).isEmpty()) {
                    holder.getRoundedImgRevImage().setCornerRadius(0, 0, 0, 0);


                } else {
                    holder.getRoundedImgRevImage().setCornerRadius(0, 0, radii, radii);


                }
                isReplyDisplayed = new ReceiverReplyDispatcher().displayReply(mContext, holder, message);
            }

        }

        if (isReplyDisplayed) {
            holder.getReceivedReplyLayout().setVisibility(View.VISIBLE);
            holder.getReceivedReplySpace().setVisibility(View.VISIBLE);
        }
        else {
            holder.getReceivedReplyLayout().setVisibility(View.GONE);
            holder.getReceivedReplySpace().setVisibility(View.GONE);
        }


        if(message.getIsFavourite() != null && message.getIsFavourite()) {
            holder.getImgStarred().setVisibility(View.VISIBLE);
        }
        else {
            holder.getImgStarred().setVisibility(View.GONE);
        }
    }

    public void bindRight(ImageRightViewHolder holder, Message message, Context mContext, MessageDetail messageDetail){
        //Sent sender

        boolean isReplyDisplayed = false;

        if (!TextUtils.isEmpty(messageDetail.getReplyTo())) {
            message.setReplyTo(messageDetail.getReplyTo());
            float radii = mContext.getResources().getDimension(R.dimen.padding_common_big);
            if (!AppUtils.nullToEmpty(messageDetail.getMedia().getCaption()).isEmpty()) {
                holder.getRoundedImageSenderImg().setCornerRadius(0, 0, 0, 0);
            } else {
                holder.getRoundedImageSenderImg().setCornerRadius(0, 0, radii, radii);

            }
            isReplyDisplayed = new SenderReplyDispatcher().displayReply(mContext, holder, message);

        }
        // The spacer and the reply views change together, so the gap above the image appears only
        // when a quote is shown.
        if (isReplyDisplayed) {
            holder.showSentReply();
            holder.getSentReplySpace().setVisibility(View.VISIBLE);
        }
        else {
            holder.getSentReplySpace().setVisibility(View.GONE);
            holder.hideSentReply();
        }

        if(message.getIsFavourite() != null && message.getIsFavourite()) {
            holder.getImgSentStarred().setVisibility(View.VISIBLE);
        }
        else {
            holder.getImgSentStarred().setVisibility(View.GONE);
        }
    }
}
