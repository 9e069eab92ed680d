package com.weldania.v2.provider;

import com.weldania.v2.stanza.RecallReceipt;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;

public class RecallProvider extends ExtensionElementProvider {

    /**
     * Parses recall
     *
     * @param parser the pull parser instance.
     * @param depth  XML stanza depth.
     * @return recall receipt object
     */
    public RecallReceipt parseRecall(XmlPullParser parser, int depth) {

        // Reads only the start tag the parser is on and does not advance it. Any name other than
        // recall yields null, and the id is null when the attribute is absent.
        String name = parser.getName();
        if ("recall".equals(name)) {
            RecallReceipt recallReceipt = new RecallReceipt();
            recallReceipt.setId(parser.getAttributeValue(null, "id"));
            return recallReceipt;
        }
        return null;
    }

    @Override
    public Element parse(XmlPullParser parser, int i) {
        return parseRecall(parser, i);
    }
}
