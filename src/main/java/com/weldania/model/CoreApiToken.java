/*
 * Holds one CORE_API_TOKEN row as CoreApiTokenDao reads and writes it. All three fields are
 * strings. A field stays null where its column is NULL.
 */
package com.weldania.model;

/**
 * Entity for a CORE_API_TOKEN row: the access token of one audience and the time it expires.
 */
public class CoreApiToken {

    /**
     * Must be non-null before insert, because it is the DAO's key and AUD_ID is declared NOT NULL.
     */
    private String audId;
    private String accessToken;
    private String dtModified;

    public CoreApiToken(String audId, String accessToken, String dtModified) {
        this.audId = audId;
        this.accessToken = accessToken;
        this.dtModified = dtModified;
    }

    public CoreApiToken() {
    }

    public String getAudId() {
        return this.audId;
    }

    public void setAudId(String audId) {
        this.audId = audId;
    }

    public String getAccessToken() {
        return this.accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getDtModified() {
        return this.dtModified;
    }

    public void setDtModified(String dtModified) {
        this.dtModified = dtModified;
    }

}
