/*
 * vcard-temp IQ whose vCard element carries the profile JSON object, turned into text, as its one
 * result child.
 */
package com.weldania.v2.stanza;

import org.jivesoftware.smack.packet.IQ;
import org.json.JSONObject;

public class VcardResponseIq extends IQ {

    private JSONObject profile;

    public VcardResponseIq(JSONObject profile) {
        super("vCard", "vcard-temp");
        this.profile = profile;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.rightAngleBracket();
        // JSONObject.toString yields compact JSON text, which is XML-escaped here; a null profile
        // throws a NullPointerException during serialisation.
        xml.element("result", profile.toString());
        return xml;
    }
}
