/*
 * Holds four int channel counters for likes, posts, subscribers and visits, each 0 until set, and
 * is extended by ChannelGson.
 */
package com.veltatix.chat.api.responsemodels;

import java.io.Serializable;

public class ChannelStatsGson implements Serializable {
    public int no_of_likes;
    public int no_of_posts;
    public int no_of_subscribers;
    public int no_of_visits;

    public ChannelStatsGson() {}

    /**
     * Arguments follow field order, so ChannelStatsGson(5, 2, 10, 40) means 5 likes and 40 visits.
     */
    public ChannelStatsGson(int no_of_likes, int no_of_posts, int no_of_subscribers, int no_of_visits) {
        this.no_of_likes = no_of_likes;
        this.no_of_posts = no_of_posts;
        this.no_of_subscribers = no_of_subscribers;
        this.no_of_visits = no_of_visits;
    }
}
