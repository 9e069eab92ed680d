/*
 * IQ asking for the listed JIDs to be blocked: a block element in urn:xmpp:blocking whose result
 * child holds the JIDs as one comma-joined string.
 */
package com.weldania.v2.stanza;

import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class BlockIq extends IQ {

    private List<String> jids;

    public BlockIq(List<String> jids) {
        super("block", "urn:xmpp:blocking");
        this.jids = jids;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.rightAngleBracket();
        // For ["a@x", "b@x"] the child is <result>a@x,b@x</result>; an empty list joins to an
        // empty string.
        xml.element("result", android.text.TextUtils.join(",", jids));
        return xml;
    }
}
