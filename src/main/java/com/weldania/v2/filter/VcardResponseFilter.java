/*
 * Accepts only VcardResponseIq stanzas and logs the sender of each match at debug level before
 * accepting it.
 */
package com.weldania.v2.filter;

import com.weldania.v2.stanza.VcardResponseIq;
import com.weldania.utils.Logger2;

import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Stanza;

public class VcardResponseFilter implements StanzaFilter {
    @Override
    public boolean accept(Stanza stanza) {
        if (stanza instanceof VcardResponseIq) {
            // The log line runs only for accepted stanzas, so rejected traffic produces no output.
            Logger2.debug("VcardIQFilter", "called::ResponseIQGetProfile::" + stanza.getFrom());
            return true;
        } else {
            return false;
        }
    }
}
