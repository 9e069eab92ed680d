/*
 * Links a reply to the message it answers by id and type, and carries a snapshot of that message's
 * data. Nothing checks that the id and the snapshot describe the same message.
 */
package com.veltatix.chat.api.webchat.datamodels;

public class ChatMessageReplyGson {

    public String ori_message_id;
    public String ori_message_type;
    /**
     * May be null; the reply then holds only the original id and type.
     */
    public ChatMessageReplyOriMessageDataGson ori_message_data;

    public ChatMessageReplyGson() {
    }

    public ChatMessageReplyGson(String ori_message_id, String ori_message_type, ChatMessageReplyOriMessageDataGson ori_message_data) {
        this.ori_message_id = ori_message_id;
        this.ori_message_type = ori_message_type;
        this.ori_message_data = ori_message_data;
    }

}// end class
