/*
 * Holds the jid of one conversation in a public field, set directly or through the constructor.
 */
package com.veltatix.chat.api.webchat.incoming;

public class ClearMessageUnreadCountModel {
    public String jid;

    public ClearMessageUnreadCountModel() {
    }

    public ClearMessageUnreadCountModel(String jid) {
        this.jid = jid;
    }
}
