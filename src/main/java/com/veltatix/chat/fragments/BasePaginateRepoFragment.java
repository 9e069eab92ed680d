/*
 * Turns a stream of PagedState results into adapter updates and paging flags for a list driven by
 * Paginate and a SwipeRefreshLayout. A subclass calls setupPaginate with its adapter, refresh
 * layout and Paginate helper. It then passes each result it observes to handleResults, which
 * updates loading, endOfPage and currentPage and notifies an optional PaginateListener. onRefresh
 * and onLoadMore read those fields to decide whether to call loadFirstPage or loadNextPage.
 */
package com.veltatix.chat.fragments;

import android.support.v4.widget.SwipeRefreshLayout;

import com.veltatix.chat.adapters.BaseListAdapter;
import com.veltatix.chat.presenters.PagedState;
import com.veltatix.chat.viewmodels.BasePaginateRepoViewModel;
import com.weldania.utils.Logger2;

import java.util.ArrayList;

/**
 * Base for lists loaded page by page. It tracks the page index and the loading and end flags that
 * loadMoreHelper queries through isLoading() and hasLoadedAllItems().
 */
public abstract class BasePaginateRepoFragment<TRepoResults extends PagedState> extends BaseBindingFragment implements SwipeRefreshLayout.OnRefreshListener, com.paginate.Paginate.Callbacks {

    private BaseListAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private com.paginate.Paginate loadMoreHelper;
    /**
     * -1 means no page has loaded yet, so onLoadMore() requests the first page instead of the next one.
     */
    private int currentPage = -1;

    private boolean loading = false;
    private boolean endOfPage = false;

    /**
     * Must run before handleResults or onRefresh, because both use these references without null
     * checks.
     */
    protected void setupPaginate(BaseListAdapter adapter, SwipeRefreshLayout refreshLayout, com.paginate.Paginate loadMoreHelper) {
        this.adapter = adapter;
        this.refreshLayout = refreshLayout;
        this.loadMoreHelper = loadMoreHelper;
    }

    protected abstract BasePaginateRepoViewModel getViewModel();

    /**
     * Callbacks follow a fixed order. Status 1 calls onEmpty (when the page index is 0 or less)
     * before onUpdated, then onEndOfPage runs if the end flag is set, and onPageLoaded comes last
     * for every result that isn't loading. Any result that isn't loading clears the loading flag
     * and stops the refresh spinner, whatever its status.
     */
    protected void handleResults(TRepoResults result, PaginateListener<TRepoResults> listener) {
        // a missing result or status 0 means the page is still loading
        if (null == result || result.status == 0) {
            Logger2.debug("d;;BasePaginateRepoFragment", "Loading");
            loading = true;
            if (null != listener) {
                listener.onLoading(result);
            }
        } else {
            Logger2.debug("d;;BasePaginateRepoFragment", "Loaded");

            loading = false;
            refreshLayout.setRefreshing(false);
            if (result.status == 1) {
                Logger2.debug("d;;BasePaginateRepoFragment", "Loaded with update");
                currentPage = result.pageIndex;
                endOfPage = result.endReached;
                // A page index of 0 or below clears the adapter, so the item count drops to zero
                // and the first page always takes the full-populate path below.
                if (currentPage <= 0) {
                    adapter.setItems(new ArrayList());
                    if (null != listener) {
                        listener.onEmpty(result);
                    }
                }
                int itemCount = adapter.getItemCount();
                String msg;
                if (itemCount < 1) {
                    msg = "Loaded with update: full populate";
                    Logger2.debug("d;;BasePaginateRepoFragment", msg);
                    adapter.setItems(result.items);
                    adapter.refresh();
                } else if (result.newItemsStart >= itemCount) {
                    Logger2.debug("d;;BasePaginateRepoFragment", "Loaded with update: partial populate");
                    // Only items from newItemsStart onward are appended. Example: the adapter
                    // holds 20, the result has 30 items and newItemsStart is 20, so items 20 to 29
                    // are added, the counts match at 30, and the range (20, 10) is notified. If
                    // newItemsStart is below the adapter's count, this branch is skipped and
                    // nothing changes.
                    int fullItemCount = result.items.size();
                    int newItemsToLoad = fullItemCount - result.newItemsStart;
                    adapter.addItems(result.items.subList(result.newItemsStart, fullItemCount));
                    // When the counts disagree after appending, the whole list is replaced instead
                    // of patched.
                    if (adapter.getItemCount() == result.items.size()) {
                        adapter.notifyRangeChanged(result.newItemsStart, newItemsToLoad);
                    } else {
                        msg = "Item not tally, reset adapter data";
                        Logger2.debug("d;;BasePaginateRepoFragment", msg);
                        adapter.setItems(result.items);
                        adapter.refresh();
                    }
                }

                if (null != listener) {
                    listener.onUpdated(result);
                }
            }

            else if (result.status == 4) {
                Logger2.debug("d;;BasePaginateRepoFragment", "Loaded with selected updates");

                // Entries of pageHistory are used as item positions: each one replaces the adapter
                // item at that index with the result's item at the same index. Copying into a new
                // ArrayList means the loop iterates a snapshot.
                Object[] updatedPages = new ArrayList<Integer>(result.pageHistory).toArray();
                for (Object i : updatedPages) {
                    adapter.setItem(result.items.get((Integer) i), (Integer) i);
                    adapter.updateItemAt((Integer) i, result.items.get((Integer) i));
                }
                if (null != listener) {
                    listener.onSelectedUpdated(result);
                }
            }

            else if (result.status == 2) {
                Logger2.debug("d;;BasePaginateRepoFragment", "Loaded without update");

                // A no-update result still moves the page index and end flag forward without
                // touching adapter items.
                currentPage = result.pageIndex;
                endOfPage = result.endReached;
                if (null != listener) {
                    listener.onNoUpdate(result);
                }
            }

            else if (result.status == 3) {
                Logger2.debug("d;;BasePaginateRepoFragment", "Loaded with error");

                // An error marks the end, so Paginate stops requesting further pages.
                endOfPage = true;
                if (null != listener) {
                    listener.onError(result);
                }
            }

            if (endOfPage) {
                Logger2.debug("d;;BasePaginateRepoFragment", "Is end of page");

                // A later status 1 or 2 result can clear endOfPage again, but this class never
                // calls setHasMoreDataToLoad(true).
                loadMoreHelper.setHasMoreDataToLoad(false);
                if (null != listener) {
                    listener.onEndOfPage(result);
                }
            }
            if (null != listener) {
                Logger2.debug("d;;BasePaginateRepoFragment", "Loaded page: " + getCurrentPage());

                listener.onPageLoaded(result, getCurrentPage());
            }
        }
    }

    protected abstract void loadFirstPage();
    protected abstract void loadNextPage();

    protected int getCurrentPage() {
        return currentPage;
    }

    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(true);
        if (null != getViewModel()) {
            // Resetting to -1 makes a later onLoadMore request the first page again if this
            // refresh hasn't yet produced a result.
            currentPage = -1;
            loadFirstPage();
        }
    }

    @Override
    public void onLoadMore() {
        // Nothing happens while a page is in flight, after the end is reached, or when there is no
        // view model. A negative page index means nothing has loaded yet.
        if (!isLoading() && !hasLoadedAllItems() && getViewModel() != null) {
            if (getCurrentPage() >= 0) {
                loadNextPage();
            } else {
                loadFirstPage();
            }
        }
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean hasLoadedAllItems() {
        return endOfPage;
    }

    /**
     * An inner, non-static class whose callbacks are empty by default, so callers override only
     * the events they need. T must extend the fragment's result type.
     */
    public class PaginateListener<T extends TRepoResults> {
        public void onSelectedUpdated(T results) { }
        public void onLoading(T results) { }
        public void onPageLoaded(T results, int page) { }

        public void onUpdated(T results) { }

        public void onNoUpdate(T results) { }

        public void onError(T results) { }

        public void onEmpty(T results) { }

        public void onEndOfPage(T results) { }
    }
}
