/*
 * Plain holder of five strings, each with a getter and a setter. Nothing is checked, trimmed or
 * derived, so any field may be null or empty, and callers must handle a preview that has only some
 * parts.
 */
package com.weldania.models;

/**
 * Link preview part of a message body (MessageDetail "linkPreview"): title, description, image
 * and the URLs of the first link in the text. The field names are the JSON keys.
 */
public class LinkPreviewMessage {

    private String link_preview_title;

    private String link_preview_description;

    private String link_preview_image;

    /**
     * Two URLs are kept side by side, canonical and final, which can differ; no code here picks
     * one of them over the other.
     */
    private String link_preview_canonical_url;

    private String link_preview_final_url;

    public String getLink_preview_title() {
        return this.link_preview_title;
    }

    public String getLink_preview_description() {
        return this.link_preview_description;
    }

    public String getLink_preview_image() {
        return this.link_preview_image;
    }

    public String getLink_preview_canonical_url() {
        return this.link_preview_canonical_url;
    }

    public String getLink_preview_final_url() {
        return this.link_preview_final_url;
    }

    public void setLink_preview_title(String link_preview_title) {
        this.link_preview_title = link_preview_title;
    }

    public void setLink_preview_description(String link_preview_description) {
        this.link_preview_description = link_preview_description;
    }

    public void setLink_preview_image(String link_preview_image) {
        this.link_preview_image = link_preview_image;
    }

    public void setLink_preview_canonical_url(String link_preview_canonical_url) {
        this.link_preview_canonical_url = link_preview_canonical_url;
    }

    public void setLink_preview_final_url(String link_preview_final_url) {
        this.link_preview_final_url = link_preview_final_url;
    }
}
