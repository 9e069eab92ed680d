/*
 * Base class for group-chat IQs that passes the child element name and namespace through to
 * Smack's IQ and adds a helper for writing subscription children.
 */
package com.weldania.v2.iq;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.XmlStringBuilder;

public abstract class MixGroupChatIq extends IQ {
    protected MixGroupChatIq(String childElementName, String childElementNamespace) {
        super(childElementName, childElementNamespace);
    }

    /**
     * Appends <subscribe node='...'></subscribe>; the caller must already have closed the parent
     * start tag.
     */
    protected void addSubscribe(IQChildElementXmlStringBuilder xml, String nodeName){
        XmlStringBuilder sub = xml.halfOpenElement("subscribe");
        sub.attribute("node", nodeName);
        sub.rightAngleBracket();
        sub.closeElement("subscribe");
    }
}
