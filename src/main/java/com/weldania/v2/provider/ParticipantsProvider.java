/*
 * Parses a query IQ whose type attribute picks the result. get_participants gathers participants
 * plus vcard-temp fields into JSON, get_group_ids gathers groups, and any other type keeps only
 * the last text seen. The method walks events to the end tag at the starting depth and then builds
 * the matching MixGroupQueryIq; unlike most providers here, IO and parser exceptions propagate.
 */
package com.weldania.v2.provider;

import com.weldania.v2.models.GroupModel;
import com.weldania.v2.models.Participant;
import com.weldania.v2.stanza.MixGroupQueryIq;
import com.weldania.utils.Logger2;
import com.weldania.v2.utils.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.IQProvider;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ParticipantsProvider extends IQProvider {
    private static final String TAG = "m";

    public MixGroupQueryIq parseParticipants(XmlPullParser parser, int depth) throws IOException, XmlPullParserException {
        // type is read only when the parser sits on a query element; otherwise the named branches
        // never match and the text form is returned.
        String type;
        if ("query".equals(parser.getName())) {
            type = parser.getAttributeValue(null, "type");
        } else {
            type = "";
        }
        String text = "";
        JSONObject json = new JSONObject();
        List<Participant> participants = new ArrayList<>();
        List<GroupModel> groups = new ArrayList<>();
        // created_at is taken from the first participant only
        boolean createdAtRead = false;
        while (true) {
            int next = parser.next();
            // 2, 4 and 3 are XmlPullParser's START_TAG, TEXT and END_TAG events.
            if (next == 2) {
                if ("get_participants".equals(type)) {
                    Participant participant = new Participant();
                    if ("participant".equals(parser.getName())) {
                        // Each participant copies jid, affiliation, itemid (stored as id) and
                        // subscription; absent attributes become null.
                        participant.setJid(parser.getAttributeValue(null, "jid"));
                        participant.setAffiliation(parser.getAttributeValue(null, "affiliation"));
                        participant.setId(parser.getAttributeValue(null, "itemid"));
                        participant.setSubscription(parser.getAttributeValue(null, "subscription"));
                        participants.add(participant);
                        // If the put throws, createdAtRead stays false and the next participant
                        // tries again.
                        if (!createdAtRead) {
                            try {
                                json.put("created_at", parser.getAttributeValue(null, "created_at"));
                                createdAtRead = true;
                            } catch (JSONException e) {
                                Logger2.logError(e);
                            }
                        }
                    } else if ("vcard-temp".equalsIgnoreCase(parser.getNamespace())) {
                        XmlUtils.mapField(json, parser, parser.getName());
                    }
                } else if ("get_group_ids".equals(type) && "group".equals(parser.getName())) {
                    GroupModel groupModel = new GroupModel();
                    groupModel.setGroupCreatedTime(parser.getAttributeValue(null, "created_at"));
                    groupModel.setGroupId(parser.getAttributeValue(null, "groupid"));
                    groups.add(groupModel);
                }
            } else if (next == 4) {
                // Each text event overwrites text, so only the last one reaches the fallback
                // result.
                text = parser.getText();
            } else if (next == 3 && parser.getDepth() == depth) {
                // Example: <query type='get_group_ids'><group groupid='g1'/></query> returns the
                // groups form with one GroupModel for g1.
                if ("get_participants".equals(type)) {
                    return new MixGroupQueryIq(participants, json, type);
                }
                if ("get_group_ids".equals(type)) {
                    return new MixGroupQueryIq(groups);
                }
                return new MixGroupQueryIq(text, type);
            }
        }
    }

    @Override
    public Element parse(XmlPullParser parser, int depth) throws IOException, XmlPullParserException {
        return parseParticipants(parser, depth);
    }
}
