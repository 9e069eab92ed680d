/*
 * Pairs a message_id with a jid in public fields; the two-argument constructor takes them in that
 * order.
 */
package com.veltatix.chat.api.webchat.incoming;

public class GetReplyMessageSectionModel {
    public String message_id;
    public String jid;

    public GetReplyMessageSectionModel() {
    }

    public GetReplyMessageSectionModel(String message_id, String jid) {
        this.message_id = message_id;
        this.jid = jid;
    }
}
