/*
 * Holds the values for one call signal and writes them as a Smack extension. The values come from
 * the five-argument constructor or the setters, which must run before toXML reads the fields.
 */
package com.weldania.v2;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * Smack extension written as an empty <call xmlns="urn:xmpp:call"/> element that carries the five
 * fields as attributes; call_attend_status, set only once a call is connected, is left out unset.
 */
public class CallElement implements ExtensionElement {
	private String socketId;
	private String callType;
	private String callStatus;
	private String callerDevice;
	private String callAttendStatus;
	public CallElement(){

	}
	/**
	 * The parameter order puts callStatus before callType, unlike the field order, so check the
	 * argument positions at each call.
	 */
	public CallElement(String socketId, String callStatus, String callType, String callerDevice, String callAttendStatus) {
		this.socketId = socketId;
		this.callType = callType;
		this.callStatus = callStatus;
		this.callerDevice = callerDevice;
		this.callAttendStatus = callAttendStatus;
	}
    public String getSocketId(){
		return socketId;
	}
	public void setSocketId(String socketId){
    	this.socketId = socketId;
	}
	public String getCallStatus() {
		return callStatus;
	}
	public void setCallStatus(String callStatus) {
		this.callStatus = callStatus;
	}
	public String getCallType() {
		return callType;
	}
	public void setCallType(String callType) {
		this.callType = callType;
	}
	public String getCallerDevice(){ return callerDevice; }
	public void setCallerDevice(String callerDevice){ this.callerDevice = callerDevice; }
	public void setCallAttendStatus(String callAttendStatus){this.callAttendStatus = callAttendStatus;}
	@Override
	public String getElementName() {
		return "call";
	}
	@Override
	public String getNamespace() {
		return "urn:xmpp:call";
	}
	@Override
	public CharSequence toXML() {
		// Passing this gives the builder the element name and namespace from the two overrides
		// below.
		XmlStringBuilder xml = new XmlStringBuilder(this);
		xml.attribute("socket_id", this.socketId);
		xml.attribute("call_status", this.callStatus);
		xml.attribute("call_type", this.callType);
		xml.attribute("caller_device", this.callerDevice);
		// optAttribute omits the attribute when the value is null, so an unset attend status
		// leaves no trace.
		xml.optAttribute("call_attend_status", this.callAttendStatus);
		// Closes the element as empty, so every value rides in attributes and there is no child
		// content.
		xml.closeEmptyElement();
		return xml;
	}

}
