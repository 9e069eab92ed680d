package com.weldania.api.model;

/**
 * One endpoint row of the getSettings answer, stored as a CoreApi row.
 */
public class CoreApiModelItem {
    public String id;
    public String name;
    public boolean is_secured;
    public String value;
    public String aud_id;
    public String dt_modified;
}
