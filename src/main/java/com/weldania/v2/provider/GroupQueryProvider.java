/*
 * Reads the group_id and type attributes of a query element into a GroupQueryModel and returns
 * null for any other element name. The parser is not advanced, and parse passes straight through.
 */
package com.weldania.v2.provider;

import com.weldania.v2.stanza.GroupQueryModel;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;

public class GroupQueryProvider extends ExtensionElementProvider {
    public GroupQueryModel parseGroupQuery(XmlPullParser parser, int depth) {
        GroupQueryModel groupQueryModel;
        // The name match is exact and case-sensitive; attributes missing on the element become
        // null fields.
        if ("query".equals(parser.getName())) {
            String groupId = parser.getAttributeValue(null, "group_id");
            String type = parser.getAttributeValue(null, "type");
            groupQueryModel = new GroupQueryModel(groupId, type);
        } else {
            groupQueryModel = null;
        }
        return groupQueryModel;
    }

    @Override
    public Element parse(XmlPullParser parser, int depth) {
        return parseGroupQuery(parser, depth);
    }
}
