/*
 * Holds one CUSTOM_STICKER row as CustomStickerDao reads and writes it: a nullable Long id
 * assigned on insert and the sticker URL. seq is a primitive int that is 0 unless set and is
 * always stored.
 */
package com.weldania.model;

/**
 * Entity for a CUSTOM_STICKER row: a custom sticker by its URL, with its position in the list.
 */
public class CustomSticker {

    private Long id;
    private String customStickerUrl;
    private int seq;

    public CustomSticker(Long id, String customStickerUrl, int seq) {
        this.id = id;
        this.customStickerUrl = customStickerUrl;
        this.seq = seq;
    }

    public CustomSticker() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCustomStickerUrl() {
        return this.customStickerUrl;
    }

    public void setCustomStickerUrl(String customStickerUrl) {
        this.customStickerUrl = customStickerUrl;
    }

    public int getSeq() {
        return this.seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

}
