/*
 * Builds a set-type vcard-temp IQ with no to address, which publishes the user's own vCard.
 * Profile fields are read when Smack serialises the packet, and each non-null field becomes one
 * child element. Unlike SetGroupInfoIq, empty strings are still sent.
 */
package com.weldania.v2.iq;

import com.weldania.v2.models.Profile;

import org.jivesoftware.smack.packet.IQ;

public class SetProfileVCardIq extends IQ {
    private Profile profile;

    public SetProfileVCardIq(Profile profile) {
        super("vCard", "vcard-temp");
        this.profile = profile;
        this.setType(Type.set);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // Closes the vCard start tag; every field below is written as a child of it.
        xml.rightAngleBracket();
        if (this.profile.getNickName() != null) {
            xml.element("NICKNAME", this.profile.getNickName());
        }
        if (this.profile.getImage() != null) {
            xml.element("URL", this.profile.getImage());
        }
        if (this.profile.getName() != null) {
            xml.element("name", this.profile.getName());
        }
        if (this.profile.getMobileNumber() != null) {
            xml.element("mobileNumber", this.profile.getMobileNumber());
        }
        // The profile status goes out as NOTE, as the image above goes out as URL; the other
        // elements use names close to their getters.
        if (this.profile.getStatus() != null) {
            xml.element("NOTE", this.profile.getStatus());
        }

        if (this.profile.getEmail() != null) {
            xml.element("email", this.profile.getEmail());
        }
        // Each privacy flag becomes its own element, with the value written unchanged as the
        // element text.
        if (this.profile.getImagePrivacyFlag() != null) {
            xml.element("imagePrivacyFlag", this.profile.getImagePrivacyFlag());
        }
        if (this.profile.getStatusPrivacyFlag() != null) {
            xml.element("statusPrivacyFlag", this.profile.getStatusPrivacyFlag());
        }
        if (this.profile.getLastSeenPrivacyFlag() != null) {
            xml.element("lastSeenPrivacyFlag", this.profile.getLastSeenPrivacyFlag());
        }
        if (this.profile.getMobileNumberPrivacyFlag() != null) {
            xml.element("mobileNumberPrivacyFlag", this.profile.getMobileNumberPrivacyFlag());
        }
        return xml;
    }
}
