/*
 * Follows the same flow as ForwardedMessageProvider but wraps the parsed forwarded element
 * (urn:xmpp:forward:0) in a SentCarbon; parse delegates to parseForwarded.
 */
package com.weldania.v2.provider;

import com.weldania.v2.stanza.SentCarbon;
import com.weldania.utils.Logger2;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.jivesoftware.smackx.forward.packet.Forwarded;
import org.xmlpull.v1.XmlPullParser;

public class ForwardedProvider extends ExtensionElementProvider {
    public SentCarbon parseForwarded(XmlPullParser parser, int depth) {
        try {
            SentCarbon sentCarbon = new SentCarbon();
            sentCarbon.setForwarded((Forwarded) PacketParserUtils.parseExtensionElement("forwarded", "urn:xmpp:forward:0", parser));
            return sentCarbon;
        } catch (Exception e) {
            Logger2.logError(e);
            return null;
        }
    }

    @Override
    public Element parse(XmlPullParser parser, int depth) {
        return parseForwarded(parser, depth);
    }
}
