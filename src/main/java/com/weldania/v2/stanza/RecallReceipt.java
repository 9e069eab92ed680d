/*
 * Receipt extension in urn:xmpp:receipts that marks the message with the given id as recalled,
 * written as an empty recall element.
 */
package com.weldania.v2.stanza;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class RecallReceipt implements ExtensionElement {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getElementName() {
        return "recall";
    }

    @Override
    public String getNamespace() {
        return "urn:xmpp:receipts";
    }

    @Override
    public CharSequence toXML() {
        // The builder has no element bound to it, so the tag name and xmlns are given literally
        // and must match the two getters above.
        XmlStringBuilder xml = new XmlStringBuilder();
        xml.halfOpenElement("recall");
        xml.attribute("xmlns", "urn:xmpp:receipts");
        xml.attribute("id", id);
        // For id m1 the output is <recall xmlns='urn:xmpp:receipts' id='m1'/>.
        xml.closeEmptyElement();
        return xml;
    }
}
