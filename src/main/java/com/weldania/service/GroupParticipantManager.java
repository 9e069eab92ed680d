/*
 * Applies group membership events to the local database and tells the UI through local broadcasts.
 * removeGroupUser and addParticipants each act only on the first participant in the list, so an
 * empty list throws IndexOutOfBoundsException. When a change is stored, both build a notification
 * message, save it, refresh the group's recent entry and broadcast the serialized message;
 * addParticipants then asks the server for fresh group info through the XmppClient.
 */
package com.weldania.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.weldania.R;
import com.weldania.data.DaoManager;
import com.weldania.model.GroupUser;
import com.weldania.model.Message;
import com.weldania.model.Roster;
import com.weldania.model.Vcard;
import com.weldania.utils.AppUtils;
import com.weldania.utils.GroupNotifyFormatter;
import com.weldania.utils.Logger2;
import com.weldania.utils.PreferenceStore;
import com.weldania.v2.XmppClient;
import com.weldania.v2.models.Participant;

import java.util.List;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;

public class GroupParticipantManager {

    private static final String tag = "b";

    /**
     * Package-private and holds no state.
     */
    GroupParticipantManager() {
    }

    private void refreshGroupRoster(XmppClient xmppClient, XMPPTCPConnection connection, String groupId) {
        xmppClient.fetchGroupInfo(connection, groupId);
    }

    /**
     * True only when there is text to show and the group roster's vcard has a nickname;
     * messageBody is null when a user added themselves.
     */
    private boolean isVcardReady(Vcard vcard, String messageBody) {
        return messageBody != null && vcard != null && vcard.getNickName() != null;
    }

    /**
     * Removes the member only when the participant id is found in this group and is still a
     * member, so a repeated removal event saves no second notice.
     */
    public void removeGroupUser(Context context, String groupId, List<Participant> participantList, String sender, String time) {

        Participant participant = participantList.get(0);
        GroupUser groupUser = DaoManager.groupUser.findByItemId(groupId, participant.getId());
        if (groupUser != null && DaoManager.groupUser.isMember(groupId, groupUser.getUserJid())) {
            DaoManager.groupUser.removeMember(groupUser);
            GroupNotifyFormatter groupServiceListener = new GroupNotifyFormatter();
            String messageBody = groupServiceListener.buildGroupLeaveText(context, groupUser.getUserJid(), sender);
            Message message = AppUtils.buildNotificationMessage(groupId, messageBody, time);
            DaoManager.message.saveMessage(message, true);
            // Points the group's recent entry at the new notification message.
            DaoManager.recent.refreshRecent(message.getMid(), groupId, 0);
            Intent intent = new Intent("com.veltatix.chat.remove.user.removed.callback");
            intent.putExtra("group_id", groupId);
            intent.putExtra("message", AppUtils.gson().toJson(message));
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

    }

    /**
     * Synchronized so overlapping add events on the same manager are stored one at a time; the
     * whole method is skipped while the group_creating preference holds any text.
     */
    public synchronized void addParticipants(Context context, String groupId, List<Participant> participants, String time, String senderJid, XmppClient xmppClient, XMPPTCPConnection connection) {
        String groupCreating = PreferenceStore.instance.getString("group_creating");
        if (groupCreating.isEmpty()) {
            Roster roster = DaoManager.roster.findByJid(groupId);
            Participant participant = participants.get(0);
            GroupNotifyFormatter formatter = new GroupNotifyFormatter();
            String messageBody = null;
            String userName = formatter.getDisplayName(senderJid);
            String affectedUser = formatter.getDisplayName(participant.getJid());

            if (!senderJid.equals(participant.getJid()))
                messageBody = String.format(context.getString(R.string.notify_group_user_added), userName, affectedUser);

            // Fetches the sender's profile when they lack a roster entry or a nickname, unless the
            // sender is the stored sender_user_jid.
            if ((!DaoManager.roster.hasContact(senderJid) || !DaoManager.contact.hasNickName(senderJid)) && !(PreferenceStore.instance.getString("sender_user_jid").equals(senderJid))) {
                xmppClient.fetchProfile(connection, senderJid);
            }

            // With no local roster for the group, the notice goes out through
            // ChatService.sendGroupMessage and a join callback is broadcast; the participant is
            // not saved in this branch.
            if (roster == null) {
                Logger2.error(tag, "Group roster is null");
                ChatService.sendGroupMessage(groupId, messageBody, time);
                Intent intent = new Intent("com.veltatix.chat.join.group.callback");
                intent.putExtra("group_id", groupId);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            } else if (!DaoManager.groupUser.isMember(groupId, participant.getJid())) {
                Logger2.error(tag, "Participant is not available in the group");
                DaoManager.groupUser.saveMember(groupId, participant.getJid(), participant.getAffiliation(), participant.getId());
                if (isVcardReady(roster.getVcard(), messageBody)) {
                    Message message = AppUtils.buildNotificationMessage(groupId, messageBody, time);
                    DaoManager.message.saveMessage(message, true);
                    DaoManager.recent.refreshRecent(message.getMid(), groupId, 0);
                    Intent intent = new Intent("com.veltatix.chat.new.users.add.callback");
                    intent.putExtra("user_jid", participant.getJid());
                    intent.putExtra("group_id", groupId);
                    intent.putExtra("message", AppUtils.gson().toJson(message));
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            }
            // Runs after every branch, so group info is requested again even when nothing was
            // stored.
            refreshGroupRoster(xmppClient, connection, groupId);
        }
    }


}
