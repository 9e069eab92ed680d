/*
 * Accepts a stanza only when it is a BlockIq or UnblockIq instance, so block and unblock traffic
 * share one listener.
 */
package com.weldania.v2.filter;

import com.weldania.v2.stanza.BlockIq;
import com.weldania.v2.stanza.UnblockIq;

import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Stanza;

public class BlockUnblockFilter implements StanzaFilter {

    @Override
    public boolean accept(Stanza stanza) {
        // Null fails both checks, so null is rejected.
        return stanza instanceof BlockIq ||
                stanza instanceof UnblockIq;
    }
}
