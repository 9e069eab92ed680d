/*
 * Builds a ReceivedExtension from a received element by copying its id attribute; parse delegates
 * to parseReceived.
 */
package com.weldania.v2.provider;

import com.weldania.v2.stanza.ReceivedExtension;
import com.weldania.utils.Logger2;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;

public class ReceivedProvider extends ExtensionElementProvider {

    /**
     * Parses received receipt
     *
     * @param parser the pull parser instance.
     * @param depth  XML stanza depth.
     * @return receipt on received receipt
     */
    public ReceivedExtension parseReceived(XmlPullParser parser, int depth) {

        try {
            String name = parser.getName();
            // Only the tag the parser is on is read, and the parser is never advanced, so depth
            // goes unused; any other tag name gives null.
            if ("received".equals(name)) {
                ReceivedExtension receivedExtension = new ReceivedExtension();
                receivedExtension.setId(parser.getAttributeValue(null, "id"));
                return receivedExtension;
            }
        }catch (Exception e){
            Logger2.log(e);
        }
        return null;
    }

    @Override
    public Element parse(XmlPullParser parser, int i) {
        return parseReceived(parser, i);
    }
}
