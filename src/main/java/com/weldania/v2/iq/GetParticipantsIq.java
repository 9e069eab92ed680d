/*
 * Builds a get-type jabber:iq:mixgroupchat query with status get_participants, addressed to the
 * given group host; the query element has no children.
 */
package com.weldania.v2.iq;

public class GetParticipantsIq extends MixGroupChatIq {

    public GetParticipantsIq(String host){
        super("query", "jabber:iq:mixgroupchat");
        this.setType(Type.get);
        this.setTo(host);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.attribute("status", "get_participants");
        xml.rightAngleBracket();
        return xml;
    }
}
