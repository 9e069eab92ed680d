/*
 * Holds profile edits; banner_url starts as an empty string while the other three start null.
 */
package com.veltatix.chat.api.requestmodels;

public class PutProfileDetailReqModel {

    public String nickname;

    public String avatar_url;

    public String banner_url = "";

    public String status;
}
