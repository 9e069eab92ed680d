/*
 * Holds a channel's id, name, description, photo and cover URLs, two visibility flags and a
 * category code.
 */
package com.veltatix.chat.api.requestmodels;

public class PutChannelReqModel {

    public String channel_id;
    public String name;
    public String description;
    public String url_photo;
    public String url_cover;
    public boolean is_show_on_search;
    public boolean is_allow_comment_on_post;

    public String category_cd;
}
