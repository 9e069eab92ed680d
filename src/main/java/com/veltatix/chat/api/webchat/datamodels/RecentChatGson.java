/*
 * One row of a recent-chats list, made of two groups of flat fields. The first group describes the
 * contact or group: jid, nickname, status, image, chat type and the friend, blocked, mute and
 * joined-group flags. The second group, prefixed recent_message, summarises the latest message,
 * including an unread count. No field is derived from another, so the values must be kept
 * consistent by whoever fills them.
 */
package com.veltatix.chat.api.webchat.datamodels;

public class RecentChatGson {

    public String jid;
    public String nickname;
    public String status;
    public String profile_image_url;
    public String chat_type;
    public boolean is_friend;
    public boolean is_blocked;
    public boolean is_mute;
    public boolean is_joined_group;

    /**
     * Summary fields copied from the latest message rather than a nested ChatMessageGson, so
     * changes to the message type are not reflected here automatically.
     */
    public String recent_message_id;
    public String recent_message;
    /**
     * An int with no lower bound enforced, so a negative count is accepted.
     */
    public int recent_message_unread_count;
    public long recent_message_time;
    public String recent_message_type;
    public int recent_message_status;
    /**
     * Free-form extra text with no defined format in this class.
     */
    public String recent_message_extra;
    /**
     * Independent flags, the same as is_deleted and is_recall on ChatMessageGson.
     */
    public boolean recent_message_is_deleted;
    public boolean recent_message_is_recall;

    public RecentChatGson() {
    }

    public RecentChatGson(String jid, String nickname, String status, String profile_image_url, String chat_type, boolean is_friend, boolean is_blocked, boolean is_mute, boolean is_joined_group, String recent_message_id, String recent_message, int recent_message_unread_count, long recent_message_time, String recent_message_type, int recent_message_status, String recent_message_extra, boolean recent_message_is_deleted, boolean recent_message_is_recall) {
        this.jid = jid;
        this.nickname = nickname;
        this.status = status;
        this.profile_image_url = profile_image_url;
        this.chat_type = chat_type;
        this.is_friend = is_friend;
        this.is_blocked = is_blocked;
        this.is_mute = is_mute;
        this.is_joined_group = is_joined_group;
        this.recent_message_id = recent_message_id;
        this.recent_message = recent_message;
        this.recent_message_unread_count = recent_message_unread_count;
        this.recent_message_time = recent_message_time;
        this.recent_message_type = recent_message_type;
        this.recent_message_status = recent_message_status;
        this.recent_message_extra = recent_message_extra;
        this.recent_message_is_deleted = recent_message_is_deleted;
        this.recent_message_is_recall = recent_message_is_recall;
    }

}// end class
