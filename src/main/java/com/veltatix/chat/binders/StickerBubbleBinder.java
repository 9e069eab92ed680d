/*
 * Binds sticker bubbles for received and sent messages, moving the rounded bubble background
 * depending on whether a reply is shown. With a reply, the sticker's container gets the bubble
 * drawable and the date/time background is cleared. Without one, the sticker view has no
 * background and only the date/time area gets a drawable. The star icon then follows the favourite
 * flag.
 */
package com.veltatix.chat.binders;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.veltatix.chat.adapters.holder.StickerLeftViewHolder;
import com.veltatix.chat.adapters.holder.StickerRightViewHolder;
import com.veltatix.chat.utils.ReceiverReplyDispatcher;
import com.veltatix.chat.utils.SenderReplyDispatcher;
import com.veltatix.chat.watsup.R;
import com.weldania.model.Message;
import com.weldania.models.MessageDetail;
import com.weldania.data.DaoManager;

public class StickerBubbleBinder {
    public void bindLeft(StickerLeftViewHolder holder, Message message, Context mContext){
        boolean isReplyDisplayed = false;
        // The quote must have a non-empty id and exist in the local store before the receiver
        // dispatcher is called.
        if (!TextUtils.isEmpty(message.getReplyTo()) && DaoManager.message.getMessage(message.getReplyTo())!= null) {
            isReplyDisplayed = new ReceiverReplyDispatcher().displayReply(mContext, holder, message);
        }
        if (isReplyDisplayed) {
            holder.getViewReceiveSticker().setBackground(ContextCompat.getDrawable(mContext, R.drawable.rectangle_rounded_bubble_left));
            // Each branch sets both backgrounds, so a recycled holder never keeps a drawable from
            // its previous binding on the wrong view.
            holder.getDateTimeBgLeft().setBackground(null);
            holder.getReceivedReplyLayout().setVisibility(View.VISIBLE);
            holder.getReceivedReplySpace().setVisibility(View.VISIBLE);
        } else {
            holder.getViewReceiveSticker().setBackground(null);
            holder.getDateTimeBgLeft().setBackground(ContextCompat.getDrawable(mContext, R.drawable.rectangle_rounded_bubble_left));
            holder.getReceivedReplyLayout().setVisibility(View.GONE);
            holder.getReceivedReplySpace().setVisibility(View.GONE);
        }


        if (message.getIsFavourite() != null && message.getIsFavourite()) {
            holder.getStickerStarred().setVisibility(View.VISIBLE);
        }
        else {
            holder.getStickerStarred().setVisibility(View.GONE);
        }
    }

    public void bindRight(StickerRightViewHolder holder, Message message, Context mContext, MessageDetail messageDetail){
        boolean isReplyDisplayed = false;

        // For sent stickers the reply id comes from messageDetail and is stored on message before
        // dispatch.
        if (!TextUtils.isEmpty(messageDetail.getReplyTo())) {
            message.setReplyTo(messageDetail.getReplyTo());
            isReplyDisplayed = new SenderReplyDispatcher().displayReply(mContext, holder, message);

        }
        if (isReplyDisplayed) {
            holder.getViewSentSticker().setBackground(ContextCompat.getDrawable(mContext, R.drawable.rectangle_rounded_bubble_right));
            holder.getDateTimeBgRight().setBackground(null);
            holder.showSentReply();
            // The send time is white in this branch, where the sticker view carries the bubble
            // background, and dark gray in the other, where it has none.
            holder.getTxtSendTime().setTextColor(mContext.getResources().getColor(R.color.color_white));
            holder.getSentReplySpace().setVisibility(View.VISIBLE);
        }
        else {
            holder.getViewSentSticker().setBackground(null);
            holder.getDateTimeBgRight().setBackground(ContextCompat.getDrawable(mContext, R.drawable.rectangle_rounded_bubble_left));
            holder.getTxtSendTime().setTextColor(mContext.getResources().getColor(R.color.color_dark_gray));
            holder.getSentReplySpace().setVisibility(View.GONE);
            holder.hideSentReply();
        }


        if (message.getIsFavourite() != null && message.getIsFavourite()) {
            holder.getStickerSentStarred().setVisibility(View.VISIBLE);
        }
        else {
            holder.getStickerSentStarred().setVisibility(View.GONE);
        }
    }
}
