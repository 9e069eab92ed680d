/*
 * Builds a set-type urn:xmpp:blocking block request that asks the server to block the single jid
 * passed in, written as one item element inside the block element.
 */
package com.weldania.v2.iq;

import org.jivesoftware.smack.packet.IQ;

public class BlockUserIq extends IQ {

    private String jid;

    public BlockUserIq(String jid) {
        super("block", "urn:xmpp:blocking");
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
