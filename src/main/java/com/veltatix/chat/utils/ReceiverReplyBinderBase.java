/*
 * Base of the received-reply binder chain, holding the audio and file bindings. Each resolves the
 * sender's display name, shows a type icon and sets one line of text. Neither touches the media
 * view, so it stays hidden after the dispatcher's reset.
 */
package com.veltatix.chat.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.veltatix.chat.adapters.holder.ReplyViewHolder;
import com.veltatix.chat.watsup.R;
import com.weldania.models.ReplyMessageData;
import com.weldania.utils.GroupNotifyFormatter;

public class ReceiverReplyBinderBase {

    /**
     * The label is the audio title followed by the duration in parentheses. Example: a title "T"
     * and duration "0:12" give "T (0:12)".
     */
    protected void bindAudioReply(ReplyViewHolder holder, Context context, ReplyMessageData replyMessageData) {
        String senderJid = replyMessageData.getSenderJid();
        holder.getReceivedReplyIcon().setVisibility(View.VISIBLE);
        holder.getReceivedReplyIcon().setImageResource(R.drawable.ic_record);
        GroupNotifyFormatter formatter = new GroupNotifyFormatter();
        String nickName = formatter.getDisplayName(senderJid);
        String message = context.getString(R.string.title_audio) + " (" + replyMessageData.getMediaDuration() + ")";
        holder.getReceivedReplyText().setText(message);
        holder.getReceivedReplyUserName().setText(nickName);
    }

    /**
     * Shows the file name, or title_file when the name is null or empty, since TextUtils.isEmpty
     * is true for both.
     */
    protected void bindFileReply(ReplyViewHolder holder, Context context, ReplyMessageData replyMessageData) {
        String senderJid = replyMessageData.getSenderJid();
        holder.getReceivedReplyIcon().setVisibility(View.VISIBLE);
        holder.getReceivedReplyIcon().setImageResource(R.drawable.ic_file);
        GroupNotifyFormatter formatter = new GroupNotifyFormatter();
        String nickName = formatter.getDisplayName(senderJid);
        String message = replyMessageData.getMediaFileName();
        if (TextUtils.isEmpty(message)) {
            message = context.getString(R.string.title_file);
        }
        holder.getReceivedReplyText().setText(message);
        holder.getReceivedReplyUserName().setText(nickName);
    }

}
