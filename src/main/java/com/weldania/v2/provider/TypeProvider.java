/*
 * Wraps the type attribute of the parser's current element in a UserActivityQueryIq without
 * advancing the parser; parse delegates to parseType.
 */
package com.weldania.v2.provider;

import com.weldania.v2.stanza.UserActivityQueryIq;
import com.weldania.utils.Logger2;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class TypeProvider extends IQProvider {
    public UserActivityQueryIq parseType(XmlPullParser parser, int depth) {
        // This stays null when the attribute is absent or reading it throws, and the IQ is built
        // with that null.
        String attributeValue = null;
        try {
            attributeValue = parser.getAttributeValue(null, "type");
        } catch (Exception e) {
            Logger2.logError(e);
        }
        return new UserActivityQueryIq(attributeValue);
    }

    @Override
    public Element parse(XmlPullParser parser, int depth) {
        return parseType(parser, depth);
    }
}
