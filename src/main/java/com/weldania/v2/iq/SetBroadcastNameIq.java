/*
 * Builds a set-type jabber:iq:mod_broadcast IQ addressed to jid that holds one empty broadcast
 * element. That element has a status and, only when the name is non-empty, a name; the
 * two-argument constructor passes null for name.
 */
package com.weldania.v2.iq;

import android.text.TextUtils;

import org.jivesoftware.smack.packet.IQ;

public class SetBroadcastNameIq extends IQ {
    private String status;
    private String name;

    public SetBroadcastNameIq(String jid, String status){
        this(jid, status, null);
    }

    public SetBroadcastNameIq(String jid, String status, String name) {
        super("query", "jabber:iq:mod_broadcast");
        this.status = status;
        this.name = name;
        this.setTo(jid);
        this.setType(Type.set);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // Closes the query start tag so that broadcast becomes its child; broadcast gets its own
        // attributes before its start tag is closed.
        xml.rightAngleBracket();
        xml.halfOpenElement("broadcast");
        xml.attribute("status", this.status);
        if(!TextUtils.isEmpty(this.name)) {
            xml.attribute("name", this.name);
        }
        xml.rightAngleBracket();
        xml.closeElement("broadcast");
        return xml;
    }
}
