package com.weldania.utils;

import com.weldania.data.DaoManager;
import com.weldania.v2.models.Participant;

import java.util.ArrayList;
import java.util.List;

public class ParticipantUtils {

    /**
     * Builds the initial participant list: the given jid and the current user.
     * @param jid jid of the first participant
     * @return List<Participant>
     */
    public List<Participant> buildParticipants(String jid){
        List<Participant> participants = new ArrayList<>();
        Participant owner = new Participant();
        owner.setJid(jid);
        // Affiliation "o" goes to the given jid and "n" to the current user. Both ids start empty.
        owner.setAffiliation("o");
        owner.setId("");
        participants.add(owner);
        Participant currentUser = new Participant();
        currentUser.setJid(PreferenceStore.instance.getUserKey());
        currentUser.setAffiliation("n");
        currentUser.setId("");
        participants.add(currentUser);
        return participants;
    }

    /*
     * Save Participant list
     */
    public void saveParticipants(List<Participant> participants, String jid) {
        // Every participant is saved under the same group jid, in list order, with its own
        // affiliation and id.
        for(Participant participant : participants){
           DaoManager.groupUser.saveMember(jid, participant.getJid(), participant.getAffiliation(), participant.getId());
        }
    }


}
