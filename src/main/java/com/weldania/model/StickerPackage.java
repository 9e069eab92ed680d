/*
 * Plain data holder for one STICKER_PACKAGE row, filled and read by StickerPackageDao; it shares
 * the stickerGroupGuid field with Sticker and adds a title, two image URLs and an integer
 * position.
 */
package com.weldania.model;

/**
 * Entity for a STICKER_PACKAGE row: a sticker package by its group guid, with its position (-1 once removed).
 */
public class StickerPackage {

    /**
     * Null until the first insert, when StickerPackageDao's updateKeyAfterInsert sets it from the
     * new row id.
     */
    private Long stickerPackageId;
    private String stickerGroupGuid;
    private String title;
    private String iconUrl;
    private String imageUrl;
    /**
     * A primitive int, so it is never null and is 0 on an instance built with the no-argument
     * constructor; StickerPackageDao always binds it, matching the NOT NULL SEQ column.
     */
    private int seq;

    public StickerPackage(Long stickerPackageId, String stickerGroupGuid, String title, String iconUrl, String imageUrl, int seq) {
        this.stickerPackageId = stickerPackageId;
        this.stickerGroupGuid = stickerGroupGuid;
        this.title = title;
        this.iconUrl = iconUrl;
        this.imageUrl = imageUrl;
        this.seq = seq;
    }

    public StickerPackage() {
    }

    public Long getStickerPackageId() {
        return this.stickerPackageId;
    }

    public void setStickerPackageId(Long stickerPackageId) {
        this.stickerPackageId = stickerPackageId;
    }

    public String getStickerGroupGuid() {
        return this.stickerGroupGuid;
    }

    public void setStickerGroupGuid(String stickerGroupGuid) {
        this.stickerGroupGuid = stickerGroupGuid;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getSeq() {
        return this.seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

}
