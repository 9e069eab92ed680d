/*
 * Plain holder with no checks; the phone number list is stored and returned as given, not copied.
 */
package com.weldania.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Contact card part of a message body (MessageDetail "contact"): the contact's name and phone
 * numbers, read and written by Gson.
 */
public class ContactMessage {

    private String name;

    /**
     * Maps the JSON key phone_number onto this field; without it Gson would look for a key named
     * phoneNumber.
     */
    @SerializedName("phone_number")
    private ArrayList<String> phoneNumber;

    public String getName() {
        return this.name;
    }

    public ArrayList<String> getPhoneNumber() {
        return this.phoneNumber;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoneNumber(ArrayList<String> phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
