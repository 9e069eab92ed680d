/*
 * Query IQ in jabber:iq:mixgroupchat that carries group participants as JSON text. Each of the
 * three constructors fills a different set of fields: raw JSON with a type, a list of groups, or
 * participants and a contact that are converted to JSON. Serialisation writes the type attribute
 * and participantsJson. Readers parse the JSON again on every call to getParticipants or
 * getContact.
 */
package com.weldania.v2.stanza;

import com.weldania.v2.models.Contact;
import com.weldania.v2.models.GroupModel;
import com.weldania.v2.models.Participant;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.json.JSONObject;

public class MixGroupQueryIq extends IQ {

    private String participantsJson;

    private List<GroupModel> groups;
    private String contactJson;
    /**
     * This field becomes the query element's type attribute and is separate from the IQ's own get,
     * set, result or error type that getType returns.
     */
    private String type;

    public MixGroupQueryIq(String participantsJson, String type) {
        super("query", "jabber:iq:mixgroupchat");
        this.participantsJson = participantsJson;
        this.type = type;
    }

    /**
     * Only the groups are set here, so participantsJson, contactJson and type stay null.
     */
    public MixGroupQueryIq(List<GroupModel> groups) {
        super("query", "jabber:iq:mixgroupchat");
        this.groups = groups;
    }

    public MixGroupQueryIq(List<Participant> participants, JSONObject contact, String type) {
        super("query", "jabber:iq:mixgroupchat");
        this.type = type;
        // Calling toString on a null contact throws a NullPointerException.
        this.contactJson = contact.toString();
        // The anonymous TypeToken subclass keeps the generic List<Participant> type, which erasure
        // would otherwise lose, so Gson serialises each element as a Participant.
        java.lang.reflect.Type typeO = new TypeToken<List<Participant>>() {
        }.getType();
        this.participantsJson = new Gson().toJson(participants, typeO);
    }

    public String getResponse() {
        return participantsJson;
    }

    public List<Participant> getParticipants() {
        java.lang.reflect.Type typeO = new TypeToken<List<Participant>>() {}.getType();
        // For an error IQ, an empty list is returned without parsing, because the JSON text is not
        // read in that case.
        if (IQ.Type.error.equals(getType())) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(participantsJson, typeO);
    }

    public Contact getContact() {
        // Only the participants-and-contact constructor sets contactJson.
        return new Gson().fromJson(contactJson, Contact.class);
    }

    public List<GroupModel> getGroups() {
        return groups;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // The attribute is added before rightAngleBracket because attributes must be written while
        // the query tag is still open.
        xml.attribute("type", type);
        xml.rightAngleBracket();
        xml.element("result", participantsJson);
        return xml;
    }
}
