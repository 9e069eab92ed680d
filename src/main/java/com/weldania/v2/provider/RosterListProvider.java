/*
 * Collects the jid attribute of every item element under the IQ child into a list and returns it
 * as a BlockIq; parse delegates to parseRosterList.
 */
package com.weldania.v2.provider;

import com.weldania.v2.stanza.BlockIq;
import com.weldania.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class RosterListProvider extends IQProvider {
    public BlockIq parseRosterList(XmlPullParser parser, int depth) {
        List<String> contactJids = new ArrayList<>();
        try {
            // Collect item jids until the closing tag at the starting depth
            while (true) {
                int next = parser.next();
                // Event 2 is XmlPullParser.START_TAG and 3 is END_TAG; item is matched ignoring
                // case at any nesting, and an item without a jid adds null.
                if (next == 2) {
                    if ("item".equalsIgnoreCase(parser.getName())) {
                        contactJids.add(parser.getAttributeValue(null, "jid"));
                    }
                } else if (next == 3 && parser.getDepth() == depth) {
                    break;
                }
            }
        } catch (Exception e) {
            Logger2.logError(e);
        }
        // After a logged exception, the jids gathered so far are still returned.
        return new BlockIq(contactJids);
    }

    @Override
    public Element parse(XmlPullParser parser, int depth) {
        return parseRosterList(parser, depth);
    }
}
