/*
 * Paged list state that the repositories mutate in place and republish through LiveData.
 */
package com.veltatix.chat.presenters;

import java.util.ArrayList;
import java.util.List;

public abstract class PagedState<TDataModel>  extends LoadableState{
    public List<TDataModel> items;
    public int pageIndex;
    public int newItemsStart;
    public List<Integer> pageHistory;
    public boolean endReached;
    public long lastPublishedTime;

    public PagedState() {
        // -1 means nothing is loaded yet, so loadMore's pageIndex + 1 first asks for page 0.
        pageIndex = -1;
        newItemsStart = -1;
        items = new ArrayList<>();
        pageHistory = new ArrayList<>();
        endReached = false;
        lastPublishedTime = 0;
    }
}
