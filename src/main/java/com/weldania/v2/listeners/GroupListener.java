package com.weldania.v2.listeners;

import com.weldania.v2.models.Contact;
import com.weldania.v2.models.GroupModel;
import com.weldania.v2.models.Participant;

import java.util.List;

/**
 * Callbacks for group events. Methods with an error flag report the outcome of a request; the
 * others report group changes and carry the group id with the affected participants or contact.
 */
public interface GroupListener {
    void onGroupProfileChanged(String groupId, String sender, String time, Contact contact);

    void onAdminAdded(String groupId, String sender, List<Participant> participants, String time);

    void onGroupMembersReceived(String groupId, List<String> members);

    void onParticipantRemoved(String groupId, List<Participant> participants, String time, String sender);

    void onGroupUpdated(String groupId, List<Participant> participants, String time, String sender, Contact contact);

    void onGroupProfileUpdateResult(boolean isError, String groupId, String status);

    void onGroupIdsReceived(boolean isError, List<GroupModel> groups);

    void onGroupInfoReceived(boolean isError, String groupId, List<Participant> members, Contact contact);

    void onParticipantsAdded(boolean isError, String groupId, String message);

    /**
     * Carries only the new group's channel, with no error flag or details.
     */
    void onChannelCreated(String channel);

    void onParticipantStatusUpdated(boolean isError, String groupId, String message);

    void onGroupMemberRemoved(boolean isError, String groupId, String message);

    void onAdminMade(boolean isError, String groupId, String message);
}
