/*
 * Holds a single jid in a public field, set directly or through the constructor.
 */
package com.veltatix.chat.api.webchat.incoming;

public class GetRosterDetailsModel {
    public String jid;

    public GetRosterDetailsModel() {
    }

    public GetRosterDetailsModel(String jid) {
        this.jid = jid;
    }
}
