/*
 * Holds one network type's auto-download switches as plain booleans that callers read and set one
 * by one. Nothing here ties the per-type flags to autoDownloadEnabled, so each flag is read on its
 * own.
 */
package com.weldania.models;

/**
 * Auto-download choices for one network type (the key, "media_wifi" or
 * "media_mobile_network"): photos, videos, audios and documents, and whether auto-download is on
 * at all. New settings download nothing.
 */
public class MediaSetting {

    /**
     * Set only by the one-argument constructor, and there is no setter, so after the no-argument
     * constructor it stays null unless the field is filled reflectively.
     */
    private String key;
    private boolean autoDownloadEnabled;
    private boolean photosEnabled;
    private boolean videosEnabled;
    private boolean audiosEnabled;
    private boolean documentsEnabled;

    /**
     * Leaves the key null and every flag false.
     */
    public MediaSetting() {
    }

    public MediaSetting(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public boolean isAutoDownloadEnabled() {
        return autoDownloadEnabled;
    }

    public void setAutoDownloadEnabled(boolean autoDownloadEnabled) {
        this.autoDownloadEnabled = autoDownloadEnabled;
    }

    /**
     * Returns the photo flag alone, so callers that also need the master switch check
     * isAutoDownloadEnabled themselves.
     */
    public boolean shouldDownloadPhotos() {
        return photosEnabled;
    }

    public void setPhotosEnabled(boolean photosEnabled) {
        this.photosEnabled = photosEnabled;
    }

    public boolean shouldDownloadVideos() {
        return videosEnabled;
    }

    public void setVideosEnabled(boolean videosEnabled) {
        this.videosEnabled = videosEnabled;
    }

    public boolean shouldDownloadAudios() {
        return audiosEnabled;
    }

    public void setAudiosEnabled(boolean audiosEnabled) {
        this.audiosEnabled = audiosEnabled;
    }

    public boolean shouldDownloadDocuments() {
        return documentsEnabled;
    }

    public void setDocumentsEnabled(boolean documentsEnabled) {
        this.documentsEnabled = documentsEnabled;
    }
}
