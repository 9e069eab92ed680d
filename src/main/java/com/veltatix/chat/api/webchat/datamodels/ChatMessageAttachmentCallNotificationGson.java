/*
 * Plain holder for a call notification. The duration is kept as text rather than a number, and no
 * field is validated on the way in.
 */
package com.veltatix.chat.api.webchat.datamodels;

public class ChatMessageAttachmentCallNotificationGson {

    public String call_type;
    public String call_duration;
    public String in_out_type;
    /**
     * Starts false after the no-arg constructor, so a call reads as unanswered unless something
     * sets this.
     */
    public boolean is_answered;

    public ChatMessageAttachmentCallNotificationGson() {
    }

    public ChatMessageAttachmentCallNotificationGson(String call_type, String call_duration, String in_out_type, boolean is_answered) {
        this.call_type = call_type;
        this.call_duration = call_duration;
        this.in_out_type = in_out_type;
        this.is_answered = is_answered;
    }

}// end class
