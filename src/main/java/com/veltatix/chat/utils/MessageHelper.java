/*
 * Builds forwarded copies of stored messages and picks delivery-status icons. forwardMessages
 * reads each message, strips its reply data and gives it a fresh id and time. It then serializes
 * the body through serializeDetail and hands the message to ChatApplication.processSentMessage.
 * serializeDetail changes the media object in place, which is why readiness is checked first. The
 * two icon methods map the same status codes to coloured or grey tick images.
 */
package com.veltatix.chat.utils;

import android.content.Context;
import android.widget.ImageView;

import com.veltatix.chat.watsup.R;
import com.weldania.ChatApplication;
import com.weldania.data.DaoManager;
import com.weldania.model.Message;
import com.weldania.models.MediaDetail;
import com.weldania.models.MessageDetail;
import com.weldania.utils.AppUtils;
import com.weldania.utils.MediaTypeChecker;

import java.util.List;
import java.util.UUID;

public class MessageHelper {

    /**
     * Changes the detail's media before serializing: the upload state becomes 2 and, except for
     * stickers, the caption is cleared, so the JSON body carries no caption.
     */
    private String serializeDetail(MessageDetail messageDetail) {
        if (new MediaTypeChecker().isMediaType(messageDetail.getMessageType())) {
            MediaDetail mediaDetail = messageDetail.getMedia();
            mediaDetail.setIsUploading(2);
            if (!"sticker".equals(messageDetail.getMessageType())) {
                mediaDetail.setCaption("");
            }
            messageDetail.setMedia(mediaDetail);
        }
        return AppUtils.gson().toJson(messageDetail);
    }

    /**
     * Codes "A", "D" and "S" have their own icons; any other code, such as the "N" given to new
     * forwards, shows the timer. A null status throws NullPointerException in the string switch.
     */
    public void setStatusIcon(ImageView statusIcon, String status) {
        switch (status) {
            case "A":
                statusIcon.setImageResource(R.drawable.ic_tick_unsend_grey);
                break;
            case "D":
                statusIcon.setImageResource(R.drawable.ic_tick_read_white);
                break;
            case "S":
                statusIcon.setImageResource(R.drawable.ic_tick_read_green);
                break;
            default:
                statusIcon.setImageResource(R.drawable.ic_timerchat);
        }
    }

    public void forwardMessages(List<String> messageIds, String chatUser, String chatType, Context context) {
        for (String messageId : messageIds) {
            Message chatMessage = DaoManager.message.getMessage(messageId);
            // Ids with no stored message, and recalled or deleted messages, are skipped without
            // notice.
            if (chatMessage != null && !chatMessage.getIsRecall() && !chatMessage.getIsDeleted()) {

                MessageDetail messageDetail = DaoManager.message.parseMessageDetail(chatMessage.getMsgBody());
                messageDetail.setReplyTo("");
                messageDetail.setReplyMessageData(null);
                messageDetail.setReplyMessageType(null);

                // 32 hex characters from a random UUID without dashes, followed by the current
                // epoch seconds.
                String newMessageId = UUID.randomUUID().toString().replace("-", "") + (System.currentTimeMillis() / 1000);

                Message message = new Message();
                message.setChatUser(chatUser);
                message.setMsgType(messageDetail.getMessageType());
                message.setChatType(chatType);
                message.setMid(newMessageId);
                message.setIsSender(true);
                message.setReplyTo("");
                message.setStatus("N");
                // Message times are in microseconds: milliseconds times 1000.
                message.setMsgTime(String.valueOf(System.currentTimeMillis() * 1000));
                // Media that has not finished uploading or downloading is not forwarded. Checked
                // before serializing, which marks media as uploaded.
                MediaDetail originalMedia = messageDetail.getMedia();
                // Ready means no media, a sticker, or an upload state of 2 when this account sent
                // the original and a download state of 4 when it received it.
                boolean mediaReady = originalMedia == null || messageDetail.getMessageType().equals("sticker") || (chatMessage.getIsSender() ? originalMedia.getIsUploading() == 2 : originalMedia.getIsDownloaded() == 4);
                message.setMsgBody(serializeDetail(messageDetail));
                message.setIsCarbon(false);

                if (messageDetail.getMedia() != null) {
                    MediaDetail mediaDetail = messageDetail.getMedia();

                    // Media that has not finished uploading or downloading is not forwarded
                    if (mediaReady) {
                        mediaDetail.setIsUploading(2);
                        mediaDetail.setFileUrl(AppUtils.nullToEmpty(mediaDetail.getFileUrl()));
                        if (!"sticker".equals(messageDetail.getMessageType())) {
                            mediaDetail.setCaption("");
                            mediaDetail.setFileName(AppUtils.nullToEmpty(mediaDetail.getFileName()));
                            mediaDetail.setFileType(AppUtils.nullToEmpty(mediaDetail.getFileType()));
                            mediaDetail.setFileSize(AppUtils.nullToEmpty(mediaDetail.getFileSize()));
                            mediaDetail.setDuration(AppUtils.nullToEmpty(mediaDetail.getDuration()));
                            mediaDetail.setLocalPath(AppUtils.nullToEmpty(mediaDetail.getLocalPath()));
                            mediaDetail.setThumbImage(AppUtils.nullToEmpty(mediaDetail.getThumbImage()));
                        }
                    } else {
                        // Skipping here means nothing is sent for this id and no error is
                        // reported.
                        continue;
                    }
                }
                ((ChatApplication) context.getApplicationContext()).processSentMessage(message, chatType);
            }
        }
    }

    /**
     * Uses the same codes as setStatusIcon, with grey images for "D" and for the default timer;
     * "A" and "S" share their images with it.
     */
    public void setStatusIconGray(ImageView statusIcon, String status) {
        switch (status) {
            case "A":
                statusIcon.setImageResource(R.drawable.ic_tick_unsend_grey);
                break;
            case "D":
                statusIcon.setImageResource(R.drawable.ic_tick_sent_grey);
                break;
            case "S":
                statusIcon.setImageResource(R.drawable.ic_tick_read_green);
                break;
            default:
                statusIcon.setImageResource(R.drawable.ic_timerchat_gray);
        }
    }

}
