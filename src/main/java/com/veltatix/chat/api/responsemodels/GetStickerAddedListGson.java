/*
 * Pairs a total_count with a list of GetStickerDetailsGson entries.
 */
package com.veltatix.chat.api.responsemodels;

import java.util.List;

public class GetStickerAddedListGson {

    public int total_count;
    public List<GetStickerDetailsGson> list;

}
