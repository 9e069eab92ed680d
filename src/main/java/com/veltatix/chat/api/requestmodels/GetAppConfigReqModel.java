/*
 * Groups an app id and int version with three long timestamps, all as plain public fields.
 */
package com.veltatix.chat.api.requestmodels;

public class GetAppConfigReqModel {

    public String app_id;
    public int app_version;
    public long dt_last_banner_checked;
    public long dt_last_announcement_checked;
    public long dt_last_modified;
}
