/*
 * Builds a set-type jabber:iq:mod_broadcast IQ addressed to jid. Its query wraps one broadcast
 * element that has a status, an optional name and a users list. The three-argument constructor
 * passes a null name, which is then left out.
 */
package com.weldania.v2.iq;

import android.text.TextUtils;

import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class SetBroadcastIq extends IQ {
    
    private String status;
    private List<String> users;
    private String groupName;

    public SetBroadcastIq(String jid, String status, List<String> users){
        this(jid, status, users, null);
    }
    public SetBroadcastIq(String jid, String status, List<String> users, String groupName){
        super("query", "jabber:iq:mod_broadcast");
        this.groupName = groupName;
        this.setType(Type.set);
        this.setTo(jid);
        this.status = status;
        this.users = users;
    }

    /**
     * element escapes the text and writes <user>value</user>.
     */
    private void addUser(IQChildElementXmlStringBuilder xml, String user){
        xml.element("user", user);
    }
    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.rightAngleBracket();
        xml.halfOpenElement("broadcast");
        // TextUtils.isEmpty is true for both null and "", so either value drops the name
        // attribute.
        if(!TextUtils.isEmpty(this.groupName)){
            xml.attribute("name", this.groupName);
        }
        xml.attribute("status", this.status);
        xml.rightAngleBracket();
        xml.openElement("users");

        // users must be non-null. An empty list gives <users></users>, and two users give two user
        // elements inside it.
        int sz = users.size();
        for(int i =0; i <sz; ++i){
            this.addUser(xml, users.get(i));
        }
        xml.closeElement("users");
        xml.closeElement("broadcast");
        return xml;
    }
}
