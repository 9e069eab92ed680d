/*
 * Accepts only stanzas that were built or parsed as UserActivityQueryIq instances, including
 * subclasses.
 */
package com.weldania.v2.filter;

import com.weldania.v2.stanza.UserActivityQueryIq;

import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Stanza;

public class UserActivityFilter implements StanzaFilter {

    @Override
    public boolean accept(Stanza stanza) {
        // A null stanza yields false.
        return stanza instanceof UserActivityQueryIq;
    }
}
