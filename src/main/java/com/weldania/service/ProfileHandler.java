/*
 * Routes server profile data into local storage. updateProfile splits on whether the vCard's jid
 * is the signed-in user's key and writes either the preferences or the contact table. saveContacts
 * files each roster entry and then sends one roster broadcast. syncContacts only starts the
 * request, so saveContacts runs later, when the reply arrives. Every path ends with a local
 * broadcast so that open screens can reload.
 */
package com.weldania.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.weldania.data.DaoManager;
import com.weldania.utils.PreferenceStore;
import com.weldania.v2.XmppClient;
import com.weldania.v2.models.Contact;
import com.weldania.v2.models.Profile;

import java.util.List;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;

/**
 * Keeps the stored profiles in step with the server: the signed-in user's own vCard goes to the
 * preferences, other users' vCards and the roster go to the contact tables, and the screens are
 * told through local broadcasts.
 */
class ProfileHandler {

    /**
     * Asks the server for the roster with its vCards; the reply comes back through
     * ChatService.onContactsLoaded and saveContacts.
     */
    void syncContacts(XmppClient xmppClient, XMPPTCPConnection connection) {
        xmppClient.requestContactList(connection);
    }

    /**
     * The own profile updates the stored name, image, status and email, keeping a stored value
     * when the vCard lacks the field; anyone else's is saved as a contact's vCard.
     */
    void updateProfile(Context context, Profile profile) {
        // A profile whose jid differs from the stored key, a null jid included, is handled as
        // another user's.
        if (PreferenceStore.instance.getUserKey().equals(profile.getJid())) {
            saveIfPresent("profile_name", profile.getNickName());
            saveIfPresent("profile_image", profile.getImage());
            saveIfPresent("user_status", profile.getStatus());
            saveIfPresent("email", profile.getEmail());
            // The broadcast carries the whole received profile, so listeners also see its null
            // fields even where saveIfPresent kept the older stored values.
            Intent intent = new Intent("com.veltatix.chat.getprofile.callback");
            intent.putExtra("profile", profile);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } else {
            DaoManager.contact.saveContact(profile, "chat");
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.veltatix.chat.updateprofile.callback"));
        }
    }

    /**
     * Stores the roster as live contacts. A roster item without a vCard nickname is filed under its
     * roster name.
     */
    void saveContacts(Context context, List<Contact> contacts) {
        for (Contact contact : contacts) {
            // Empty covers both null and "": a contact with no nickname and the roster name "Ann"
            // is stored with the nickname "Ann".
            if (TextUtils.isEmpty(contact.getNickName())) {
                contact.setNickName(contact.getName());
            }
            contact.setIsActiveType("live_contact");
            DaoManager.roster.syncContact(contact, "chat");
        }
        // Sent once after the loop, and also when the list is empty.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.veltatix.chat.roster.callback"));
    }

    /**
     * Only null keeps the stored value; an empty string still overwrites it.
     */
    private void saveIfPresent(String key, String value) {
        if (value != null) {
            PreferenceStore.instance.saveString(key, value);
        }
    }
}
