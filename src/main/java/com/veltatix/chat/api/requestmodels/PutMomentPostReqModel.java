/*
 * Matches the channel post request minus channel_id: text fields, share_type, and media and
 * location lists that start null.
 */
package com.veltatix.chat.api.requestmodels;

import java.util.List;

public class PutMomentPostReqModel {

    public String post_id;
    public String title;
    public String description;
    public String content;
    public int share_type;
    public List<PostMediaReqModel> medias;
    public List<PostLocationReqModel> locations;
}
