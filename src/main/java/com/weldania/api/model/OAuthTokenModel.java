/*
 * Holds the token-endpoint JSON that OAuthTokenRequest parses with Gson. Fields without an
 * annotation match their JSON key by name, and the annotated ones map keys such as .issued and
 * as:client_id.
 */
package com.weldania.api.model;

import com.google.gson.annotations.SerializedName;

public class OAuthTokenModel {
    public String access_token;
    public String refresh_token;
    public String token_type;
    public int expires_in;
    @SerializedName("userName")
    public String username;
    @SerializedName(".issued")
    public String issued_time;
    @SerializedName(".expires")
    public String expired_time;
    public String audience;
    @SerializedName("as:client_id")
    public String client_id;
}
