/*
 * Builds a set-type jabber:iq:user_activities IQ whose query carries only a status attribute
 * chosen by the caller. It is the general form of the fixed-status requests in this namespace.
 */
package com.weldania.v2.iq;

import org.jivesoftware.smack.packet.IQ;

public class UserActivityStatusIq extends IQ {

    private String status;

    public UserActivityStatusIq(String status) {
        super("query", "jabber:iq:user_activities");
        this.status = status;
        setType(Type.set);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.attribute("status", this.status);
        xml.rightAngleBracket();
        return xml;
    }
}
