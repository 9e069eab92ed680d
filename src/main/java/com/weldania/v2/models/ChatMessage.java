/*
 * A plain Gson-mapped message holder with getters and setters. The names of its fields are the
 * contract with Message, so renaming one breaks the conversion for that field without any error.
 */
package com.weldania.v2.models;

/**
 * One chat message as it travels between the XMPP layer and the service. The field names match
 * com.weldania.model.Message, so Gson turns one into the other.
 */
public class ChatMessage {

    /**
     * The message id. It keeps the same name as in Message so Gson copies it.
     */
    private String mid;
    private String groupChatSender;
    private String chatUser;
    /**
     * The body is a JSON string of its own, parsed elsewhere into a message detail.
     */
    private String msgBody;
    private String msgType;
    private String chatType;
    /**
     * Kept as a string exactly as received. Any parsing into a time is done by the code that reads
     * it.
     */
    private String msgTime;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getGroupChatSender() {
        return groupChatSender;
    }

    public void setGroupChatSender(String groupChatSender) {
        this.groupChatSender = groupChatSender;
    }

    public String getChatUser() {
        return chatUser;
    }

    public void setChatUser(String chatUser) {
        this.chatUser = chatUser;
    }

    public String getMsgBody() {
        return msgBody;
    }

    public void setMsgBody(String msgBody) {
        this.msgBody = msgBody;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public String getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }
}
