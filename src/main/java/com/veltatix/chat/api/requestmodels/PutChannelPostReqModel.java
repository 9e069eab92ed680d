/*
 * Bundles a channel post's ids, text fields and share_type with lists of PostMediaReqModel and
 * PostLocationReqModel entries, and both lists stay null until assigned.
 */
package com.veltatix.chat.api.requestmodels;

import java.util.List;

public class PutChannelPostReqModel {

    public String channel_id;
    public String post_id;
    public String title;
    public String description;
    public String content;
    public int share_type;
    public List<PostMediaReqModel> medias;
    public List<PostLocationReqModel> locations;
}
