package com.weldania.v2.stanza;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class ChatStateExtension implements ExtensionElement {

    private String type;
    private String groupId;

    public ChatStateExtension(String type, String groupId) {
        this.type = type;
        this.groupId = groupId;
    }

    public String getType() {
        return type;
    }

    @Override
    public String getElementName() {
        // The element name comes from type, so type must be a valid XML name.
        return type;
    }

    @Override
    public String getNamespace() {
        return "http://jabber.org/protocol/chatstates";
    }

    @Override
    public CharSequence toXML() {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.attribute("group_id", groupId);
        xml.attribute("type", type);
        xml.closeEmptyElement();
        return xml;
    }
}
