/*
 * Holds one SELFIE_STICKER row for SelfieStickerDao as plain fields, with no relations and no
 * session to attach before use.
 */
package com.weldania.model;

/**
 * Entity for a SELFIE_STICKER row: a selfie sticker by its guid and URL, with its position in the list.
 */
public class SelfieSticker {

    /**
     * Null until inserted; SelfieStickerDao then stores the SQLite rowid here.
     */
    private Long id;
    private String stickerCustomGuid;
    private String selfieStickerUrl;
    /**
     * Primitive, so it defaults to 0 and is always written to the NOT NULL SEQ column.
     */
    private int seq;

    public SelfieSticker(Long id, String stickerCustomGuid, String selfieStickerUrl, int seq) {
        this.id = id;
        this.stickerCustomGuid = stickerCustomGuid;
        this.selfieStickerUrl = selfieStickerUrl;
        this.seq = seq;
    }

    public SelfieSticker() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getStickerCustomGuid() {
        return this.stickerCustomGuid;
    }

    public void setStickerCustomGuid(String stickerCustomGuid) {
        this.stickerCustomGuid = stickerCustomGuid;
    }

    public String getSelfieStickerUrl() {
        return this.selfieStickerUrl;
    }

    public void setSelfieStickerUrl(String selfieStickerUrl) {
        this.selfieStickerUrl = selfieStickerUrl;
    }

    public int getSeq() {
        return this.seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

}
