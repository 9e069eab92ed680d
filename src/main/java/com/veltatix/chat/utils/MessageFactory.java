/*
 * Builds outgoing chat Message objects for stickers, media and files, and reads media duration for
 * display. Each builder fills a MediaDetail and wraps it in a MessageDetail that carries the type
 * string. The Gson JSON of that detail becomes the message body, which displayDuration later
 * parses back through DaoManager. getDurationText is shared by the video and audio builders and by
 * VoiceMessagePlayer, which wraps its result in nullToEmpty.
 */
package com.veltatix.chat.utils;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltatix.chat.watsup.R;
import com.weldania.ChatApplication;
import com.weldania.data.DaoManager;
import com.weldania.model.Message;
import com.weldania.models.MediaDetail;
import com.weldania.models.MessageDetail;
import com.weldania.utils.AppUtils;
import com.weldania.utils.Logger2;

import java.util.concurrent.TimeUnit;

public class MessageFactory {

    public com.weldania.model.Message createStickerMessage(Context context, String folderName) {

        Message message = new Message();
        MessageDetail messageDetail = new MessageDetail();
        messageDetail.setMessageType("sticker");

        MediaDetail imageDetail = new MediaDetail();
        imageDetail.setLocalPath(folderName);
        imageDetail.setIsCompressNeeded(true);

        imageDetail.setIsUploading(0);
        // The upload flag is 1 only when the network is connected at creation time, so the 0 set
        // just above is the offline default.
        if (ChatApplication.isNetworkConnected(context)) {
            imageDetail.setIsUploading(1);

        } else {
            imageDetail.setIsUploading(0);
        }
        messageDetail.setMedia(imageDetail);
        message.setMsgBody(AppUtils.gson().toJson(messageDetail));

        return message;
    }

    public com.weldania.model.Message createMediaMessage(Context context, String messageType, String sourcePath) {

        Message message = new Message();
        MessageDetail messageDetail = new MessageDetail();
        messageDetail.setMessageType(messageType);

        MediaDetail imageDetail = new MediaDetail();
        imageDetail.setLocalPath(sourcePath);
        // Unlike the sticker builders, media messages are always marked as uploading and never
        // compressed. Transfer and progress start at the string 0.
        imageDetail.setDataTransferred("0");
        imageDetail.setProgressStatus("0");
        imageDetail.setIsUploading(1);
        imageDetail.setIsCompressNeeded(false);

        // Only video and audio carry a duration. A failed read leaves it empty or null, as
        // described in getDurationText.
        if (messageType.equalsIgnoreCase("video") || messageType.equalsIgnoreCase("audio"))
            imageDetail.setDuration(getDurationText(context, sourcePath));
        messageDetail.setMedia(imageDetail);
        message.setMsgBody(AppUtils.gson().toJson(messageDetail));

        return message;
    }

    public com.weldania.model.Message createCaptionedMediaMessage(Context context, String messageType, String sourcePath, String thumbImage, String caption, boolean isCompressionNeeded) {

        Message message = new Message();
        message.setIsCarbon(false);
        MessageDetail messageDetail = new MessageDetail();
        messageDetail.setMessageType(messageType);

        MediaDetail mediaDetail = new MediaDetail();
        mediaDetail.setLocalPath(sourcePath);
        mediaDetail.setIsCompressNeeded(isCompressionNeeded);
        // A null thumbnail is skipped, so the thumbnail stays unset.
        if (thumbImage != null)
            mediaDetail.setThumbImage(thumbImage);
        mediaDetail.setCaption(caption);
        mediaDetail.setProgressStatus("0");
        mediaDetail.setIsUploading(0);
        if (ChatApplication.isNetworkConnected(context)) {
            mediaDetail.setIsUploading(1);

        } else {
            mediaDetail.setIsUploading(0);
        }

        // The literal comes first in these checks, so a null messageType skips the duration
        // instead of throwing.
        if ("video".equalsIgnoreCase(messageType) || "audio".equalsIgnoreCase(messageType))
            mediaDetail.setDuration(getDurationText(context, sourcePath));

        messageDetail.setMedia(mediaDetail);

        message.setMsgBody(AppUtils.gson().toJson(messageDetail));

        return message;
    }

    public com.weldania.model.Message createStickerMessageFromUrl(String imageUrl) {
        Message message = new Message();
        MessageDetail messageDetail = new MessageDetail();
        messageDetail.setMessageType("sticker");

        MediaDetail imageDetail = new MediaDetail();
        // Only the remote URL is set, with no local path, upload flag or compression flag.
        imageDetail.setFileUrl(imageUrl);
        messageDetail.setMedia(imageDetail);

        message.setMsgBody(AppUtils.gson().toJson(messageDetail));

        return message;
    }

    public Message createFileMessage(String path, String fileName) {
        Message message = new Message();
        // File messages also set the type on the Message itself, which the other builders leave to
        // the JSON body.
        message.setMsgType("file");
        MessageDetail imageMessageDetail = new MessageDetail();
        imageMessageDetail.setMessageType("file");

        MediaDetail imageDetail = new MediaDetail();
        imageDetail.setLocalPath(path);
        imageDetail.setFileName(fileName);
        imageDetail.setDataTransferred("0");
        imageDetail.setProgressStatus("0");
        imageMessageDetail.setMedia(imageDetail);
        message.setMsgBody(AppUtils.gson().toJson(imageMessageDetail));
        return message;
    }

    public void displayDuration(Context context, TextView textView, int type, Message message, ImageView playImageView) {
        // The body is parsed back from JSON, so this expects a message built by one of the methods
        // above, with its media present.
        MessageDetail messageDetail = DaoManager.message.parseMessageDetail(message.getMsgBody());
        // The play icon is shown for video but is not hidden for other types. The text is set even
        // when no duration was stored.
        if (messageDetail.getMessageType().equalsIgnoreCase("video")) {

            playImageView.setVisibility(View.VISIBLE);
        }
        textView.setVisibility(View.VISIBLE);
        textView.setText(AppUtils.nullToEmpty(messageDetail.getMedia().getDuration()));
    }

    public String getDurationText(Context context, String contentUri) {
        String duration = "";
        try {
            // Parsing as a URI and taking its path accepts both a file URI and a plain path,
            // because a plain path parses with the whole string as its path.
            String filePath = Uri.parse(contentUri).getPath();
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(filePath);
            String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            // If the metadata has no duration, duration becomes null and parseLong below throws,
            // so the method returns null. A failure before this line returns the empty string.
            duration = durationStr;

            // The milliseconds are split into hours plus the remaining minutes and seconds. For
            // example, 3,725,000 ms gives 1 hour, 62 - 60 = 2 minutes and 3725 - 3720 = 5 seconds.
            // 95,000 ms has no hours, so the shorter format gets 1 and 95 - 60 = 35.
            if (TimeUnit.MILLISECONDS.toHours(Long.parseLong(duration)) != 0) {
                duration = String.format(context.getString(R.string.text_media_duration_with_hour),
                        TimeUnit.MILLISECONDS.toHours(Long.parseLong(duration)),
                        TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(duration)) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(Long.parseLong(duration))),
                        TimeUnit.MILLISECONDS.toSeconds(Long.parseLong(duration)) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(duration)))
                );
            } else if (TimeUnit.MILLISECONDS.toHours(Long.parseLong(duration)) == 0) {
                duration = String.format(context.getString(R.string.text_media_duration),
                        TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(duration)) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(Long.parseLong(duration))),
                        TimeUnit.MILLISECONDS.toSeconds(Long.parseLong(duration)) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(duration))));
            }
        } catch (Exception ex) {
            Logger2.logTaggedException("Watsup", ex);
        }
        return duration;
    }

}
