/*
 * Sets up the reply preview and star icon on audio bubbles, with bindLeft for received messages
 * and bindRight for sent ones. Each method asks a reply dispatcher to render the quote, shows or
 * hides the reply views from its boolean result, then toggles the star from the favourite flag.
 * Both branches of each toggle are set explicitly, so a reused holder keeps no state from the
 * message it showed before.
 */
package com.veltatix.chat.binders;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.veltatix.chat.adapters.holder.AudioLeftViewHolder;
import com.veltatix.chat.adapters.holder.AudioRightViewHolder;
import com.veltatix.chat.utils.ReceiverReplyDispatcher;
import com.veltatix.chat.utils.SenderReplyDispatcher;
import com.weldania.model.Message;
import com.weldania.models.MessageDetail;
import com.weldania.data.DaoManager;

public class AudioBubbleBinder {
    public void bindLeft(AudioLeftViewHolder holder, Message message, Context mContext, MessageDetail messageDetail){
        //Sent receiver
        boolean isReplyDisplayed = false;
        // A received quote is drawn only when its id is non-empty and the quoted message is found
        // in the local store; otherwise isReplyDisplayed stays false and the layout is hidden.
        if (!TextUtils.isEmpty(message.getReplyTo()) && DaoManager.message.getMessage(message.getReplyTo())!= null) {
            isReplyDisplayed = new ReceiverReplyDispatcher().displayReply(mContext, holder, message);
        }
        if (isReplyDisplayed) {
            holder.getReceivedReplyLayout().setVisibility(View.VISIBLE);
        }
        else {
            holder.getReceivedReplyLayout().setVisibility(View.GONE);
        }


        if(message.getIsFavourite() != null && message.getIsFavourite()) {
            holder.getAudRevStarred().setVisibility(View.VISIBLE);
        }
        else {
            holder.getAudRevStarred().setVisibility(View.GONE);
        }
    }

    public void bindRight(AudioRightViewHolder holder, Message message, Context mContext, MessageDetail messageDetail){
        //Sent sender
        boolean isReplyDisplayed = false;

        // The reply id comes from messageDetail and is copied onto message first, since the
        // dispatcher is given only message.
        if (!TextUtils.isEmpty(messageDetail.getReplyTo())) {
            message.setReplyTo(messageDetail.getReplyTo());
            isReplyDisplayed = new SenderReplyDispatcher().displayReply(mContext, holder, message);
        }
        if (isReplyDisplayed) {
            holder.showSentReply();

        }
        else {
            holder.hideSentReply();
        }

        if(message.getIsFavourite() != null && message.getIsFavourite()) {
            holder.getAudSentStarred().setVisibility(View.VISIBLE);
        }
        else {
            holder.getAudSentStarred().setVisibility(View.GONE);
        }
    }
}
