/*
 * Mutable bean of four strings with plain accessors and no checks, so a member read from a reply
 * may hold null in any field.
 */
package com.weldania.v2.models;

/**
 * One member of a group: jid, affiliation ("o" owner/admin, "n" member), the item id the server
 * gave the membership and its subscription. Gson writes and reads it under these field names.
 */
public class Participant {

    private String jid;
    /**
     * Kept as the raw code from the reply; nothing here maps it to a type or rejects other values.
     */
    private String affiliation;
    private String id;
    private String subscription;

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getAffiliation() {
        return affiliation;
    }

    public void setAffiliation(String affiliation) {
        this.affiliation = affiliation;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubscription() {
        return subscription;
    }

    public void setSubscription(String subscription) {
        this.subscription = subscription;
    }
}
