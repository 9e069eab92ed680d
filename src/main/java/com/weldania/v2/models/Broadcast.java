/*
 * Holds one broadcast list with mutable fields, filled from the server reply.
 */
package com.weldania.v2.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A broadcast list from the get_my_broadcast reply: its id (jid), name and recipients.
 */
public class Broadcast {

    private String jid;
    private String name;
    /**
     * Starts as an empty list, so a new object never gives null here. The getter returns this same
     * list, so changes to it change the broadcast.
     */
    private List<String> participants = new ArrayList<>();

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getParticipants() {
        return participants;
    }

    public void setParticipants(List<String> participants) {
        this.participants = participants;
    }
}
