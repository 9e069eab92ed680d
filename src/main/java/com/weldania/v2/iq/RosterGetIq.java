/*
 * Builds a standard roster fetch: a get-type IQ with an empty jabber:iq:roster query and no
 * explicit recipient.
 */
package com.weldania.v2.iq;

import org.jivesoftware.smack.packet.IQ;

public class RosterGetIq extends IQ {

    public RosterGetIq() {
        super("query", "jabber:iq:roster");
        this.setType(Type.get);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.rightAngleBracket();
        return xml;
    }

}
