/*
 * Holds one message record as Gson maps it from JSON. Each snake_case key is bound to a camelCase
 * field by its SerializedName annotation. Every field is a plain String, so times and ids keep
 * whatever text form the payload carries.
 */
package com.weldania.models;

import com.google.gson.annotations.SerializedName;

public class ApiMessageData {

    /**
     * Renaming a Java field is harmless while its annotation stays. Changing an annotation value
     * breaks the match with the JSON key, and Gson then leaves that field null.
     */
    @SerializedName("chat_type")
    private String chatType;
    @SerializedName("message_content")
    private String messageContent;
    @SerializedName("message_from")
    private String messageFrom;
    @SerializedName("message_id")
    private String messageId;
    @SerializedName("message_time")
    private String messageTime;
    @SerializedName("message_to")
    private String messageTo;
    @SerializedName("sent_from")
    private String sentFrom;



    /**
     * Getters return fields unchanged, so a key absent from the JSON yields null here rather than
     * an empty string.
     */
    public String getChatType() {
        return chatType;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public String getMessageFrom() {
        return messageFrom;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getMessageTime() {
        return messageTime;
    }

    public String getMessageTo() {
        return messageTo;
    }

    public String getSentFrom() {
        return sentFrom;
    }


    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public void setMessageFrom(String messageFrom) {
        this.messageFrom = messageFrom;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMessageTime(String messageTime) {
        this.messageTime = messageTime;
    }

    public void setMessageTo(String messageTo) {
        this.messageTo = messageTo;
    }

    public void setSentFrom(String sentFrom) {
        this.sentFrom = sentFrom;
    }

}
