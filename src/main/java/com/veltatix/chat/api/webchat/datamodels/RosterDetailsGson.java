/*
 * Describes one roster entry: jid, nickname, status, image URL, roster type and the friend,
 * blocked and mute flags. Its fields match the first group in RecentChatGson but carry no message
 * summary.
 */
package com.veltatix.chat.api.webchat.datamodels;

public class RosterDetailsGson {

    public String jid;
    public String nickname;
    public String status;
    public String profile_image_url;
    public String roster_type;
    /**
     * The three flags are independent, so a contact can be, for example, both friend and blocked.
     */
    public boolean is_friend;
    public boolean is_blocked;
    public boolean is_mute;

    public RosterDetailsGson() {
    }

    public RosterDetailsGson(String jid, String nickname, String status, String profile_image_url, String roster_type, boolean is_friend, boolean is_blocked, boolean is_mute) {
        this.jid = jid;
        this.nickname = nickname;
        this.status = status;
        this.profile_image_url = profile_image_url;
        this.roster_type = roster_type;
        this.is_friend = is_friend;
        this.is_blocked = is_blocked;
        this.is_mute = is_mute;
    }

}// end class
