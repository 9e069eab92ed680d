/*
 * Holds one like tally: an int like type and how many of that type there are.
 */
package com.veltatix.chat.api.responsemodels;

import java.io.Serializable;

public class LikeGson implements Serializable {
    public int type;
    public int count;

    public LikeGson() {}

    public LikeGson(int type, int count) {
        this.type = type;
        this.count = count;
    }
}
