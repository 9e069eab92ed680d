/*
 * Describes one chat message: addressing, sender, id, type, text, status, plus optional attachment
 * and reply objects and deleted and recalled flags. The constructor assigns all thirteen values
 * with no validation or defaulting. Attachment and reply may be null, and type and status are free
 * text and a free int, so callers decide which combinations make sense.
 */
package com.veltatix.chat.api.webchat.datamodels;

public class ChatMessageGson {

    public String to_jid;
    public String position;
    /**
     * A long, so no unit or epoch is enforced here.
     */
    public long message_time;
    public String message_from;
    public String message_from_jid;
    public String message_id;
    public String message_type;
    public String message_text;
    /**
     * An int with no fixed set of allowed values in this class.
     */
    public int message_status;
    /**
     * Null when the message has no attachment. When set, it is a ChatMessageAttachmentGson, whose
     * own fields may also each be null.
     */
    public ChatMessageAttachmentGson attachment;
    public ChatMessageReplyGson reply;

    /**
     * The two flags are independent, so both can be true at once.
     */
    public boolean is_deleted;
    public boolean is_recall;

    public ChatMessageGson() {
    }

    public ChatMessageGson(String to_jid, String position, long message_time, String message_from, String message_from_jid, String message_id, String message_type, String message_text, int message_status, ChatMessageAttachmentGson attachment, ChatMessageReplyGson reply, boolean is_deleted, boolean is_recall) {
        this.to_jid = to_jid;
        this.position = position;
        this.message_time = message_time;
        this.message_from = message_from;
        this.message_from_jid = message_from_jid;
        this.message_id = message_id;
        this.message_type = message_type;
        this.message_text = message_text;
        this.message_status = message_status;
        this.attachment = attachment;
        this.reply = reply;
        this.is_deleted = is_deleted;
        this.is_recall = is_recall;
    }

}// end class
