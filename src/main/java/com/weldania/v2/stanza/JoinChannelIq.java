/*
 * IQ with a join element in the urn:xmpp:mix:core:0 namespace; the channel name is returned by
 * getChannel and is not part of the serialised XML.
 */
package com.weldania.v2.stanza;

import org.jivesoftware.smack.packet.IQ;

public class JoinChannelIq extends IQ {

    private String channel;

    public JoinChannelIq(String channel) {
        super("join", "urn:xmpp:mix:core:0");
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // Closes the opening tag with nothing added, so the join element is empty.
        xml.rightAngleBracket();
        return xml;
    }
}
