package com.weldania.v2.stanza;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.jivesoftware.smackx.forward.packet.Forwarded;

/**
 * Received-carbon marker in urn:xmpp:carbons:2; the forwarded stanza is written as an attribute
 * value.
 */
public class ReceivedCarbon implements ExtensionElement {

    private Forwarded forwarded;

    public Forwarded getForwarded() {
        return forwarded;
    }

    public void setForwarded(Forwarded forwarded) {
        this.forwarded = forwarded;
    }

    @Override
    public String getElementName() {
        return "received";
    }

    @Override
    public String getNamespace() {
        return "urn:xmpp:carbons:2";
    }

    @Override
    public CharSequence toXML() {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        // String.valueOf writes the text null when forwarded was never set.
        xml.attribute("forwarded", String.valueOf(forwarded));
        xml.closeEmptyElement();
        return xml;
    }
}
