/*
 * Builds a set-type jabber:iq:mixgroupchat IQ with status set_group_info, sent to the group jid
 * taken from the Profile and carrying a vcard-temp vCard of the group's details. Each Profile
 * field becomes one element only when it is non-null and non-empty, so blank values are never
 * sent. The profile status is written as NOTE and the image as URL.
 */
package com.weldania.v2.iq;

import com.weldania.v2.models.Profile;

import org.jivesoftware.smack.packet.IQ;

public class SetGroupInfoIq extends IQ {

    private Profile profile;
    public SetGroupInfoIq(Profile profile) {
        super("query", "jabber:iq:mixgroupchat");
        this.profile = profile;
        this.setType(IQ.Type.set);
        // profile must be non-null. Its jid is read here at construction, while the other fields
        // are read later, when Smack serialises the packet.
        this.setTo(profile.getJid());
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.attribute("status", "set_group_info");
        xml.rightAngleBracket();
        xml.halfOpenElement("vCard");
        // Gives the nested vCard its own namespace, separate from the namespace of the enclosing
        // query.
        xml.xmlnsAttribute("vcard-temp");
        xml.rightAngleBracket();
        if (profile.getNickName() != null && !profile.getNickName().isEmpty()) {
            xml.element("NICKNAME", profile.getNickName());
        }
        if (profile.getImage() != null && !profile.getImage().isEmpty()) {
            xml.element("URL", profile.getImage());
        }
        if (profile.getGroupType() != null && !profile.getGroupType().isEmpty()) {
            xml.element("groupType", profile.getGroupType());
        }
        if (profile.getGroupLatitude() != null && !profile.getGroupLatitude().isEmpty()) {
            xml.element("groupLatitude", profile.getGroupLatitude());
        }
        if (profile.getGroupLongitude() != null && !profile.getGroupLongitude().isEmpty()) {
            xml.element("groupLongitude", profile.getGroupLongitude());
        }
        if (profile.getGroupCategory() != null && !profile.getGroupCategory().isEmpty()) {
            xml.element("groupCategory", profile.getGroupCategory());
        }
        if (profile.getCreated_at() != null && !profile.getCreated_at().isEmpty()) {
            xml.element("created_at", profile.getCreated_at());
        }
        if (profile.getStatus() != null && !profile.getStatus().isEmpty()) {
            xml.element("NOTE", profile.getStatus());
        }
        xml.closeElement("vCard");
        xml.rightAngleBracket();
        return xml;
    }
}
