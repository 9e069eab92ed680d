package com.weldania.v2.provider;

import java.util.ArrayList;
import java.util.List;

import com.weldania.v2.stanza.UnblockIq;
import com.weldania.utils.Logger2;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * A participant list IQ provider.
 * <p>
 * It collects the jids of the items sent by the server.
 */
public class ParticipantListProvider extends IQProvider {

    /**
     * Converts the participant list in xml response from the server
     *
     * @param parser the pull parser object
     * @param depth  XML stanza depth.
     */
    public UnblockIq parseParticipantList(XmlPullParser parser, int depth) {
        // Jids in document order. Duplicates are kept, and an item without a jid attribute adds
        // null.
        List<String> jid_list = new ArrayList<>();
        try {
            main:
            while (true) {
                int eventType = parser.next();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String tag_name = parser.getName();
                        // Items at any depth inside the stanza are collected.
                        if ("item".equalsIgnoreCase(tag_name)) {
                            jid_list.add(parser.getAttributeValue(null, "jid"));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Stops at the end tag at the starting depth, which closes the element
                        // this provider was called on.
                        if (parser.getDepth() == depth) {
                            break main;
                        }
                        break;
                }
            }
        } catch (Exception e) {
            // Errors are logged, and the jids read so far are still returned.
            Logger2.log(e);
        }

        return new UnblockIq(jid_list);
    }

    @Override
    public Element parse(XmlPullParser parser, int i) {
        return parseParticipantList(parser, i);
    }
}
