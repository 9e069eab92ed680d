/*
 * Callbacks for profile and contact updates, raw presence stanzas, block and unblock results, the
 * blocked-jid list, and user activities, which arrive as a list of jids.
 */
package com.weldania.v2.listeners;

import com.weldania.v2.models.Contact;
import com.weldania.v2.models.Profile;

import java.util.List;

import org.jivesoftware.smack.packet.Presence;

public interface PresenceListener {
    void onProfileUpdated(Profile profile);

    void onContactUpdated(String jid, Contact contact);

    void onContactsLoaded(List<Contact> contacts);

    void onPresenceReceived(Presence presence);

    void onProfileUpdateResult(boolean success);

    void onUserBlocked(boolean isError, String jid);

    void onBlockedUsersReceived(List<String> blockedJids);

    void onUserUnblocked(boolean isError, String jid);

    void onUserActivitiesReceived(List<String> blockedByJids);
}
