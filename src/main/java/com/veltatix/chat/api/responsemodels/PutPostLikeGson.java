/*
 * Pairs a post_id with a list of LikeGson tallies; the constructor stores that list by reference.
 */
package com.veltatix.chat.api.responsemodels;

import java.util.List;

public class PutPostLikeGson {

    public String post_id;
    public List<LikeGson> likes;

    public PutPostLikeGson() {}

    public PutPostLikeGson(String post_id, List<LikeGson> likes) {
        this.post_id = post_id;
        this.likes = likes;
    }
}
