/*
 * Builds a ChatStateExtension from the current element's name and its group_id attribute, whatever
 * the element is called. Nothing is caught here, so runtime errors from the parser reach the
 * caller.
 */
package com.weldania.v2.provider;

import com.weldania.v2.stanza.ChatStateExtension;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;

public class GroupIdProvider extends ExtensionElementProvider {
    public ChatStateExtension parseGroupId(XmlPullParser parser, int depth) {
        String name = parser.getName();
        return new ChatStateExtension(name, parser.getAttributeValue(null, "group_id"));
    }

    @Override
    public Element parse(XmlPullParser parser, int depth) {
        return parseGroupId(parser, depth);
    }
}
