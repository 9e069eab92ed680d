/*
 * Holds a list of CustomStickerGson entries with an int max_limit.
 */
package com.veltatix.chat.api.responsemodels;

import java.io.Serializable;
import java.util.List;

public class GetCustomStickerListGson implements Serializable {
    public List<CustomStickerGson> list;
    public int max_limit;
}
