/*
 * Receipt extension in urn:xmpp:receipts that reports a message as seen, serialised as an empty
 * seen element whose one attribute is the id set beforehand.
 */
package com.weldania.v2.stanza;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class SeenReceipt implements ExtensionElement {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getElementName() {
        return "seen";
    }

    @Override
    public String getNamespace() {
        return "urn:xmpp:receipts";
    }

    @Override
    public CharSequence toXML() {
        // Passing this makes the builder open the tag from getElementName and getNamespace; for id
        // m1 the output is <seen xmlns='urn:xmpp:receipts' id='m1'/>.
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.attribute("id", id);
        xml.closeEmptyElement();
        return xml;
    }
}
