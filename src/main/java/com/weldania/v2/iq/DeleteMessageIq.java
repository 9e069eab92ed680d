/*
 * Builds a set-type jabber:iq:user_activities IQ with status delete_message and a type from the
 * caller. messageIds is sent unchanged as a single message_ids attribute, so the caller decides
 * how several ids are joined.
 */
package com.weldania.v2.iq;

import org.jivesoftware.smack.packet.IQ;

public class DeleteMessageIq extends IQ {

    private String type;
    private String messageIds;
    public DeleteMessageIq(String messageIds, String type){
        super("query", "jabber:iq:user_activities");
        this.setType(Type.set);
        this.messageIds = messageIds;
        this.type = type;
    }
    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.attribute("message_ids", this.messageIds);
        xml.attribute("type", this.type);
        xml.attribute("status", "delete_message");
        xml.rightAngleBracket();
        return xml;
    }
}
