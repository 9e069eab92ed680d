/*
 * Fills the sent-reply area of a ReplyViewHolder for a quoted location message. It shows the
 * location icon, a fixed location label, the sender's display name and a static map image. It
 * builds on the audio and file binders of SenderReplyBinderBase and is extended by
 * SenderMediaReplyBinder.
 */
package com.veltatix.chat.utils;

import android.content.Context;
import android.view.View;

import com.veltatix.chat.adapters.holder.ReplyViewHolder;
import com.veltatix.chat.watsup.R;
import com.weldania.models.ReplyMessageData;
import com.weldania.utils.AppUtils;
import com.weldania.utils.GroupNotifyFormatter;
import com.weldania.utils.MediaUtils;

public class SenderLocationReplyBinder extends SenderReplyBinderBase {

    /**
     * getLocation() must be non-null, since its latitude and longitude go straight into the map
     * URL. The media view is shown again after the dispatcher's reset hid it, and the placeholder
     * shows while loading.
     */
    protected void bindLocationReply(ReplyViewHolder holder, Context context, ReplyMessageData replyMessageData) {

        String senderJid = replyMessageData.getSenderJid();
        holder.getSentReplyIcon().setVisibility(View.VISIBLE);
        holder.getSentReplyIcon().setImageResource(R.drawable.ic_location);
        GroupNotifyFormatter formatter = new GroupNotifyFormatter();
        String nickName = formatter.getDisplayName(senderJid);
        String message = context.getString(R.string.action_location);
        holder.getSentReplyText().setText(message);
        holder.getSentReplyUserName().setText(nickName);
        holder.getSentReplyMedia().setVisibility(View.VISIBLE);
        String mapUrl = AppUtils.buildStaticMapUrl(replyMessageData.getLocation().getLatitude(),
                replyMessageData.getLocation().getLongitude());
        MediaUtils.loadImage(context,mapUrl, holder.getSentReplyMedia(),R.drawable.ic_map_placeholder);

    }
}
