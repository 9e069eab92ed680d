/*
 * Pairs a total_count with a list of StickerGroupGson summaries, and is Serializable.
 */
package com.veltatix.chat.api.responsemodels;

import java.io.Serializable;
import java.util.List;

public class GetStickerGroupListGson implements Serializable {
    public int total_count;
    public List<StickerGroupGson> list;
}
