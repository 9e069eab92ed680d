/*
 * Entry point for drawing a quoted-reply preview inside a received message. Through inheritance it
 * holds every received-side binder: text and media, then location, then audio and file. It parses
 * the message body into a MessageDetail and picks a binder from the reply type.
 */
package com.veltatix.chat.utils;

import android.content.Context;
import android.view.View;

import com.veltatix.chat.adapters.holder.ReplyViewHolder;
import com.weldania.data.DaoManager;
import com.weldania.model.Message;
import com.weldania.models.MessageDetail;

public class ReceiverReplyDispatcher extends ReceiverMediaReplyBinder {


    /**
     * First hides the close button, media view and icon, so values left from an earlier bind do
     * not show. Returns true only when a known reply type was bound.
     */
    public boolean displayReply(Context context, ReplyViewHolder holder, Message chatMessage) {
        holder.getCloseReceivedReply().setVisibility(View.GONE);
        holder.getReceivedReplyMedia().setVisibility(View.GONE);
        holder.getReceivedReplyIcon().setVisibility(View.GONE);

        MessageDetail messageDetail = null;
        // A parse failure is swallowed and treated like a message without a reply, giving false.
        try {
             messageDetail = DaoManager.message.parseMessageDetail(chatMessage.getMsgBody());
        } catch (Exception e) {

        }
        if (messageDetail!=null && messageDetail.getReplyMessageData()!=null) {
            // Needs a non-null reply type, since a switch on a null String throws
            // NullPointerException. Image and video share one binder, which gets the type to tell
            // them apart.
            switch (messageDetail.getReplyMessageType()) {
                case "text":
                    bindTextReply(holder, messageDetail.getReplyMessageData());
                    break;
                case "image":
                case "video":
                    bindMediaReply(context, holder, messageDetail.getReplyMessageType(),messageDetail.getReplyMessageData());
                    break;
                case "location":
                    bindLocationReply(holder,context,messageDetail.getReplyMessageData());
                    break;
                case "audio":
                    bindAudioReply(holder,context,messageDetail.getReplyMessageData());
                    break;
                case "file":
                    bindFileReply(holder,context,messageDetail.getReplyMessageData());
                    break;
                default:
                    // An unrecognised type returns false, leaving the three views hidden and the
                    // text fields untouched.
                    return false;
            }
            return true;
        } else {
            return false;
        }

    }

}
