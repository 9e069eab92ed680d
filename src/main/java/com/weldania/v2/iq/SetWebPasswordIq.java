/*
 * Builds a set-type jabber:iq:user_activities IQ with status set_web_password that carries the
 * given password as an attribute on the query, with no children.
 */
package com.weldania.v2.iq;

import org.jivesoftware.smack.packet.IQ;

public class SetWebPasswordIq extends IQ {

    private String password;
    public SetWebPasswordIq(String password){
        super("query", "jabber:iq:user_activities");
        this.setType(Type.set);
        this.password = password;
    }
    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.attribute("password", this.password);
        xml.attribute("status", "set_web_password");
        xml.rightAngleBracket();
        return xml;
    }
}
