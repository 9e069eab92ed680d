/*
 * Turns group profile changes and group creation into local notification messages, stores them
 * through the shared DaoManager repositories and announces them with local broadcasts.
 * notifyGroupChange compares an incoming group contact with the stored vcard, builds a name-change
 * or icon-change text, stores it, refreshes the recent list and broadcasts a profile-updated
 * intent. createGroup syncs the group contact and keeps a single "group created" message, retiming
 * an existing one instead of adding a copy. It then rewrites the member rows, asks the transport
 * for profiles of unknown members and broadcasts a participants callback.
 */
package com.weldania.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.weldania.R;
import com.weldania.data.DaoManager;
import com.weldania.data.MessageRepository;
import com.weldania.model.Message;
import com.weldania.model.Roster;
import com.weldania.model.Vcard;
import com.weldania.models.MessageDetail;
import com.weldania.utils.AppUtils;
import com.weldania.utils.GroupNotifyFormatter;
import com.weldania.utils.PreferenceStore;
import com.weldania.v2.XmppClient;
import com.weldania.v2.models.Contact;
import com.weldania.v2.models.Participant;
import com.google.gson.GsonBuilder;

import java.util.List;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;

public class GroupNotifier {

    /**
     * Null images on either side count as empty, so a null image compared with an empty one is not
     * a change.
     */
    private boolean hasIconChanged(Contact group, Vcard old) {
        String newImage = AppUtils.nullToEmpty(group.getImage());
        String oldImage = AppUtils.nullToEmpty(old.getImage());
        return !newImage.equals(oldImage);
    }

    /**
     * Parses each stored body of the chat and compares its text exactly; the first match gets the
     * new time and is saved, and the scan stops there. False means no stored message had this
     * text, so the caller must add one.
     */
    private boolean updateMessageTimeIfExists(String jid, String text, String timeStamp) {
        List<Message> messages = DaoManager.message.getChatMessages(jid);
        for (Message msg : messages) {
            MessageDetail detail = new GsonBuilder().create().fromJson(msg.getMsgBody(), MessageDetail.class);
            if (detail.getMessage().equals(text)) {
                msg.setMsgTime(AppUtils.toMicrosTimestamp(timeStamp));
                DaoManager.message.updateMessage(msg, true);
                return true;
            }
        }
        return false;
    }


    public void notifyGroupChange(Context context, String jid, String sender, Contact group, String ts) {
        // Only for known groups while no group is being created
        String localGroup = PreferenceStore.instance.getString("group_creating");
        // Unknown groups are ignored, and so is every change while the "group_creating" preference
        // holds any non-empty value.
        if (!DaoManager.roster.hasContact(jid) || !localGroup.isEmpty()) {
            return;
        }
        Roster roster = DaoManager.roster.findByJid(jid);
        String user = new GroupNotifyFormatter().getDisplayName(sender);
        // Text stays empty unless the stored vcard exists and differs; a name change wins over an
        // icon change, so when both changed only the name notice is stored.
        String text = "";
        // build proper message
        if (roster.getVcard() != null && !AppUtils.nullToEmpty(roster.getVcard().getNickName()).equals(group.getNickName())) {
            // Example: stored nickname "Team", incoming "Team A" formats the string with the
            // sender's display name, "Team" and "Team A".
            text = String.format(context.getString(R.string.notify_group_name_change), user, roster.getVcard().getNickName(), group.getNickName());
        } else if (roster.getVcard() != null && hasIconChanged(group, roster.getVcard())) {
            text = context.getString(R.string.notify_group_icon_change, user);
        }
        // proceed to store the notification
        if (!text.isEmpty()) {
            // The group contact is synced only when a notice was built, so a change that produces
            // no text is not written here.
            Message msg = AppUtils.buildNotificationMessage(jid, text, ts);
            DaoManager.roster.syncContact(group, "groupchat");
            DaoManager.message.saveMessage(msg, true);
            DaoManager.recent.refreshRecent(msg.getMid(), jid, 0);
            // send info to UI
            Intent intent = new Intent("com.veltatix.chat.group.profile.updated");
            intent.putExtra("group_id", jid);
            intent.putExtra("message", AppUtils.gson().toJson(msg));
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * Synchronized, so calls on one instance run one after another. Nothing happens when error is
     * set, the nickname is empty or the jid is not yet in the roster; in those cases no broadcast
     * is sent either.
     */
    public synchronized void createGroup(
            Context context,
            boolean error,
            String jid,
            List<Participant> users,
            Contact group,
            XMPPTCPConnection connection,
            XmppClient xmppClient) {
        if (!error && !TextUtils.isEmpty(group.getNickName()) && DaoManager.roster.hasContact(jid)) {
            group.setJid(jid);
            DaoManager.roster.syncContact(group, "groupchat");

            // save group created message to db
            final String GROUP_CREATED = context.getResources().getString(R.string.group_created);
            MessageRepository messageRepo = DaoManager.message;
            List<com.weldania.model.Message> messages = messageRepo.getChatMessages(jid);
            // With stored messages there may already be a "group created" row, which is retimed to
            // avoid a duplicate; an empty chat gets a new one directly.
            if (!messages.isEmpty()) {
                boolean found = updateMessageTimeIfExists(jid, GROUP_CREATED, group.getCreated_at());
                if (!found) {
                    com.weldania.model.Message msg = AppUtils.buildNotificationMessage(jid, GROUP_CREATED, group.getCreated_at());
                    DaoManager.message.saveMessage(msg, true);
                }
            } else {
                com.weldania.model.Message msg = AppUtils.buildNotificationMessage(jid, GROUP_CREATED, group.getCreated_at());
                DaoManager.message.saveMessage(msg, true);
            }

            // save contact to db
            DaoManager.contact.saveContact(group, "groupchat");
            // The recent entry points at the newest message of the chat, which may be a later
            // message rather than the creation notice.
            com.weldania.model.Message msg1 = DaoManager.message.getLastMessage(jid);
            if (msg1 != null) {
                DaoManager.recent.refreshRecent(msg1.getMid(), jid, 0);
            }

            // remove any previous group users row
            if (!users.isEmpty()) {
                // Old member rows are cleared only when the new list has entries, so an empty
                // participant list leaves the previous members in place.
                DaoManager.groupUser.deleteByJid(jid);
            }

            for (Participant user : users) {
                // check for unknown contacts
                if (!DaoManager.roster.hasContact(user.getJid())) {
                    // The user's own jid is never looked up, even when it is missing from the
                    // roster.
                    String sender = PreferenceStore.instance.getString("sender_user_jid");
                    if (!sender.equals(user.getJid())) {
                        xmppClient.fetchProfile(connection, user.getJid());
                    }
                }
                // Every participant is saved, whether or not its profile was requested above.
                DaoManager.groupUser.saveMember(jid, user.getJid(), user.getAffiliation(), user.getId());
            }

            // inform UI
            Intent intent = new Intent("com.veltatix.chat.get.participants.callback");
            // Always false here, because the enclosing check only runs without an error.
            intent.putExtra("error", error);
            intent.putExtra("group_id", jid);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

}
