/*
 * Query IQ in jabber:iq:user_activities for one user, written as a result child holding that user
 * id.
 */
package com.weldania.v2.stanza;

import org.jivesoftware.smack.packet.IQ;

public class UserActivityQueryIq extends IQ {

    private String userId;

    public UserActivityQueryIq(String userId) {
        super("query", "jabber:iq:user_activities");
        this.userId = userId;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.rightAngleBracket();
        // For userId u1 the body is <query
        // xmlns='jabber:iq:user_activities'><result>u1</result></query>.
        xml.element("result", userId);
        return xml;
    }
}
