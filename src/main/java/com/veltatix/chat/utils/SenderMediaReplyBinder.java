/*
 * Binds image, video and text reply previews into the sent-reply views. It is the last layer
 * before SenderReplyDispatcher, which inherits it together with every lower binder.
 */
package com.veltatix.chat.utils;

import android.content.Context;
import android.view.View;

import com.veltatix.chat.adapters.holder.ReplyViewHolder;
import com.veltatix.chat.watsup.R;
import com.weldania.models.ReplyMessageData;
import com.weldania.utils.GroupNotifyFormatter;
import com.weldania.utils.ImageUtils;

class SenderMediaReplyBinder extends SenderLocationReplyBinder {
    /**
     * "video" picks the video title and icon; any other value gets the image title and camera
     * icon. Example: "image" gives ic_camera, title_image and a load with type "image". Only
     * "video" and "image" request an image. Any other type leaves the media view visible with
     * nothing requested.
     */
    void bindMediaReply(Context context, ReplyViewHolder holder, String messageType, ReplyMessageData replyMessageData) {
        ImageUtils imageUtils = new ImageUtils();
        String senderJid = replyMessageData.getSenderJid();
        holder.getSentReplyIcon().setVisibility(View.VISIBLE);
        GroupNotifyFormatter formatter = new GroupNotifyFormatter();
        String nickName = formatter.getDisplayName(senderJid);
        String mediaIcon = "video";
        String displayMediaType = mediaIcon.equals(messageType) ? context.getString(R.string.title_video)
                : context.getString(R.string.title_image);
        int drawable = mediaIcon.equals(messageType) ? R.drawable.ic_video : R.drawable.ic_camera;
        holder.getSentReplyIcon().setImageResource(drawable);
        holder.getSentReplyText().setText(displayMediaType);
        holder.getSentReplyUserName().setText(nickName);
        holder.getSentReplyMedia().setVisibility(View.VISIBLE);
        if (mediaIcon.equals(messageType)) {
            imageUtils.loadImage(holder.getSentReplyMedia(), replyMessageData.getMediaFileUrl(),
                    replyMessageData.getMediaThumbImage(), "video", context, R.drawable.ic_image_placeholder);
        } else if ("image".equals(messageType)) {
            imageUtils.loadImage(holder.getSentReplyMedia(), replyMessageData.getMediaFileUrl(),
                    replyMessageData.getMediaThumbImage(), "image", context, R.drawable.ic_image_placeholder);
        }
    }

    /**
     * Sets only the quoted text and the sender's name. The icon and media views keep the hidden
     * state set by the dispatcher.
     */
    void bindTextReply(ReplyViewHolder holder, ReplyMessageData replyMessageData) {
        String senderJid = replyMessageData.getSenderJid();
        GroupNotifyFormatter formatter = new GroupNotifyFormatter();
        String nickName = formatter.getDisplayName(senderJid);
        holder.getSentReplyText().setText(replyMessageData.getMessage());
        holder.getSentReplyUserName().setText(nickName);
    }
}
