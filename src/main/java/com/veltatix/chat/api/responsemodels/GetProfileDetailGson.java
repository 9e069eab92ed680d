/*
 * Holds a login flag and a user's username, nickname, mobile number, avatar and status.
 */
package com.veltatix.chat.api.responsemodels;

public class GetProfileDetailGson {
    public boolean is_login;
    public String username;
    public String nickname;
    public String mobile_no;
    public String avatar_url;
    public String status;
}
