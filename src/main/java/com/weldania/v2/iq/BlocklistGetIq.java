/*
 * Builds a get-type request for the account's block list in urn:xmpp:blocking; the blocklist
 * element is sent with no attributes or children.
 */
package com.weldania.v2.iq;

import org.jivesoftware.smack.packet.IQ;

public class BlocklistGetIq extends IQ {

    public BlocklistGetIq() {
        super("blocklist", "urn:xmpp:blocking");
        this.setType(Type.get);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.rightAngleBracket();
        return xml;
    }
}
