/*
 * Serves the device address book to the app from a static in-memory list through a
 * ContentProvider. install replaces the list and registers this provider under the
 * "com.android.contacts" authority. Every query returns every row, whatever uri, projection or
 * selection it is given. Writes throw.
 */
package com.veltatix.chat.activities;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/** The phone's address book for the tests: ContactsContract's phone rows, held in memory. */
public class PhoneBook extends ContentProvider {

    /**
     * The list is static and read live on each query, and install clears it so rows never carry
     * over from an earlier install.
     */
    static final List<String[]> CONTACTS = new ArrayList<>();

    static void install(String[]... nameAndNumber) {
        CONTACTS.clear();
        for (String[] contact : nameAndNumber) {
            CONTACTS.add(contact);
        }
        Robolectric.buildContentProvider(PhoneBook.class).create("com.android.contacts");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The columns are display_name, data1 and has_phone_number, and has_phone_number is always
        // 1; projection, selection and sort order are ignored.
        MatrixCursor cursor = new MatrixCursor(new String[] {"display_name", "data1", "has_phone_number"});
        for (String[] contact : CONTACTS) {
            cursor.addRow(new Object[] {contact[0], contact[1], 1});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }
}
