/*
 * Builds an empty extension in the urn:xmpp:receipts namespace, whose element name is chosen by
 * the caller and whose single id attribute holds the receipt id.
 */
package com.weldania.v2;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class ReceiptElement implements ExtensionElement {
    private String elementName;
    private String receiptId;

    public ReceiptElement(String name, String id) {
        this.elementName = name;
        this.receiptId = id;
    }

    @Override
    public String getElementName() {
        // The name comes from the constructor, so one class can serve more than one receipt tag.
        return this.elementName;
    }

    @Override
    public String getNamespace() {
        return "urn:xmpp:receipts";
    }

    @Override
    public CharSequence toXML() {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.attribute("id", this.receiptId);
        xml.closeEmptyElement();
        return xml;
    }

}
