/*
 * Adds Parcelable support to the Contact fields. writeToParcel writes sixteen strings in a fixed
 * order, and the Parcel constructor reads them back through the inherited setters in that same
 * order. CREATOR is what Android uses to rebuild a Profile, or an array of them, on the receiving
 * side.
 */
package com.weldania.v2.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The vCard of the signed-in user or of a group: what SetProfileVCardIq and SetGroupInfoIq send and
 * what a vCard reply is read into (by Gson). It carries a contact's vCard fields and is Parcelable,
 * so it travels in intents between the screens and ChatService.
 */
public class Profile extends Contact implements Parcelable {

    public Profile() {
    }

    /**
     * Reads must match writeToParcel field for field. Adding, removing or reordering a field on
     * one side only shifts every later value into the wrong setter, and no error is raised.
     */
    protected Profile(Parcel in) {
        setJid(in.readString());
        setName(in.readString());
        setNickName(in.readString());
        setImage(in.readString());
        setStatus(in.readString());
        setMobileNumber(in.readString());
        setEmail(in.readString());
        setImagePrivacyFlag(in.readString());
        setStatusPrivacyFlag(in.readString());
        setLastSeenPrivacyFlag(in.readString());
        setMobileNumberPrivacyFlag(in.readString());
        setGroupType(in.readString());
        setGroupLatitude(in.readString());
        setGroupLongitude(in.readString());
        setGroupCategory(in.readString());
        setCreated_at(in.readString());
    }

    public static final Creator<Profile> CREATOR = new Creator<Profile>() {
        @Override
        public Profile createFromParcel(Parcel in) {
            return new Profile(in);
        }

        @Override
        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getJid());
        dest.writeString(getName());
        dest.writeString(getNickName());
        dest.writeString(getImage());
        dest.writeString(getStatus());
        dest.writeString(getMobileNumber());
        dest.writeString(getEmail());
        dest.writeString(getImagePrivacyFlag());
        dest.writeString(getStatusPrivacyFlag());
        dest.writeString(getLastSeenPrivacyFlag());
        dest.writeString(getMobileNumberPrivacyFlag());
        dest.writeString(getGroupType());
        dest.writeString(getGroupLatitude());
        dest.writeString(getGroupLongitude());
        dest.writeString(getGroupCategory());
        // Any Contact field not listed here does not survive the parcel and comes back unset on
        // the other side.
        dest.writeString(getCreated_at());
    }
}
