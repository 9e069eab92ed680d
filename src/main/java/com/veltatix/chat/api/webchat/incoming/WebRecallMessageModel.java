/*
 * Pairs a jid with an array of message_ids; the constructor stores the given array reference
 * itself.
 */
package com.veltatix.chat.api.webchat.incoming;

public class WebRecallMessageModel {
    public String jid;
    public String[] message_ids;

    public WebRecallMessageModel() {
    }

    public WebRecallMessageModel(String jid, String[] message_ids) {
        this.jid = jid;
        this.message_ids = message_ids;
    }
}
