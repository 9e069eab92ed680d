package com.weldania.v2.listeners;

import com.weldania.v2.models.Contact;
import com.weldania.v2.models.GroupModel;
import com.weldania.v2.models.Participant;

import java.util.List;

/**
 * Callbacks for group events. Methods with a success flag report the outcome of a request; the
 * others report group changes and carry the group id with the affected participants or contact.
 */
public interface GroupListener {
    void onContactUpdated(String groupId, String jid, String type, Contact contact);

    void onParticipantsChanged(String groupId, String type, List<Participant> participants, String time);

    void onGroupMembersLoaded(String groupId, List<String> members);

    void onGroupDetailsChanged(String groupId, List<Participant> participants, String type, String time);

    void onGroupCreated(String groupId, List<Participant> participants, String type, String time, Contact contact);

    void onGroupStatusChanged(boolean success, String groupId, String status);

    void onGroupsLoaded(boolean success, List<GroupModel> groups);

    void onGroupAdminChanged(boolean success, String groupId, List<Participant> adminList, Contact contact);

    void onGroupLeft(boolean success, String groupId, String message);

    /**
     * Carries only the group id, with no success flag or details.
     */
    void onGroupRemoved(String groupId);

    void onGroupMuteChanged(boolean success, String muteType, String time);

    void onGroupBlockChanged(boolean success, String blockType, String time);

    void onGroupInviteChanged(boolean success, String values, String time);
}
