/*
 * Turns an acknowledge extension element into an AcknowledgeReceipt by copying its id, sent_to and
 * type attributes from the parser's current start tag. parse only delegates to parseAcknowledge,
 * and the depth argument is not used.
 */
package com.weldania.v2.provider;

import com.weldania.v2.stanza.AcknowledgeReceipt;
import com.weldania.utils.Logger2;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;

public class AcknowledgeProvider extends ExtensionElementProvider {
    public AcknowledgeReceipt parseAcknowledge(XmlPullParser parser, int depth) {
        try {
            // The name match is exact and case-sensitive; any other element, or an exception while
            // reading attributes, falls through to return null after the exception is logged.
            if ("acknowledge".equals(parser.getName())) {
                AcknowledgeReceipt acknowledgeReceipt = new AcknowledgeReceipt();
                acknowledgeReceipt.setId(parser.getAttributeValue(null, "id"));
                acknowledgeReceipt.setSentTo(parser.getAttributeValue(null, "sent_to"));
                acknowledgeReceipt.setType(parser.getAttributeValue(null, "type"));
                return acknowledgeReceipt;
            }
        } catch (Exception ex) {
            Logger2.logError(ex);
        }
        return null;
    }

    @Override
    public Element parse(XmlPullParser parser, int depth) {
        return parseAcknowledge(parser, depth);
    }
}
