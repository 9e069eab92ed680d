/*
 * Receipt extension in urn:xmpp:receipts that serialises its three setter-filled fields as
 * attributes of an empty acknowledge element, so the setters must run before toXML.
 */
package com.weldania.v2.stanza;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class AcknowledgeReceipt implements ExtensionElement {

    private String id;
    private String sentTo;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSentTo() {
        return sentTo;
    }

    public void setSentTo(String sentTo) {
        this.sentTo = sentTo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getElementName() {
        return "acknowledge";
    }

    @Override
    public String getNamespace() {
        return "urn:xmpp:receipts";
    }

    @Override
    public CharSequence toXML() {
        // Passing this opens the element with the name and namespace returned by getElementName
        // and getNamespace, so changing those two methods changes the written tag.
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.attribute("id", id);
        // The Java field sentTo is written under the attribute name sent_to; for id m1, sentTo u@x
        // and type read, the output is <acknowledge xmlns='urn:xmpp:receipts' id='m1'
        // sent_to='u@x' type='read'/>.
        xml.attribute("sent_to", sentTo);
        xml.attribute("type", type);
        xml.closeEmptyElement();
        return xml;
    }
}
