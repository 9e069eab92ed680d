/*
 * Builds a set-type create request in urn:xmpp:mix:core:0 addressed to the given host, with the
 * new channel's name as the channel attribute and no child elements.
 */
package com.weldania.v2.iq;

import org.jivesoftware.smack.packet.IQ;

public class CreateChannelIq extends IQ {

    private String channel;

    public CreateChannelIq(String channel, String host){
        super("create", "urn:xmpp:mix:core:0");
        this.setType(IQ.Type.set);
        this.channel = channel;
        this.setTo(host);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.attribute("channel", this.channel);
        xml.rightAngleBracket();
        return xml;
    }
}
