/*
 * Mutable record whose Parcelable code writes the name, the numbers and selected in that order,
 * and reads them back in the same order.
 */
package com.weldania.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A phone book entry offered for sharing: the display name, its numbers joined by commas and a
 * selection flag (1 selected, 0 not). Passed between screens as a Parcelable.
 */
public class Contact implements Parcelable {

    private String contactName;
    private String contactNos;
    private int selected;

    public Contact() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one order without
     * the other puts values into the wrong fields or fails on the int read.
     */
    protected Contact(Parcel in) {
        contactName = in.readString();
        contactNos = in.readString();
        selected = in.readInt();
    }

    /**
     * Android uses CREATOR to rebuild Contact objects, and arrays of them, from a Parcel; a
     * Parcelable cannot be read back without it.
     */
    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel in) {
            return new Contact(in);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactNos() {
        return contactNos;
    }

    public void setContactNos(String contactNos) {
        this.contactNos = contactNos;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contactName);
        dest.writeString(contactNos);
        dest.writeInt(selected);
    }
}
