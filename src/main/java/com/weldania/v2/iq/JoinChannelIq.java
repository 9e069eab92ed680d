/*
 * Builds a set-type MIX join request in urn:xmpp:mix:core:0 addressed to the channel jid,
 * subscribing to five nodes: messages, presence, participants, subject and config.
 */
package com.weldania.v2.iq;

import org.jivesoftware.smack.packet.IQ;

public class JoinChannelIq extends MixGroupChatIq {

    public JoinChannelIq(String to){
        super("join", "urn:xmpp:mix:core:0");
        this.setType(IQ.Type.set);
        this.setTo(to);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // Closes the join start tag first, because the subscribe elements are written as its
        // children.
        xml.rightAngleBracket();
        addSubscribe(xml, "urn:xmpp:mix:nodes:messages");
        addSubscribe(xml, "urn:xmpp:mix:nodes:presence");
        addSubscribe(xml, "urn:xmpp:mix:nodes:participants");
        addSubscribe(xml, "urn:xmpp:mix:nodes:subject");
        addSubscribe(xml, "urn:xmpp:mix:nodes:config");
        return xml;
    }


}
