/*
 * MIX participants extension whose text body depends on node. On the messages node it is a JSON
 * object with the message id and body; on any other node it is the participants list as Gson JSON.
 * The contact, event type and sender fields are held for callers only. Setters must run before
 * toXML, because nothing is computed until serialisation.
 */
package com.weldania.v2.stanza;

import com.weldania.v2.models.Contact;
import com.weldania.v2.models.Participant;
import com.weldania.utils.Logger2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.json.JSONException;
import org.json.JSONObject;

public class ParticipantsExtension implements ExtensionElement {

    /**
     * Selects the toXML branch; null or any value other than urn:xmpp:mix:nodes:messages writes
     * the participants list.
     */
    private String node;
    /**
     * Contact, eventType and sender are kept for callers only; toXML writes none of them.
     */
    private Contact contact;

    private List<Participant> participants;

    // Message Payload Attributes
    private String messageId;
    private String body;
    private String eventType;
    private String sender;

    public List<Participant> getParticipants() {
        return participants;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public void setNode(String node) {
        this.node = node;
    }

    public void setParticipants(List<Participant> participants) {
        this.participants = participants;
    }

    public Contact getContact() {
        return contact;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getNode() {
        return node;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getBody() {
        return body;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getEventType() {
        return eventType;
    }

    public String getSender() {
        return sender;
    }

    @Override
    public String getElementName() {
        return "participants";
    }

    @Override
    public String getNamespace() {
        return "urn:xmpp:mix:core:0";
    }

    @Override
    public CharSequence toXML() {
        // The builder starts without this, so the tag name and namespace are repeated as literals
        // and must stay equal to getElementName and getNamespace.
        XmlStringBuilder builder = new XmlStringBuilder();
        builder.halfOpenElement("participants");
        builder.xmlnsAttribute("urn:xmpp:mix:core:0");
        builder.rightAngleBracket();
        if ("urn:xmpp:mix:nodes:messages".equals(node)) {
            JSONObject jsonObject = new JSONObject();
            try {
                // org.json drops a key whose value is null, so a null messageId or body leaves
                // that key out of the object rather than writing null.
                jsonObject.put("messageid", messageId);
                jsonObject.put("body", body);

                // The JSON, an object with keys messageid and body such as id m1 and body hi, is
                // passed through escape, so characters special to XML are turned into entities
                // before they enter the element text.
                builder.escape(jsonObject.toString());
            } catch (JSONException e) {
                // If a put fails, the exception is only logged and the element below is still
                // closed, which yields an empty participants element.
                Logger2.logException(e);
            }
        } else {
            Type type = new TypeToken<List<Participant>>() {
            }.getType();
            // A null participants list is serialised by Gson as the text null.
            String participants = new Gson().toJson(this.participants, type);
            // append writes the JSON text verbatim, unlike the escaped branch above.
            builder.append(participants);
        }
        builder.closeElement("participants");
        return builder;
    }
}
