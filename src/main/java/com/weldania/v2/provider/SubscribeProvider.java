package com.weldania.v2.provider;

import com.weldania.v2.stanza.JoinChannelIq;
import com.weldania.utils.Logger2;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.IQProvider;
import org.json.JSONArray;
import org.xmlpull.v1.XmlPullParser;

public class SubscribeProvider extends IQProvider {

    /**
     * Collects the subscribed nodes into a JSON array string
     *
     * @param parser the pull parser instance.
     * @param depth  XML stanza depth.
     * @return an IQ holding the subscribed nodes as a JSON array string.
     */
    public JoinChannelIq parseSubscribe(XmlPullParser parser, int depth) {

        JSONArray subscribe_array = new JSONArray();
        try {
            rosterParsing:
            while (true) {
                int eventType = parser.next();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String tag_name = parser.getName();
                        if ("subscribe".equalsIgnoreCase(tag_name)) {
                            // Only the node attribute of each subscribe tag is kept, in document
                            // order and with duplicates.
                            subscribe_array.put(parser.getAttributeValue(null, "node"));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Ends on the end tag at the starting depth. Deeper end tags just continue
                        // the loop.
                        if (parser.getDepth() == depth) {
                            break rosterParsing;
                        }
                        break;
                }
            }
        } catch (Exception e) {
            Logger2.log(e);
        }
        // Serialized as a string. For example, two subscribe tags with nodes a and b give
        // ["a","b"], and none give "[]".
        return new JoinChannelIq(subscribe_array.toString());
    }

    @Override
    public Element parse(XmlPullParser parser, int i) {
        return parseSubscribe(parser, i);
    }
}
