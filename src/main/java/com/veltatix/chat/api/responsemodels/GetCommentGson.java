/*
 * Holds one comment's creation Date, author name, avatar URL and text. It is Serializable and can
 * be filled field by field or through the four-argument constructor.
 */
package com.veltatix.chat.api.responsemodels;

import java.io.Serializable;
import java.util.Date;

public class GetCommentGson implements Serializable {

    public Date dt_created;
    public String author_display_name;
    public String author_avatar_url;
    public String comment;

    public GetCommentGson() {}

    public GetCommentGson(Date dt_created, String author_display_name, String author_avatar_url, String comment) {
        this.dt_created = dt_created;
        this.author_display_name = author_display_name;
        this.author_avatar_url = author_avatar_url;
        this.comment = comment;
    }
}
