/*
 * Builds a jabber:iq:mod_broadcast query with status get_my_broadcast, relying on Smack's default
 * get type and setting no to address.
 */
package com.weldania.v2.iq;

import org.jivesoftware.smack.packet.IQ;

public class GetMyBroadcastIq extends IQ {

    public GetMyBroadcastIq(){
        super("query", "jabber:iq:mod_broadcast");
    }
    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.attribute("status", "get_my_broadcast");
        xml.rightAngleBracket();
        return xml;
    }
}
