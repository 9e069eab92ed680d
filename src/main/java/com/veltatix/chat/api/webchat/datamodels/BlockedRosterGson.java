/*
 * Plain holder for one jid string, set by the one-argument constructor or written straight to the
 * public field.
 */
package com.veltatix.chat.api.webchat.datamodels;

public class BlockedRosterGson {

    public String jid;

    public BlockedRosterGson() {
    }

    public BlockedRosterGson(String jid) {
        this.jid = jid;
    }

}// end class
