/*
 * Builds a get-type jabber:iq:mixgroupchat query to the given host with status get_group_ids and
 * no children; it uses none of the helpers in MixGroupChatIq.
 */
package com.weldania.v2.iq;

public class GetGroupIdsIq extends MixGroupChatIq {

    public GetGroupIdsIq(String host){
        super("query", "jabber:iq:mixgroupchat");
        this.setTo(host);
        this.setType(Type.get);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.attribute("status", "get_group_ids");
        xml.rightAngleBracket();
        return xml;
    }
}
