/*
 * Builds a set-type jabber:iq:user_activities IQ with status hide_lastseen and a mode attribute
 * from the caller, with no children and no explicit recipient.
 */
package com.weldania.v2.iq;

import org.jivesoftware.smack.packet.IQ;

public class HideLastSeenIq extends IQ {

    private String mode;
    /**
     * The same for every instance and never reassigned; only mode differs between requests.
     */
    private String statusValue = "hide_lastseen";

    public HideLastSeenIq(String mode) {
        super("query", "jabber:iq:user_activities");
        this.mode = mode;
        setType(Type.set);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.attribute("status", this.statusValue);
        xml.attribute("mode", this.mode);
        xml.rightAngleBracket();
        return xml;
    }
}
