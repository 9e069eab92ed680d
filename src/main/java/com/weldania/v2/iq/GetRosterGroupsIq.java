/*
 * Builds a get-type jabber:iq:mixgroupchat query with status get_roster_groups and no to address.
 * It extends IQ directly rather than MixGroupChatIq.
 */
package com.weldania.v2.iq;

import org.jivesoftware.smack.packet.IQ;

public class GetRosterGroupsIq extends IQ {

    public GetRosterGroupsIq(){
        super("query", "jabber:iq:mixgroupchat");
        this.setType(Type.get);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.attribute("status", "get_roster_groups");
        xml.rightAngleBracket();
        return xml;
    }
}
