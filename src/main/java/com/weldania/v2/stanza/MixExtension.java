/*
 * MIX extension that writes the jid, nick and submission id as attributes of a mix element;
 * getters expose only the jid and submission id.
 */
package com.weldania.v2.stanza;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class MixExtension implements ExtensionElement {

    private String jid;
    private String nick;
    private String submissionId;

    public MixExtension(String jid, String nick, String submissionId) {
        this.jid = jid;
        this.nick = nick;
        this.submissionId = submissionId;
    }

    public String getJid() {
        return jid;
    }

    public String getSubmissionId() {
        return submissionId;
    }

    @Override
    public String getElementName() {
        return "mix";
    }

    @Override
    public String getNamespace() {
        return "urn:xmpp:mix:core:0";
    }

    @Override
    public CharSequence toXML() {
        // The builder is created without this, so the tag name and xmlns below are typed out as
        // literals and must match getElementName and getNamespace by hand.
        XmlStringBuilder xml = new XmlStringBuilder();
        xml.halfOpenElement("mix");
        xml.attribute("xmlns", "urn:xmpp:mix:core:0");
        xml.attribute("jid", jid);
        xml.attribute("nick", nick);
        // For jid a@x, nick Ann and submission id s1 the output is <mix
        // xmlns='urn:xmpp:mix:core:0' jid='a@x' nick='Ann' submission-id='s1'></mix>.
        xml.attribute("submission-id", submissionId);
        xml.rightAngleBracket();
        xml.closeElement("mix");
        return xml;
    }
}
