/*
 * Holds a registration flag with username, nickname and password strings.
 */
package com.veltatix.chat.api.responsemodels;

public class AuthGson {
    public boolean is_registered;
    public String username;
    public String nickname;
    public String password;
}
