/*
 * Holds two int counts, moment and globean, which the constructor takes in that order.
 */
package com.veltatix.chat.api.responsemodels;

public class GetExploreAlertCountGson {

    public int moment;
    public int globean;

    public GetExploreAlertCountGson() {}

    public GetExploreAlertCountGson(int moment, int globean) {
        this.moment = moment;
        this.globean = globean;
    }
}
