/*
 * Turns a roster query IQ into a RosterQueryIq carrying a JSON array string, one object per item
 * with its jid, name and subscription plus fields from nested vCards. parseRoster finds each item,
 * then hands the parser to parseProfiles, which scans the item for profile tags and passes each
 * one to parseProfile. parseProfile sends vCard tags to XmlUtils.readFields. Each helper records
 * the depth of the tag it starts on and returns at that tag's end, so control comes back to the
 * caller just after the element it was given.
 */
package com.weldania.v2.provider;

import com.weldania.v2.stanza.RosterQueryIq;
import com.weldania.utils.Logger2;
import com.weldania.v2.utils.XmlUtils;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.IQProvider;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * A Roster IQ provider.
 * <p>
 * It's needed for parsing roster items iq send by the server.
 */
public class RosterProvider extends IQProvider {

    /* Helpers */

    /**
     * Parse profile object for a roster item
     *
     * @param parser       the pull parser object
     * @param roster_props the properties for a given roster item
     */
    private void parseProfiles(XmlPullParser parser, JSONObject roster_props) {

        // Called with the parser on an item start tag, so this is the item's depth and the loop
        // ends at the item's close; profile tags are found at any depth inside the item.
        final int depth = parser.getDepth();
        try {
            main:
            while (true) {
                int eventType = parser.next();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if ("profile".equalsIgnoreCase(name)) {
                            parseProfile(parser, roster_props);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.getDepth() == depth) {
                            break main;
                        }
                        break;
                }
            }
        } catch (Exception e) {
            // The error is logged here, and the caller's loop goes on from wherever the parser was
            // left.
            Logger2.log(e);
        }
    }

    private void parseProfile(XmlPullParser parser, JSONObject roster) {
        final int depth = parser.getDepth();
        try {
            main:
            while (true) {
                int eventType = parser.next();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        // vCard fields from every profile of an item go into the same JSON object
                        // passed down from parseRoster.
                        if ("vCard".equalsIgnoreCase(name)) {
                            XmlUtils.readFields(parser, roster);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.getDepth() == depth) {
                            break main;
                        }
                        break;
                }
            }
        } catch (Exception e) {
            Logger2.log(e);
        }
    }


    /**
     * Converts the roster info to a JSON array string
     *
     * @param parser the pull parser instance.
     * @param depth  XML stanza depth.
     * @return an IQ holding the roster items with their profiles as a JSON array string.
     */
    public RosterQueryIq parseRoster(XmlPullParser parser, int depth) {

        JSONArray roster = new JSONArray();
        try {
            rosterParsing:
            while (true) {
                // A new object is made for every event but kept only when an item tag starts.
                JSONObject current_roster_object = new JSONObject();
                int eventType = parser.next();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String tag_name = parser.getName();
                        if ("item".equalsIgnoreCase(tag_name)) {
                            // Android's org.json put removes the key when the value is null, so a
                            // missing attribute leaves no entry.
                            current_roster_object.put("jid", parser.getAttributeValue(null, "jid"));
                            current_roster_object.put("name", parser.getAttributeValue(null, "name"));
                            current_roster_object.put("subscription", parser.getAttributeValue(null, "subscription"));
                            // Example: with the query at depth 1 and an item at depth 2 holding
                            // profiles, profile and vCard, parseProfiles records 2 and
                            // parseProfile records 4; on return the parser sits on the item's end
                            // tag, and an object such as
                            // {"jid":"a@x","name":"A","subscription":"both"} plus its vCard fields
                            // is appended.
                            parseProfiles(parser, current_roster_object);
                            roster.put(current_roster_object);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.getDepth() == depth) {
                            break rosterParsing;
                        }
                        break;
                }
            }
        } catch (Exception e) {
            Logger2.log(e);
        }
        return new RosterQueryIq(roster.toString());
    }

    @Override
    public Element parse(XmlPullParser parser, int i) {
        return parseRoster(parser, i);
    }
}
