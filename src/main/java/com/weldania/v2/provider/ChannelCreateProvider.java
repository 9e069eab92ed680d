/*
 * Reads the channel attribute of a create IQ child into a CreateChannelIq; parse delegates to
 * parseChannelCreate.
 */
package com.weldania.v2.provider;

import com.weldania.v2.stanza.CreateChannelIq;
import com.weldania.utils.Logger2;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class ChannelCreateProvider extends IQProvider {
    public CreateChannelIq parseChannelCreate(XmlPullParser parser, int depth) {
        String attributeValue = "";
        try {
            if ("create".equalsIgnoreCase(parser.getName())) {
                attributeValue = parser.getAttributeValue(null, "channel");
            }
        } catch (Exception e) {
            Logger2.logError(e);
        }
        // A CreateChannelIq is always returned; if the name is not create (ignoring case) or
        // reading throws, it keeps the initial value set above.
        return new CreateChannelIq(attributeValue);
    }

    @Override
    public Element parse(XmlPullParser parser, int depth) {
        return parseChannelCreate(parser, depth);
    }
}
