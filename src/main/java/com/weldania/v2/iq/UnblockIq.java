/*
 * Builds a set-type urn:xmpp:blocking unblock request that carries one item for the given jid,
 * matching the block element that BlockUserIq writes.
 */
package com.weldania.v2.iq;

import org.jivesoftware.smack.packet.IQ;

public class UnblockIq extends IQ {
    private String jid;

    public UnblockIq(String jid) {
        super("unblock", "urn:xmpp:blocking");
        this.jid = jid;
        this.setType(Type.set);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.rightAngleBracket();
        xml.halfOpenElement("item");
        xml.attribute("jid", this.jid);
        xml.rightAngleBracket();
        xml.closeElement("item");
        return xml;
    }
}
