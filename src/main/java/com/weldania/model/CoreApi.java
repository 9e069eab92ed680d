/*
 * Holds one endpoint record that CoreApiDao stores in CORE_API, keyed by a string id set by the
 * caller rather than a generated number. isSecured is a primitive, so it is never null, starts as
 * false and is stored as 1 or 0.
 */
package com.weldania.model;

/**
 * Entity for a CORE_API row: one server endpoint by its id, with its URL (value), audience and whether it needs
 * a token.
 */
public class CoreApi {

    /**
     * Must be set before insert, since the table declares ID NOT NULL and no id is generated for
     * it.
     */
    private String id;
    private String name;
    private boolean isSecured;
    private String value;
    private String audId;
    private String dtModified;

    public CoreApi(String id, String name, boolean isSecured, String value, String audId, String dtModified) {
        this.id = id;
        this.name = name;
        this.isSecured = isSecured;
        this.value = value;
        this.audId = audId;
        this.dtModified = dtModified;
    }

    public CoreApi() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getIsSecured() {
        return this.isSecured;
    }

    public void setIsSecured(boolean isSecured) {
        this.isSecured = isSecured;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getAudId() {
        return this.audId;
    }

    public void setAudId(String audId) {
        this.audId = audId;
    }

    public String getDtModified() {
        return this.dtModified;
    }

    public void setDtModified(String dtModified) {
        this.dtModified = dtModified;
    }

}
