/*
 * Holds a message type and the broadcast id and message id, and writes them as attributes of an
 * empty chatcontent extension in the urn:xmpp:content namespace. The no-arg constructor leaves the
 * fields unset until the setters run.
 */
package com.weldania.v2;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class ChatContentElement implements ExtensionElement{
	private String messageType;
	private String broadcastId;
	private String broadcastMsgid;
	public ChatContentElement(){

	}

	public ChatContentElement(String messageType, String broadcastId, String broadcastMsgid) {
		this.messageType = messageType;
		this.broadcastId = broadcastId;
		this.broadcastMsgid = broadcastMsgid;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getBroadcastId() {
		return broadcastId;
	}

	public void setBroadcastId(String broadcastId) {
		this.broadcastId = broadcastId;
	}

	public String getBroadcastMsgid() {
		return broadcastMsgid;
	}

	public void setBroadcastMsgid(String broadcastMsgid) {
		this.broadcastMsgid = broadcastMsgid;
	}

	@Override
	public String getElementName() {
		return "chatcontent";
	}

	@Override
	public String getNamespace() {
		return "urn:xmpp:content";
	}

	@Override
	public CharSequence toXML() {
		XmlStringBuilder xml = new XmlStringBuilder(this);
		// All three are written with attribute rather than optAttribute, so none is treated as
		// optional; set every field before serializing.
		xml.attribute("message_type", this.messageType);
		xml.attribute("broadcast_id", this.broadcastId);
		xml.attribute("broadcast_msgid", this.broadcastMsgid);
		xml.closeEmptyElement();
		return xml;
	}

}
