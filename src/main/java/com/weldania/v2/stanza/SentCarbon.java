package com.weldania.v2.stanza;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.jivesoftware.smackx.forward.packet.Forwarded;

/**
 * Sent-carbon marker in urn:xmpp:carbons:2; the forwarded stanza is written as a child element.
 */
public class SentCarbon implements ExtensionElement {

    private Forwarded forwarded;

    public Forwarded getForwarded() {
        return forwarded;
    }

    public void setForwarded(Forwarded forwarded) {
        this.forwarded = forwarded;
    }

    @Override
    public String getElementName() {
        return "sent";
    }

    @Override
    public String getNamespace() {
        return "urn:xmpp:carbons:2";
    }

    @Override
    public CharSequence toXML() {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        // An empty element is written when forwarded was never set.
        if (forwarded == null) {
            xml.closeEmptyElement();
            return xml;
        }
        xml.rightAngleBracket();
        xml.append(forwarded.toXML());
        xml.closeElement(getElementName());
        return xml;
    }
}
