/*
 * Builds a ClearMessageReceipt from a messageclear extension element by copying its
 * remove_message_user, message_ids and type attributes from the current start tag without
 * advancing the parser. parse delegates to parseMessageClear.
 */
package com.weldania.v2.provider;

import com.weldania.v2.stanza.ClearMessageReceipt;
import com.weldania.utils.Logger2;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;

public class MessageClearProvider extends ExtensionElementProvider {
    public ClearMessageReceipt parseMessageClear(XmlPullParser parser, int depth) {
        try {
            if ("messageclear".equals(parser.getName())) {
                ClearMessageReceipt clearMessageReceipt = new ClearMessageReceipt();
                clearMessageReceipt.setRemoveMessageUser(parser.getAttributeValue(null, "remove_message_user"));
                // message_ids is stored as one string exactly as received; nothing here splits it
                // into separate ids.
                clearMessageReceipt.setMessageIds(parser.getAttributeValue(null, "message_ids"));
                clearMessageReceipt.setType(parser.getAttributeValue(null, "type"));
                return clearMessageReceipt;
            }
        } catch (Exception ex) {
            Logger2.logError(ex);
        }
        // Null for any other element name (exact match) and after a logged exception.
        return null;
    }

    @Override
    public Element parse(XmlPullParser parser, int depth) {
        return parseMessageClear(parser, depth);
    }
}
