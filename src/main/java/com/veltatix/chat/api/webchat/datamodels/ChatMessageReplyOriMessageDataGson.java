/*
 * Snapshot of a replied-to message: sender, text, media fields, time and location. All media
 * fields are optional strings, and which ones are filled depends on the caller. The constructor
 * stores every argument as given, including the LocationMessage reference, without copying it.
 */
package com.veltatix.chat.api.webchat.datamodels;

import com.weldania.models.LocationMessage;

public class ChatMessageReplyOriMessageDataGson {

    public String sender_jid;
    public String sender_nickname;
    public String message;
    public String media_file_name;
    public String media_file_url;
    public String media_thumb_image;
    public String media_caption;
    /**
     * Kept as text, like the other durations in this package, not as a number.
     */
    public String media_duration;
    public long message_time;
    /**
     * Uses the LocationMessage type from another package, not ChatMessageAttachmentLocationGson,
     * so the two location shapes are not interchangeable.
     */
    public LocationMessage location;

    public ChatMessageReplyOriMessageDataGson() {
    }

    public ChatMessageReplyOriMessageDataGson(String sender_jid, String sender_nickname, String message, String media_file_name, String media_file_url, String media_thumb_image, String media_caption, String media_duration, long message_time, LocationMessage location) {
        this.sender_jid = sender_jid;
        this.sender_nickname = sender_nickname;
        this.message = message;
        this.media_file_name = media_file_name;
        this.media_file_url = media_file_url;
        this.media_thumb_image = media_thumb_image;
        this.media_caption = media_caption;
        this.media_duration = media_duration;
        this.message_time = message_time;
        this.location = location;
    }

}// end class
