/*
 * Groups the seven attachment kinds (audio, image, video, location, file, call notification,
 * sticker) as separate nullable fields. Nothing here requires exactly one to be set, so readers
 * must check each field for null. The full constructor stores the given references directly rather
 * than copying them.
 */
package com.veltatix.chat.api.webchat.datamodels;

public class ChatMessageAttachmentGson {

    public ChatMessageAttachmentAudioGson audio;
    public ChatMessageAttachmentImageGson image;
    public ChatMessageAttachmentVideoGson video;
    public ChatMessageAttachmentLocationGson location;
    public ChatMessageAttachmentFileGson file;
    public ChatMessageAttachmentCallNotificationGson call_notification;
    public ChatMessageAttachmentStickerGson sticker;

    /**
     * Every attachment slot starts as null, so an instance built this way carries no attachment of
     * any kind.
     */
    public ChatMessageAttachmentGson() {
    }

    public ChatMessageAttachmentGson(ChatMessageAttachmentAudioGson audio, ChatMessageAttachmentImageGson image, ChatMessageAttachmentVideoGson video, ChatMessageAttachmentLocationGson location, ChatMessageAttachmentFileGson file, ChatMessageAttachmentCallNotificationGson call_notification, ChatMessageAttachmentStickerGson sticker) {
        this.audio = audio;
        this.image = image;
        this.video = video;
        this.location = location;
        this.file = file;
        this.call_notification = call_notification;
        this.sticker = sticker;
    }

}// end class
