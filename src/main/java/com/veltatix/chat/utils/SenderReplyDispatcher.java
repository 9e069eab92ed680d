/*
 * Entry point for drawing a quoted-reply preview inside a sent message. By inheritance it reaches
 * every sent-side binder: text and media, location, then audio and file. It parses the message
 * body into a MessageDetail and chooses a binder from the reply type.
 */
package com.veltatix.chat.utils;

import android.content.Context;
import android.view.View;

import com.veltatix.chat.adapters.holder.ReplyViewHolder;
import com.weldania.data.DaoManager;
import com.weldania.model.Message;
import com.weldania.models.MessageDetail;

public class SenderReplyDispatcher extends SenderMediaReplyBinder{


    /**
     * Hides the close button, media view and icon first, so a previous bind leaves nothing
     * visible. Returns true only when a recognised reply type was bound.
     */
    public boolean displayReply(Context context, ReplyViewHolder holder, Message chatMessage) {
        holder.getCloseSentReply().setVisibility(View.GONE);
        holder.getSentReplyMedia().setVisibility(View.GONE);
        holder.getSentReplyIcon().setVisibility(View.GONE);

        MessageDetail messageDetail = null;
        // Any parse exception leaves messageDetail null, which leads to a false result.
        try {
            messageDetail = DaoManager.message.parseMessageDetail(chatMessage.getMsgBody());
        } catch (Exception e) {
            //Ignore - falls back to null detail
        }
       if (messageDetail!=null && messageDetail.getReplyMessageData()!=null) {
           // The reply type must not be null, since switching on a null String throws
           // NullPointerException. Image and video go to one binder, which receives the type.
           switch (messageDetail.getReplyMessageType()) {
               case "text":
                   bindTextReply(holder, messageDetail.getReplyMessageData());
                   break;
               case "image":
               case "video":
                   bindMediaReply(context, holder, messageDetail.getReplyMessageType(),
                           messageDetail.getReplyMessageData());
                   break;
               case "location":
                   bindLocationReply(holder, context, messageDetail.getReplyMessageData());
                   break;
               case "audio":
                   bindAudioReply(holder, context, messageDetail.getReplyMessageData());
                   break;
               case "file":
                   bindFileReply(holder, context, messageDetail.getReplyMessageData());
                   break;
               default:
                   // Unknown types return false with the three views still hidden.
                   return false;
           }
           return true;
       } else {
           return false;
       }
    }

}
