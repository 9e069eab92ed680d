/*
 * Binds file-message bubbles: bindLeft and bindRight toggle the quoted-reply area for received and
 * sent messages, and updateFavourite refreshes only the star icon on a holder that is already
 * bound. The reply methods follow the same steps as the other bubble binders. They call a receiver
 * or sender reply dispatcher, then show or hide the reply views through the holder's helpers based
 * on its result.
 */
package com.veltatix.chat.binders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.veltatix.chat.adapters.holder.FileLeftViewHolder;
import com.veltatix.chat.adapters.holder.FileRightViewHolder;
import com.veltatix.chat.utils.ReceiverReplyDispatcher;
import com.veltatix.chat.utils.SenderReplyDispatcher;
import com.weldania.model.Message;
import com.weldania.models.MessageDetail;
import com.weldania.data.DaoManager;

public class FileBubbleBinder {
    /**
     * The holder is cast according to getIsSender, so a sent message must come with a
     * FileRightViewHolder and a received one with a FileLeftViewHolder; a mismatch throws
     * ClassCastException.
     */
    public void updateFavourite(RecyclerView.ViewHolder holder1, Message message) {
        if (message.getIsSender()) {
            FileRightViewHolder holder = (FileRightViewHolder)holder1;

            if (message.getIsFavourite() != null && message.getIsFavourite()) {
                holder.getFileSentStarred().setVisibility(View.VISIBLE);
            } else {
                holder.getFileSentStarred().setVisibility(View.GONE);
            }
        } else {
            FileLeftViewHolder holder = (FileLeftViewHolder)holder1;

            if (message.getIsFavourite() != null && message.getIsFavourite()) {
                holder.getFileRevStarred().setVisibility(View.VISIBLE);
            } else {
                holder.getFileRevStarred().setVisibility(View.GONE);
            }
        }

    }

    public void bindLeft(FileLeftViewHolder holder, Message message, Context mContext, MessageDetail messageDetail) {
        //Sent receiver
        boolean isReplyDisplayed = false;
        // The reply is shown only when the quoted id is set and the message is found through
        // DaoManager; a missing quote falls through to hideReceivedReply.
        if (!TextUtils.isEmpty(message.getReplyTo()) && DaoManager.message.getMessage(message.getReplyTo())!= null) {
            isReplyDisplayed = new ReceiverReplyDispatcher().displayReply(mContext, holder, message);
        }
        if (isReplyDisplayed) {
            holder.showReceivedReply();
        }
        else {
            holder.hideReceivedReply();
        }
    }

    public void bindRight(FileRightViewHolder holder, Message message, Context mContext, MessageDetail messageDetail) {
        //Sent sender
        boolean isReplyDisplayed = false;

        // The reply id comes from messageDetail and is written onto message before the sender
        // dispatcher reads it.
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
