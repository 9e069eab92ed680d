/*
 * Accepts a stanza only when its runtime class is BlockIq or UnblockIq, so block and unblock
 * requests share one listener.
 */
package com.weldania.v2.filter;

import com.weldania.v2.stanza.BlockIq;
import com.weldania.v2.stanza.UnblockIq;

import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Stanza;

public class BlockIqFilter implements StanzaFilter {
    @Override
    public boolean accept(Stanza stanza) {
        // A null stanza fails both instanceof checks and is rejected.
        return stanza instanceof BlockIq ||
                stanza instanceof UnblockIq;
    }
}
