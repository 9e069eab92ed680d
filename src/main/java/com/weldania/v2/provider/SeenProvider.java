package com.weldania.v2.provider;

import com.weldania.v2.stanza.SeenReceipt;
import com.weldania.utils.Logger2;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;

public class SeenProvider extends ExtensionElementProvider {

    /**
     * Parses seen receipt
     *
     * @param parser the pull parser instance.
     * @param depth  XML stanza depth.
     * @return receipt on the seen receipt
     */
    public SeenReceipt parseSeen(XmlPullParser parser, int depth) {

        try {
            // Only the current start tag is read, and the parser is not advanced. Other names or
            // exceptions yield null, and a missing id gives a null id.
            String name = parser.getName();
            if ("seen".equals(name)) {
                SeenReceipt seenExtension = new SeenReceipt();
                seenExtension.setId(parser.getAttributeValue(null, "id"));
                return seenExtension;
            }
        } catch (Exception e) {
            Logger2.log(e);
        }
        return null;
    }

    @Override
    public Element parse(XmlPullParser parser, int i) {
        return parseSeen(parser, i);
    }
}
