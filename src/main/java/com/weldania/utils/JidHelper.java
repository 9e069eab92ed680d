/*
 * Builds and strips the app-domain part of JIDs and launches system contact-insert and image-crop
 * screens. appendDomain and stripDomain both use UrlHelper.getDomainName, so they round-trip:
 * "alice" becomes "alice@domain" and back.
 */
package com.weldania.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;

import com.weldania.models.ContactMessage;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;

public class JidHelper {

    public static String appendDomain(String name, Context context) {
        return name + "@" + UrlHelper.getDomainName(context);
    }

    /**
     * Results come back to the activity with request code 114. The first number is required: an
     * empty list makes get(0) throw, which is caught and logged, so no screen opens. At most three
     * numbers are passed.
     */
    public static void saveContact(Activity activity, ContactMessage contactMessage) {
        try {
            Intent intent = new Intent(Intent.ACTION_INSERT);
            intent.setType("vnd.android.cursor.dir/contact");
            //load first phone number
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, contactMessage.getPhoneNumber().get(0));
            if (contactMessage.getPhoneNumber().size() > 1) {
                intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, contactMessage.getPhoneNumber().get(1));
            }
            if (contactMessage.getPhoneNumber().size() > 2) {
                intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE, contactMessage.getPhoneNumber().get(2));
            }
            intent.putExtra(ContactsContract.Intents.Insert.NAME, contactMessage.getName());
            activity.startActivityForResult(intent, 114);
        } catch (Exception ex) {
            Logger2.logError("Watsup", ex);
        }
    }

    /**
     * Results come back with request code 100. The equal 5 and 5 aspect values request a square
     * crop.
     */
    public static void cropImage(Activity activity, File destFile) {
        Intent intent = new Intent(activity, CropImage.class);
        intent.putExtra("image-path", destFile.getPath());
        intent.putExtra("scale", true);

        intent.putExtra("aspectX", 5);
        intent.putExtra("aspectY", 5);
        activity.startActivityForResult(intent, 100);
    }

    /**
     * Removes every occurrence of "@" plus the domain, not just a trailing one; JIDs on other
     * domains come back unchanged.
     */
    public static String stripDomain(String jid, Context context) {
        return jid.replace("@"+UrlHelper.getDomainName(context),"");
    }

    /**
     * The name to file a contact under in the index, trimmed; fallback when there is no name.
     */
    public static String getSectionKey(String name, String fallback) {
        // For example, "  Bob " gives "Bob", and a null or all-space name gives the fallback.
        return name == null || name.trim().isEmpty() ? fallback : name.trim();
    }
}
