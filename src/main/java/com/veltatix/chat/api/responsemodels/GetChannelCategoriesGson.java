/*
 * Holds one channel category's code, display label and int rank, which can be set through either
 * constructor.
 */
package com.veltatix.chat.api.responsemodels;

public class GetChannelCategoriesGson {

    public String category_cd;
    public String category_label;
    public int rank;

    public GetChannelCategoriesGson() {}

    public GetChannelCategoriesGson(String category_cd, String category_label, int rank) {
        this.category_cd = category_cd;
        this.category_label = category_label;
        this.rank = rank;
    }
}
