/*
 * Plain data holder for one TEMP_MESSAGE row, holding only an optional numeric id and a mid
 * string; TempMessageDao reads and writes it and fills in id after an insert.
 */
package com.weldania.model;

/**
 * Entity for a TEMP_MESSAGE row: the mid of a message held back for a later step.
 */
public class TempMessage {

    private Long id;
    private String mid;

    public TempMessage(Long id, String mid) {
        this.id = id;
        this.mid = mid;
    }

    public TempMessage() {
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

}
