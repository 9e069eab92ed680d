/*
 * Roster query IQ in jabber:iq:roster whose one result child holds the roster item string passed
 * to the constructor, unchanged apart from XML escaping.
 */
package com.weldania.v2.stanza;

import org.jivesoftware.smack.packet.IQ;

public class RosterQueryIq extends IQ {

    private String rosterItem;

    public RosterQueryIq(String rosterItem) {
        super("query", "jabber:iq:roster");
        this.rosterItem = rosterItem;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.rightAngleBracket();
        // For rosterItem a@x the body is <query
        // xmlns='jabber:iq:roster'><result>a@x</result></query>.
        xml.element("result", rosterItem);
        return xml;
    }
}
