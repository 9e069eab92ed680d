/*
 * Scroll listener that asks for the next page when the list nears its end, at most once per
 * increase in item count. onLoadMore gets the page number, which is 2 on the first request.
 */
package com.veltatix.chat.listeners;

import android.support.v7.widget.RecyclerView;

import com.veltatix.chat.utils.WrapContentLayoutManager;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener
{
    public static final String TAG = "b";
    private int currentPage = 0;
    private boolean able_over = true;
    private WrapContentLayoutManager layoutManager;
    private int page = 1;

    public abstract void onLoadMore(int i);

    public EndlessScrollListener(WrapContentLayoutManager layoutManager)
    {
        this.layoutManager = layoutManager;
    }

    /**
     * Returns to the initial state, so the next growth in items can trigger page 2 again.
     */
    public void resetState()
    {
        this.currentPage = 0;
        this.able_over = true;
        this.page = 1;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int i, int i2)
    {
        super.onScrolled(recyclerView, i, i2);
        int childCount = recyclerView.getChildCount();
        int itemCount = this.layoutManager.getItemCount();
        int visiblePosition = this.layoutManager.findFirstVisibleItemPosition();
        // Arms a request only when the item count has grown past the last recorded count, so
        // scrolling while a page loads triggers nothing new.
        if (this.able_over && itemCount > this.currentPage)
        {
            this.able_over = false;
            this.currentPage = itemCount;
        }
        // request the next page when the list nears its end
        if (!this.able_over && itemCount - childCount <= visiblePosition + 8)
        {
            // Example: 20 items, 10 children attached, first visible at 3: 20 - 10 = 10 <= 11, so
            // onLoadMore(2) runs.
            this.page++;
            onLoadMore(this.page);
            this.able_over = true;
        }
    }
}
