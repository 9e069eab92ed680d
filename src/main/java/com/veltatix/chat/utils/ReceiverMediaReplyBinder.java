/*
 * Binds image, video and text reply previews into the received-reply views. It is the last binder
 * layer before ReceiverReplyDispatcher, so the dispatcher inherits it and every lower binder.
 */
package com.veltatix.chat.utils;

import android.content.Context;
import android.view.View;

import com.veltatix.chat.adapters.holder.ReplyViewHolder;
import com.veltatix.chat.watsup.R;
import com.weldania.models.ReplyMessageData;
import com.weldania.utils.GroupNotifyFormatter;
import com.weldania.utils.ImageUtils;

class ReceiverMediaReplyBinder extends ReceiverLocationReplyBinder {
    /**
     * "video" selects the video title and icon; any other value gets the image title and camera
     * icon. Example: "image" gives ic_camera, title_image and a load with type "image". Only
     * "video" and "image" trigger a load request. Any other type leaves the media view visible
     * with no image requested.
     */
    void bindMediaReply(Context context, ReplyViewHolder holder, String messageType, ReplyMessageData replyMessageData) {
        ImageUtils imageUtils = new ImageUtils();
        String senderJid = replyMessageData.getSenderJid();
        holder.getReceivedReplyIcon().setVisibility(View.VISIBLE);
        GroupNotifyFormatter formatter = new GroupNotifyFormatter();
        String nickName = formatter.getDisplayName(senderJid);
        String mediaIcon = "video";
        String displayMediaType = mediaIcon.equals(messageType) ? context.getString(R.string.title_video)
                : context.getString(R.string.title_image);
        int drawable = mediaIcon.equals(messageType) ? R.drawable.ic_video : R.drawable.ic_camera;
        holder.getReceivedReplyIcon().setImageResource(drawable);
        holder.getReceivedReplyText().setText(displayMediaType);
        holder.getReceivedReplyUserName().setText(nickName);
        holder.getReceivedReplyMedia().setVisibility(View.VISIBLE);
        if (mediaIcon.equals(messageType)) {
            imageUtils.loadImage(holder.getReceivedReplyMedia(), replyMessageData.getMediaFileUrl(),
                    replyMessageData.getMediaThumbImage(), "video", context, R.drawable.ic_image_placeholder);
        } else if ("image".equals(messageType)) {
            imageUtils.loadImage(holder.getReceivedReplyMedia(), replyMessageData.getMediaFileUrl(),
                    replyMessageData.getMediaThumbImage(), "image", context, R.drawable.ic_image_placeholder);
        }
    }

    /**
     * Sets only the quoted text and the sender's name. The icon and media views stay as the
     * dispatcher left them, hidden, so a text reply shows neither.
     */
    void bindTextReply(ReplyViewHolder holder, ReplyMessageData replyMessageData) {
        String senderJid = replyMessageData.getSenderJid();
        GroupNotifyFormatter formatter = new GroupNotifyFormatter();
        String nickName = formatter.getDisplayName(senderJid);
        holder.getReceivedReplyText().setText(replyMessageData.getMessage());
        holder.getReceivedReplyUserName().setText(nickName);
    }
}
