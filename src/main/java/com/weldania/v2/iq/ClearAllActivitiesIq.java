/*
 * Builds a set-type jabber:iq:user_activities IQ whose query carries status clear_all plus a type
 * attribute from the caller, both written before the start tag is closed.
 */
package com.weldania.v2.iq;

import org.jivesoftware.smack.packet.IQ;

public class ClearAllActivitiesIq extends IQ {

    private String type;
    public ClearAllActivitiesIq(String type){
        super("query", "jabber:iq:user_activities");
        this.setType(Type.set);
        this.type = type;
    }
    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.attribute("type", this.type);
        xml.attribute("status", "clear_all");
        xml.rightAngleBracket();
        return xml;
    }
}
