/*
 * Smack extension element that serialises as an empty query element in the mixgroupchat namespace,
 * with group_id and type as attributes. Both values are fixed at construction and exposed
 * read-only.
 */
package com.weldania.v2.stanza;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * The group query a message carries in jabber:iq:mixgroupchat: which group it belongs to, and its
 * type.
 */
public class GroupQueryModel implements ExtensionElement {

    private String groupId;
    private String type;

    public GroupQueryModel(String groupId, String type) {
        this.groupId = groupId;
        this.type = type;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getType() {
        return type;
    }

    @Override
    public String getElementName() {
        return "query";
    }

    @Override
    public String getNamespace() {
        return "jabber:iq:mixgroupchat";
    }

    @Override
    public CharSequence toXML() {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        // optAttribute leaves an attribute out when its value is null. A null groupId or type
        // therefore gives an element without that attribute rather than an empty one.
        xml.optAttribute("group_id", groupId);
        xml.optAttribute("type", type);
        xml.closeEmptyElement();
        return xml;
    }
}
