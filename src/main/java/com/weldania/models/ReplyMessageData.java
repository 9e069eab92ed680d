/*
 * Holds a snapshot of the message being replied to: the quoted text, sender, time and media or
 * location details. Gson maps it from the reply_message_data JSON object in MessageDetail. Unlike
 * MessageDetail and MediaDetail, every getter returns its field as stored, so any of them can be
 * null.
 */
package com.weldania.models;

import com.google.gson.annotations.SerializedName;

public class ReplyMessageData {

    /**
     * A nested location payload with no annotation, so Gson reads it from the JSON key location.
     */
    private LocationMessage location;
    @SerializedName("media_caption")
    private String mediaCaption;

    @SerializedName("media_duration")
    private String mediaDuration;

    @SerializedName("media_file_name")
    private String mediaFileName;

    @SerializedName("media_file_url")
    private String mediaFileUrl;

    @SerializedName("media_thumb_image")
    private String mediaThumbImage;

    /**
     * Also unannotated, so Gson maps it from the key message.
     */
    private String message;

    /**
     * A boxed Long, so an absent message_time stays null rather than 0. Unboxing it into a long
     * without a null check would throw NullPointerException.
     */
    @SerializedName("message_time")
    private Long messageTime;

    /**
     * Mapped from sender_jid and kept as plain text with no validation in this class.
     */
    @SerializedName("sender_jid")
    private String senderJid;

    public LocationMessage getLocation() {
        return this.location;
    }

    public String getMediaCaption() {
        return this.mediaCaption;
    }

    public String getMediaDuration() {
        return this.mediaDuration;
    }

    public String getMediaFileName() {
        return this.mediaFileName;
    }

    public String getMediaFileUrl() {
        return this.mediaFileUrl;
    }

    public String getMediaThumbImage() {
        return this.mediaThumbImage;
    }

    public String getMessage() {
        return this.message;
    }

    public Long getMessageTime() {
        return this.messageTime;
    }

    public String getSenderJid() {
        return this.senderJid;
    }

    public void setLocation(LocationMessage location) {
        this.location = location;
    }

    public void setMediaCaption(String mediaCaption) {
        this.mediaCaption = mediaCaption;
    }

    public void setMediaDuration(String mediaDuration) {
        this.mediaDuration = mediaDuration;
    }

    public void setMediaFileName(String mediaFileName) {
        this.mediaFileName = mediaFileName;
    }

    public void setMediaFileUrl(String mediaFileUrl) {
        this.mediaFileUrl = mediaFileUrl;
    }

    public void setMediaThumbImage(String mediaThumbImage) {
        this.mediaThumbImage = mediaThumbImage;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageTime(Long messageTime) {
        this.messageTime = messageTime;
    }

    public void setSenderJid(String senderJid) {
        this.senderJid = senderJid;
    }
}
