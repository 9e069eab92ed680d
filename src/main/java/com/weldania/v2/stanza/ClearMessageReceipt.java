/*
 * Receipt extension in urn:xmpp:receipts that asks for messages to be cleared; setter-filled
 * fields become attributes of an empty clear_message element.
 */
package com.weldania.v2.stanza;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class ClearMessageReceipt implements ExtensionElement {

    private String removeMessageUser;
    /**
     * Holds all message ids as one pre-formatted string; this class does no splitting or joining
     * of its own.
     */
    private String messageIds;
    private String type;

    public String getRemoveMessageUser() {
        return removeMessageUser;
    }

    public void setRemoveMessageUser(String removeMessageUser) {
        this.removeMessageUser = removeMessageUser;
    }

    public String getMessageIds() {
        return messageIds;
    }

    public void setMessageIds(String messageIds) {
        this.messageIds = messageIds;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getElementName() {
        return "clear_message";
    }

    @Override
    public String getNamespace() {
        return "urn:xmpp:receipts";
    }

    /**
     * Writes the attributes remove_message_user, message_ids and type in that order; for example,
     * user u@x, ids m1,m2 and type chat give <clear_message xmlns='urn:xmpp:receipts'
     * remove_message_user='u@x' message_ids='m1,m2' type='chat'/>.
     */
    @Override
    public CharSequence toXML() {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.attribute("remove_message_user", removeMessageUser);
        xml.attribute("message_ids", messageIds);
        xml.attribute("type", type);
        xml.closeEmptyElement();
        return xml;
    }
}
