/*
 * Plain data holder for one sticker row, filled and read by StickerDao through its all-field
 * constructor and its getters and setters; it carries the same stickerGroupGuid field as
 * StickerPackage.
 */
package com.weldania.model;

/**
 * Entity for a STICKER row: one sticker of the package with the given group guid.
 */
public class Sticker {

    /**
     * Boxed so it can be null before the first insert; StickerDao then leaves the key unbound, the
     * database picks the id, and updateKeyAfterInsert stores it here.
     */
    private Long stickerId;
    private String stickerGroupGuid;
    private String stickerGuid;
    private String name;
    private String stickerUrl;

    public Sticker(Long stickerId, String stickerGroupGuid, String stickerGuid, String name, String stickerUrl) {
        this.stickerId = stickerId;
        this.stickerGroupGuid = stickerGroupGuid;
        this.stickerGuid = stickerGuid;
        this.name = name;
        this.stickerUrl = stickerUrl;
    }

    public Sticker() {
    }

    public Long getStickerId() {
        return this.stickerId;
    }

    public void setStickerId(Long stickerId) {
        this.stickerId = stickerId;
    }

    public String getStickerGroupGuid() {
        return this.stickerGroupGuid;
    }

    public void setStickerGroupGuid(String stickerGroupGuid) {
        this.stickerGroupGuid = stickerGroupGuid;
    }

    public String getStickerGuid() {
        return this.stickerGuid;
    }

    public void setStickerGuid(String stickerGuid) {
        this.stickerGuid = stickerGuid;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStickerUrl() {
        return this.stickerUrl;
    }

    public void setStickerUrl(String stickerUrl) {
        this.stickerUrl = stickerUrl;
    }

}
