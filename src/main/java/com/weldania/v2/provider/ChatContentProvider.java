/*
 * Maps a chatcontent extension element to a ChatContentElement that holds its message_type,
 * broadcast_id and broadcast_msgid attributes. They are read from the current start tag without
 * advancing the parser, and parse delegates to parseChatContent.
 */
package com.weldania.v2.provider;

import com.weldania.v2.ChatContentElement;
import com.weldania.utils.Logger2;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;

public class ChatContentProvider extends ExtensionElementProvider {
    public ChatContentElement parseChatContent(XmlPullParser parser, int depth) {
        try {
            if ("chatcontent".equals(parser.getName())) {
                ChatContentElement chatContentElement = new ChatContentElement();
                chatContentElement.setMessageType(parser.getAttributeValue(null, "message_type"));
                chatContentElement.setBroadcastId(parser.getAttributeValue(null, "broadcast_id"));
                chatContentElement.setBroadcastMsgid(parser.getAttributeValue(null, "broadcast_msgid"));
                return chatContentElement;
            }
        } catch (Exception ex) {
            Logger2.logError(ex);
        }
        // Null for any other element name (exact, case-sensitive match) and after a logged
        // exception.
        return null;
    }

    @Override
    public Element parse(XmlPullParser parser, int depth) {
        return parseChatContent(parser, depth);
    }
}
