/*
 * IQ carrying a blocklist in urn:xmpp:blocking; the JID list given to the constructor is returned
 * by getJids and written as one comma-joined result child.
 */
package com.weldania.v2.stanza;

import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class BlocklistIq extends IQ {

    private List<String> jids;

    public BlocklistIq(List<String> jids) {
        super("blocklist", "urn:xmpp:blocking");
        this.jids = jids;
    }

    /**
     * Returns the same list reference passed to the constructor, so changes made by the caller
     * show up here and in later serialisation.
     */
    public List<String> getJids() {
        return jids;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.rightAngleBracket();
        // Two JIDs a@x and b@x become <result>a@x,b@x</result>.
        xml.element("result", android.text.TextUtils.join(",", jids));
        return xml;
    }
}
