/*
 * Binds text-message bubbles: bindLeft and bindRight toggle the quoted-reply area for received and
 * sent messages, and updateFavourite refreshes only the star icon. When a reply is shown, the
 * message layout's minimum width is raised to the text_layout_min_width dimension. Otherwise it is
 * reset to zero so the bubble can size to its text.
 */
package com.veltatix.chat.binders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.veltatix.chat.adapters.holder.TxtLeftViewHolder;
import com.veltatix.chat.adapters.holder.TxtRightViewHolder;
import com.veltatix.chat.utils.ReceiverReplyDispatcher;
import com.veltatix.chat.utils.SenderReplyDispatcher;
import com.veltatix.chat.watsup.R;
import com.weldania.model.Message;

public class TxtBubbleBinder {
    /**
     * The cast follows getIsSender: a sent message needs a TxtRightViewHolder and a received one a
     * TxtLeftViewHolder, and any mismatch throws ClassCastException.
     */
    public void updateFavourite(RecyclerView.ViewHolder holder1, Message message) {

        if (message.getIsSender()) {
            TxtRightViewHolder holder = (TxtRightViewHolder)holder1;

            if (message.getIsFavourite() != null && message.getIsFavourite()) {
                holder.getImgStar().setVisibility(View.VISIBLE);
            } else {
                holder.getImgStar().setVisibility(View.GONE);
            }
        } else {

            TxtLeftViewHolder holder = (TxtLeftViewHolder)holder1;
            if (message.getIsFavourite() != null && message.getIsFavourite()) {
                holder.getImgReceivedStar().setVisibility(View.VISIBLE);
            } else {
                holder.getImgReceivedStar().setVisibility(View.GONE);
            }
        }
    }

    public void bindLeft(TxtLeftViewHolder holder, Message message, Context mContext){
        boolean isReplyDisplayed = false;
        // No local lookup of the quoted message is made here; any non-empty reply id goes to the
        // dispatcher, whose result decides visibility.
        if (!TextUtils.isEmpty(message.getReplyTo())) {
            isReplyDisplayed = new ReceiverReplyDispatcher().displayReply(mContext, holder, message);
        }
        if (isReplyDisplayed) {
            holder.showReceivedReply();
            // getDimension returns pixels as a float; Math.round turns, for example, 120.6 into
            // 121 for setMinimumWidth.
            int width = Math.round(mContext.getResources().getDimension(R.dimen.text_layout_min_width));
            holder.getRevMssgLayout().setMinimumWidth(width);
        }
        else {
            holder.hideReceivedReply();
            holder.getRevMssgLayout().setMinimumWidth(0);
        }


    }

    public void bindRight(TxtRightViewHolder holder, Message message, Context mContext){
        boolean isReplyDisplayed = false;

        // Unlike the other sent-bubble binders, this reads the reply id directly from message and
        // takes no MessageDetail.
        if (!TextUtils.isEmpty(message.getReplyTo())) {
           isReplyDisplayed = new SenderReplyDispatcher().displayReply(mContext, holder, message);

        }
        if (isReplyDisplayed) {
            holder.showSentReply();
            int width = Math.round(mContext.getResources().getDimension(R.dimen.text_layout_min_width));
            holder.getSenderMssgLayout().setMinimumWidth(width);
        }
        else {
            holder.hideSentReply();
            holder.getSenderMssgLayout().setMinimumWidth(0);
        }
    }
}
