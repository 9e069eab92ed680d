/*
 * Builds a set-type jabber:iq:user_activities IQ with status clear_message, naming a user in
 * remove_user and adding a type from the caller. The constructor takes removeUser before type, and
 * the attributes are written in that same order.
 */
package com.weldania.v2.iq;

import org.jivesoftware.smack.packet.IQ;

public class ClearMessageIq extends IQ {

    private String type;
    private String removeUser;
    public ClearMessageIq(String removeUser, String type){
        super("query", "jabber:iq:user_activities");
        this.setType(Type.set);
        this.removeUser = removeUser;
        this.type = type;
    }
    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.attribute("remove_user", this.removeUser);
        xml.attribute("type", this.type);
        xml.attribute("status", "clear_message");
        xml.rightAngleBracket();
        return xml;
    }
}
