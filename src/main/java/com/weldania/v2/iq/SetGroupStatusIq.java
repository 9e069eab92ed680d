/*
 * Builds a set-type jabber:iq:mixgroupchat IQ to the given jid that carries a status chosen by the
 * caller and a msgid attribute, with no children; the constructor takes status before msgId.
 */
package com.weldania.v2.iq;

public class SetGroupStatusIq extends MixGroupChatIq {

    private String msgId;
    private String status;
    public SetGroupStatusIq(String to, String status, String msgId) {
        super("query", "jabber:iq:mixgroupchat");
        this.status = status;
        this.msgId = msgId;
        this.setTo(to);
        this.setType(Type.set);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.attribute("status", this.status);
        xml.attribute("msgid", this.msgId);
        xml.rightAngleBracket();
        return xml;
    }
}
