package com.weldania.v2.iq;

public class ParticipantStatusIq extends MixGroupChatIq {

    private String jid;
    private String status;
    /**
     * status picks the operation applied to the one participant jid in group host; jid comes
     * before status in the arguments, as every caller passes them.
     */
    public ParticipantStatusIq(String host, String jid, String status){
        super("query", "jabber:iq:mixgroupchat");
        this.setType(Type.set);
        this.setTo(host);
        this.status = status;
        this.jid = jid;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.attribute("status", this.status);
        xml.rightAngleBracket();
        xml.halfOpenElement("participant");
        xml.attribute("jid", this.jid);
        xml.rightAngleBracket();
        xml.closeElement("participant");
        return xml;
    }
}
