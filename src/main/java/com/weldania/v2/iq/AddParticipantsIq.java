/*
 * Builds a set-type jabber:iq:mixgroupchat IQ to a group jid with status add_participants, the
 * same five node subscriptions a channel join sends, and one participant element per listed jid.
 */
package com.weldania.v2.iq;

import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class AddParticipantsIq extends MixGroupChatIq {

    private List<String> participants;
    public AddParticipantsIq(String jid , List<String> participants){
        super("query", "jabber:iq:mixgroupchat");
        this.setType(IQ.Type.set);
        this.setTo(jid);
        this.participants = participants;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // Attributes must come before rightAngleBracket closes the query start tag, because the
        // subscribe and participant children follow it.
        xml.attribute("status", "add_participants");
        xml.rightAngleBracket();
        addSubscribe(xml, "urn:xmpp:mix:nodes:messages");
        addSubscribe(xml, "urn:xmpp:mix:nodes:presence");
        addSubscribe(xml, "urn:xmpp:mix:nodes:participants");
        addSubscribe(xml, "urn:xmpp:mix:nodes:subject");
        addSubscribe(xml, "urn:xmpp:mix:nodes:config");
        // participants must be non-null; an empty list sends only the five subscriptions.
        int sz = participants.size();
        for(int i = 0; i < sz; ++i){
            xml.halfOpenElement("participant");
            xml.attribute("jid", participants.get(i));
            xml.rightAngleBracket();
            xml.closeElement("participant");
        }
        return xml;
    }
}
