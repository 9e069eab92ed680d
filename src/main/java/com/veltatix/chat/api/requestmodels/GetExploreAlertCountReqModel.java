/*
 * Carries one long dt_last_modified, which is 0 when left unset.
 */
package com.veltatix.chat.api.requestmodels;

public class GetExploreAlertCountReqModel {

    public long dt_last_modified;
}
