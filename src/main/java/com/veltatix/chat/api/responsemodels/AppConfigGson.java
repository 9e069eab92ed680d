/*
 * Holds app configuration values: banner list and time, announcement state and message,
 * force-update flag and URLs, an admin user, and several int limits. Unset numbers stay 0 and
 * objects stay null.
 */
package com.veltatix.chat.api.responsemodels;

import java.util.ArrayList;

public class AppConfigGson {
    public ArrayList<String> banner_urls;
    public long banner_time;
    public boolean is_announcement;
    public long announcement_time;
    public String announcement_message;
    public boolean is_banner;
    public boolean is_force_update;
    public String force_update_store_url;
    public String force_update_custom_url;
    public String admin_user;
    public int recall_time;
    public int private_time;
    public int group_chat_limit;
    public int video_limit;
    public int audio_limit;
    public String channel_request_link;
}
