/*
 * IQ asking for the given JIDs to be unblocked: an unblock element in urn:xmpp:blocking with all
 * JIDs comma-joined in one result child.
 */
package com.weldania.v2.stanza;

import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class UnblockIq extends IQ {

    private List<String> jids;

    public UnblockIq(List<String> jids) {
        super("unblock", "urn:xmpp:blocking");
        this.jids = jids;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.rightAngleBracket();
        // Two JIDs a@x and b@x give <result>a@x,b@x</result>, and an empty list gives empty result
        // text.
        xml.element("result", android.text.TextUtils.join(",", jids));
        return xml;
    }
}
