/*
 * IQ with a create element in the urn:xmpp:mix:core:0 namespace; the channel name is kept for
 * getChannel but is not written into the XML.
 */
package com.weldania.v2.stanza;

import org.jivesoftware.smack.packet.IQ;

public class CreateChannelIq extends IQ {

    private String channel;

    public CreateChannelIq(String channel) {
        super("create", "urn:xmpp:mix:core:0");
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // Closes the opening tag with no children or attributes, so the serialised body is an
        // empty create element.
        xml.rightAngleBracket();
        return xml;
    }
}
