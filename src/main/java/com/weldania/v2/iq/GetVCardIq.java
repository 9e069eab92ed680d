/*
 * Builds a vcard-temp get request for the vCard of the jid passed as to; the vCard element is sent
 * empty.
 */
package com.weldania.v2.iq;

import org.jivesoftware.smack.packet.IQ;

public class GetVCardIq extends IQ {

    public GetVCardIq(String to) {
        super("vCard", "vcard-temp");
        this.setType(Type.get);
        this.setTo(to);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.rightAngleBracket();
        return xml;
    }
}
