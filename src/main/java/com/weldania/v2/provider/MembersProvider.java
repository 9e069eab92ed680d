/*
 * Gathers jids from an IQ child into a UserActivitiesIq in document order. They come both from
 * item jid attributes and from the text of members elements, and parse delegates to parseMembers.
 */
package com.weldania.v2.provider;

import com.weldania.v2.stanza.UserActivitiesIq;
import com.weldania.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class MembersProvider extends IQProvider {
    public UserActivitiesIq parseMembers(XmlPullParser parser, int depth) {
        List<String> contactJids = new ArrayList<>();
        try {
            while (true) {
                int next = parser.next();
                // 2 and 3 are XmlPullParser's START_TAG and END_TAG; only the end tag at the
                // starting depth stops the loop.
                if (next != 2) {
                    if (next == 3 && parser.getDepth() == depth) {
                        break;
                    }
                } else {
                    String name = parser.getName();
                    if ("item".equalsIgnoreCase(name)) {
                        contactJids.add(parser.getAttributeValue(null, "jid"));
                    } else if ("members".equals(name)) {
                        // nextText consumes the text and leaves the parser on the deeper members
                        // end tag, so the loop goes on; e.g. <members>x</members><item jid='y'/>
                        // yields [x, y].
                        contactJids.add(parser.nextText());
                    }
                }
            }
        } catch (Exception e) {
            Logger2.logError(e);
        }
        // A logged exception ends the loop early, but the partial list is still returned.
        return new UserActivitiesIq(contactJids);
    }

    @Override
    public Element parse(XmlPullParser parser, int depth) {
        return parseMembers(parser, depth);
    }
}
