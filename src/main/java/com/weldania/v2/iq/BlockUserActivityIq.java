/*
 * Builds a get-type jabber:iq:user_activities IQ whose query carries only status block_user, with
 * no children and no explicit recipient.
 */
package com.weldania.v2.iq;

import org.jivesoftware.smack.packet.IQ;

public class BlockUserActivityIq extends IQ {

    public BlockUserActivityIq() {
        super("query", "jabber:iq:user_activities");
        setType(Type.get);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.attribute("status", "block_user");
        xml.rightAngleBracket();
        return xml;
    }
}
