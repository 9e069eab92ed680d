/*
 * Reads phone numbers from the device contacts provider. getContactsString clears local contacts
 * from the roster store, queries every phone row sorted by display name, and joins what
 * ContactLoader returns with commas. pickContact takes the contact URI returned by a picker and
 * looks up that contact's phone rows. It keeps one entry per distinct number through readContacts
 * and isNumberNew, then opens PickContactActivity with them for a result. pickContact uses the
 * constructor's context, which must be an Activity for that launch.
 */
package com.veltatix.chat.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.veltatix.chat.activities.PickContactActivity;
import com.veltatix.chat.watsup.R;
import com.weldania.data.DaoManager;
import com.weldania.models.Contact;
import com.weldania.ui.Toaster;
import com.weldania.utils.ContactLoader;
import com.weldania.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

public class ContactHelper {

    private Context context;

    public ContactHelper(Context context) {
        this.context = context;
    }

    /**
     * Every kept entry gets the same userName and is marked selected (1). Dashes and whitespace
     * are stripped before the duplicate check, so "98 76-54" and "987654" count as one.
     */
    private List<Contact> readContacts(Cursor cursor, String userName) {
        List<Contact> uniqueContacts = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                String phoneNumber =
                        (cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))).replace("-", "").replaceAll("\\s", "");

                Contact contact = new Contact();
                if (isNumberNew(uniqueContacts, phoneNumber)) {
                    contact.setContactName(userName);
                    contact.setContactNos(phoneNumber);
                    contact.setSelected(1);
                    uniqueContacts.add(contact);
                }
            }
            // The cursor is closed here only when all rows read cleanly. If a row throws, the loop
            // stops, the error is logged and the entries found so far are returned.
            cursor.close();
        } catch (Exception e) {
            Logger2.logError(e);
        }
        return uniqueContacts;
    }

    private boolean isNumberNew(List<Contact> uniqueNumbers, String number) {
        for (Contact contact : uniqueNumbers) {
            // This uses contains, not equals, so a number that is a substring of one already kept
            // is dropped. Example: with "+91987654" kept, "987654" is a duplicate, but in the
            // reverse order both are kept.
            if (contact.getContactNos().contains(number)) {
                return false;
            }
        }
        return true;
    }

    public String getContactsString(final Context context) {

        // The list stays empty when the query has no rows, and the method then returns an empty
        // string.
        List<?> contacts = new ArrayList<>();

        // Local contacts are deleted before reading, even if the query then finds nothing.
        DaoManager.roster.deleteLocalContacts();

        String[] projection = new String[]
                {
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER
                };

        Cursor cursor = context.getContentResolver()
                .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
                        null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");

        assert cursor != null;
        if (cursor.getCount() > 0) {
            contacts = new ContactLoader().readContacts(cursor, context);
        }
        cursor.close();

        // Each element's toString is joined with commas.
        return TextUtils.join(",", contacts);
    }

    public void pickContact(Intent data) {
        try {
            ContentResolver cr = context.getContentResolver();
            Uri uri = data.getData();
            Cursor cur = cr.query(uri, null, null, null, null);
            List<Contact> uniqueContacts = new ArrayList<>();

            if (cur != null) {
                // Only the first row of the picked URI is read.
                cur.moveToFirst();

                String contactId = cur.getString(cur.getColumnIndexOrThrow("_id"));
                String hasPhone = cur.getString(cur.getColumnIndex("has_phone_number"));
                String userName = cur.getString(cur.getColumnIndex("display_name"));

                // has_phone_number is read as a string. Only "1" leads to the phone query; any
                // other value shows the no-numbers toast.
                if ("1".equalsIgnoreCase(hasPhone)) {
                    Cursor phones = cr.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            "contact_id = ?",
                            new String[]{contactId}, null);
                    if (phones != null) {
                        uniqueContacts = readContacts(phones, userName);
                    }
                } else {
                    Toaster.show(context, context.getString(R.string.error_no_mobile_nos));
                }
                cur.close();
            }

            // The screen opens only when at least one number was found. The list goes under the
            // "username" extra with request code 124. A context that is not an Activity makes the
            // cast throw, and that exception is logged.
            if (!uniqueContacts.isEmpty()) {
                ((Activity) context).startActivityForResult(
                        new Intent(context, PickContactActivity.class)
                                .putParcelableArrayListExtra("username",
                                        (ArrayList<? extends Parcelable>) uniqueContacts),
                        124
                );
            }

        } catch (Exception e) {
            Logger2.logError("Watsup", e);
        }
    }

}
