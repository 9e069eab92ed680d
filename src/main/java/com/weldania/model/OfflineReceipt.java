/*
 * Plain holder for one OFFLINE_RECEIPT row, with no session link and no relation to other
 * entities; OfflineReceiptDao reads and writes it.
 */
package com.weldania.model;

/**
 * Entity for an OFFLINE_RECEIPT row: a receipt of the given type for a message, kept until it can be sent to
 * toJid.
 */
public class OfflineReceipt {

    /**
     * Null until inserted; OfflineReceiptDao then sets it to the rowid that SQLite assigned.
     */
    private Long id;
    private String mid;
    private String type;
    private String toJid;

    public OfflineReceipt(Long id, String mid, String type, String toJid) {
        this.id = id;
        this.mid = mid;
        this.type = type;
        this.toJid = toJid;
    }

    public OfflineReceipt() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMid() {
        return this.mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getToJid() {
        return this.toJid;
    }

    public void setToJid(String toJid) {
        this.toJid = toJid;
    }

}
