/*
 * Extension in urn:xmpp:messagetime that writes the time string as the time attribute of an empty
 * timestamp element.
 */
package com.weldania.v2.stanza;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class TimestampExtension implements ExtensionElement {

    /**
     * The time is held and written as given; this class does no parsing or format checking.
     */
    private String time;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String getElementName() {
        return "timestamp";
    }

    @Override
    public String getNamespace() {
        return "urn:xmpp:messagetime";
    }

    @Override
    public CharSequence toXML() {
        // The tag and xmlns are literals rather than coming from getElementName and getNamespace;
        // for time 1000 the output is <timestamp xmlns='urn:xmpp:messagetime' time='1000'/>.
        XmlStringBuilder xml = new XmlStringBuilder();
        xml.halfOpenElement("timestamp");
        xml.attribute("xmlns", "urn:xmpp:messagetime");
        xml.attribute("time", time);
        xml.closeEmptyElement();
        return xml;
    }
}
