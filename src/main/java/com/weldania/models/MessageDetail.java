/*
 * Models one chat message as text plus optional typed payloads (call, contact, link preview,
 * location or media) and optional reply data, as Gson maps it from JSON. The String getters turn
 * null into empty text. Each payload getter, and the reply-data getter, returns its object as
 * stored, which is null when the JSON lacked that part.
 */
package com.weldania.models;

import com.google.gson.annotations.SerializedName;

public class MessageDetail  {

    /**
     * call, contact, linkPreview, location and media carry no annotation, so Gson matches them to
     * JSON keys of the same spelling, including the camelCase key linkPreview.
     */
    private CallMessage call;

    private ContactMessage contact;

    private LinkPreviewMessage linkPreview;

    private LocationMessage location;

    private MediaDetail media;

    private String message;

    @SerializedName("message_type")
    private String messageType;

    /**
     * A nested object describing the quoted message. getReplyMessageData returns it as stored, so
     * it can be null and should be checked before use.
     */
    @SerializedName("reply_message_data")
    private ReplyMessageData replyMessageData;

    @SerializedName("reply_message_type")
    private String replyMessageType;

    @SerializedName("reply_to")
    private String replyTo;

    public CallMessage getCall() {
        return this.call;
    }

    public ContactMessage getContact() {
        return this.contact;
    }

    public LinkPreviewMessage getLinkPreview() {
        return this.linkPreview;
    }

    public LocationMessage getLocation() {
        return this.location;
    }

    public MediaDetail getMedia() {
        return this.media;
    }

    public String getMessage() {
        // Null becomes empty text, so callers can compare or measure the value directly. Message
        // type, reply type and reply target follow the same rule.
        return this.message == null ? "" : this.message;
    }

    public String getMessageType() {
        return this.messageType == null ? "" : this.messageType;
    }

    public ReplyMessageData getReplyMessageData() {
        return this.replyMessageData;
    }

    public String getReplyMessageType() {
        return this.replyMessageType == null ? "" : this.replyMessageType;
    }

    public String getReplyTo() {
        return this.replyTo == null ? "" : this.replyTo;
    }

    public void setCall(CallMessage call) {
        this.call = call;
    }

    public void setContact(ContactMessage contact) {
        this.contact = contact;
    }


    public void setLinkPreview(LinkPreviewMessage linkPreview) {
        this.linkPreview = linkPreview;
    }

    public void setLocation(LocationMessage location) {
        this.location = location;
    }

    public void setMedia(MediaDetail media) {
        this.media = media;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setReplyMessageData(ReplyMessageData replyMessageData) {
        this.replyMessageData = replyMessageData;
    }

    public void setReplyMessageType(String replyMessageType) {
        this.replyMessageType = replyMessageType;
    }

    public void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }
}
