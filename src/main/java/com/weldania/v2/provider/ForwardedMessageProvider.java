/*
 * Wraps a forwarded payload in a ReceivedCarbon. The forwarded element in the urn:xmpp:forward:0
 * namespace is parsed through Smack's PacketParserUtils and stored on the carbon, and parse
 * delegates here.
 */
package com.weldania.v2.provider;

import com.weldania.v2.stanza.ReceivedCarbon;
import com.weldania.utils.Logger2;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.jivesoftware.smackx.forward.packet.Forwarded;
import org.xmlpull.v1.XmlPullParser;

public class ForwardedMessageProvider extends ExtensionElementProvider {
    public ReceivedCarbon parseForwardedMessage(XmlPullParser parser, int depth) {
        try {
            ReceivedCarbon receivedCarbon = new ReceivedCarbon();
            receivedCarbon.setForwarded((Forwarded) PacketParserUtils.parseExtensionElement("forwarded", "urn:xmpp:forward:0", parser));
            return receivedCarbon;
        } catch (Exception e) {
            Logger2.logError(e);
            return null;
        }
    }

    @Override
    public Element parse(XmlPullParser parser, int depth) {
        return parseForwardedMessage(parser, depth);
    }
}
