/*
 * Reads a MIX pubsub event extension into a ParticipantsExtension, covering posted messages,
 * participant items, retractions, admin changes and vcard-temp fields. parseMessage walks events
 * until the end tag at the starting depth. The items node attribute steers how later item tags are
 * read, and parseBody fills message fields. Tags in the vcard-temp namespace are gathered into a
 * JSON object that Gson maps to a Contact at the end. current_participant links an item's start
 * and end tags, and errors are logged while the partly filled extension is still returned.
 */
package com.weldania.v2.provider;

import com.weldania.v2.models.Contact;
import com.weldania.v2.models.Participant;
import com.weldania.v2.stanza.ParticipantsExtension;
import com.weldania.utils.Logger2;
import com.weldania.v2.utils.XmlUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class MixMessageProvider extends ExtensionElementProvider {

    private Participant current_participant = new Participant();

    /**
     * Only acts on a body tag, and it reads the message_id and sent_from attributes before
     * nextText, because nextText moves the parser on to the body's end tag.
     */
    private void parseBody(ParticipantsExtension participantsExtension, XmlPullParser xmlPullParser, String name) {
        try {
            if ("body".equals(name)) {
                participantsExtension.setEventType("message");
                participantsExtension.setMessageId(xmlPullParser.getAttributeValue(null, "message_id"));
                participantsExtension.setSender(xmlPullParser.getAttributeValue(null, "sent_from"));
                participantsExtension.setBody(xmlPullParser.nextText());
            }
        } catch (Exception e) {
            Logger2.log(e);
        }
    }

    /**
     * Parsers mix messages and participants
     *
     * @param parser the pull parser instance.
     * @param depth  XML stanza depth.
     * @return the parsed extension with its participants and contact
     */
    public ParticipantsExtension parseMessage(XmlPullParser parser, int depth) {
        List<Participant> participants = new ArrayList<>();
        ParticipantsExtension extension = new ParticipantsExtension();
        JSONObject contact_json = new JSONObject();
        try {
            main:
            while (true) {
                int eventType = parser.next();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if ("items".equals(name)) {
                            extension.setNode(parser.getAttributeValue(null, "node"));
                        } else if ("item".equalsIgnoreCase(name)) {
                            current_participant = new Participant();
                            // Inside the messages node the item's attributes are not read, but the
                            // fresh empty participant is still added when the item closes.
                            if ("urn:xmpp:mix:nodes:messages".equals(extension.getNode()))
                                continue;
                            current_participant.setId(parser.getAttributeValue(null, "id"));
                            current_participant.setSubscription(parser.getAttributeValue(null, "subscription"));
                            extension.setSender(parser.getAttributeValue("", "publisher"));
                        } else if ("participant".equalsIgnoreCase(name)) {
                            current_participant.setJid(parser.getAttributeValue(null, "jid"));
                        } else if ("body".equalsIgnoreCase(name)) {
                            parseBody(extension, parser, name);
                        } else if ("retract".equalsIgnoreCase(name)) {
                            // A retraction is added to the list at once, since only item tags are
                            // added on close, and it marks the event as a participant removal.
                            current_participant = new Participant();
                            current_participant.setId(parser.getAttributeValue(null, "id"));
                            participants.add(current_participant);
                            extension.setEventType("remove_participant");
                            extension.setSender(parser.getAttributeValue("", "publisher"));
                        } else if ("info".equalsIgnoreCase(name)) {
                            // Admin changes put the new admin in the participant list and store
                            // the actor and status in the extension's sender and event type.
                            current_participant = new Participant();
                            current_participant.setJid(parser.getAttributeValue(null, "new_admin"));
                            participants.add(current_participant);
                            extension.setSender(parser.getAttributeValue(null, "done_by"));
                            extension.setEventType(parser.getAttributeValue(null, "status"));
                        } else {
                            // Any other tag in the vcard-temp namespace is handed to
                            // XmlUtils.mapField with its own name, writing into contact_json.
                            String namespace = parser.getNamespace();
                            if ("vcard-temp".equalsIgnoreCase(namespace)) {
                                XmlUtils.mapField(contact_json, parser, parser.getName());
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        // Items are added on their closing tag so a nested participant tag can set
                        // the jid first; for example, an item with id p1 and a child participant
                        // with jid a@x adds one participant carrying both values.
                        if ("item".equals(parser.getName()))
                            participants.add(current_participant);

                        if (parser.getDepth() == depth) {
                            break main;
                        }
                        break;
                }
            }
        } catch (Exception e) {
            Logger2.log(e);
        }
        // String.valueOf gives the JSON text of contact_json; if no vCard tag was seen it is {}
        // and Gson yields a Contact with default field values.
        extension.setContact(new Gson().fromJson(String.valueOf(contact_json), Contact.class));
        extension.setParticipants(participants);
        return extension;
    }

    @Override
    public Element parse(XmlPullParser parser, int i) {
        return parseMessage(parser, i);
    }
}
