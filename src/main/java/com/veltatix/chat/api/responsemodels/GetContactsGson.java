/*
 * Holds one contact's jid, username, nickname, avatar URL and status as public strings; the
 * five-argument constructor takes them in that same order.
 */
package com.veltatix.chat.api.responsemodels;

public class GetContactsGson {

    public String jid;
    public String username;
    public String nickname;
    public String avatar_url;
    public String status;

    public GetContactsGson() {}

    public GetContactsGson(String jid, String username, String nickname, String avatar_url, String status) {
        this.jid = jid;
        this.username = username;
        this.nickname = nickname;
        this.avatar_url = avatar_url;
        this.status = status;
    }
}
