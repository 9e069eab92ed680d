/*
 * Toggles the quoted-reply area on contact-card bubbles, with bindLeft for received messages and
 * bindRight for sent ones. Each method asks a reply dispatcher to render the quote and uses its
 * boolean result to show or hide the reply views; unlike the other bubble binders here, it sets no
 * star icon.
 */
package com.veltatix.chat.binders;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.veltatix.chat.adapters.holder.ContactLeftViewHolder;
import com.veltatix.chat.adapters.holder.ContactRightViewHolder;
import com.veltatix.chat.utils.ReceiverReplyDispatcher;
import com.veltatix.chat.utils.SenderReplyDispatcher;
import com.weldania.model.Message;
import com.weldania.models.MessageDetail;
import com.weldania.data.DaoManager;

public class ContactBubbleBinder {
    public void bindLeft(ContactLeftViewHolder holder, Message message, Context mContext, MessageDetail messageDetail){
        //Sent receiver
        boolean isReplyDisplayed = false;
        // Both checks are needed: an empty id means there is no reply, and an id with no locally
        // stored message leaves the quote hidden without calling the dispatcher.
        if (!TextUtils.isEmpty(message.getReplyTo()) && DaoManager.message.getMessage(message.getReplyTo())!= null) {
            isReplyDisplayed = new ReceiverReplyDispatcher().displayReply(mContext, holder, message);
        }
        if (isReplyDisplayed) {
            holder.getReceivedReplyLayout().setVisibility(View.VISIBLE);
        }
        else {
            holder.getReceivedReplyLayout().setVisibility(View.GONE);
        }
    }

    public void bindRight(ContactRightViewHolder holder, Message message, Context mContext, MessageDetail messageDetail){
        //Sent sender
        boolean isReplyDisplayed = false;

        // For sent messages the reply id is taken from messageDetail and written onto message
        // before dispatch, because the dispatcher receives only message.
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
    }
}
