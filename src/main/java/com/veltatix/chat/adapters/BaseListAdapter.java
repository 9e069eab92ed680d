/*
 * Generic RecyclerView adapter base that holds the row list, the context and one LayoutInflater
 * built from that context. The methods that change the list are split into silent ones (setItems,
 * addItems, setItem) and one that redraws (updateItemAt). refresh and notifyRangeChanged expose
 * the notify calls, so a caller can make several silent edits and then redraw once.
 */
package com.veltatix.chat.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters fed page by page: it keeps the rows, the context and an inflater.
 * Subclasses create and bind the view holders.
 */
public abstract class BaseListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Starts empty so getItemCount works before any setItems. getItems returns this live list, not
     * a copy.
     */
    private List<T> items = new ArrayList<>();

    public BaseListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public Context getContext() {
        return context;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * The rows are copied, so later addItems calls do not change the caller's list. The adapter is
     * not notified; call refresh for that.
     */
    public void setItems(List<T> items) {
        this.items = new ArrayList<>(items);
    }

    /**
     * Appends without notifying the adapter.
     */
    public void addItems(List<T> items) {
        // A null argument throws here, and an empty list adds nothing.
        this.items.addAll(items);
    }

    /**
     * Replaces one row without notifying the adapter.
     */
    public void setItem(T item, int position) {
        // An out-of-range position throws IndexOutOfBoundsException. The list size never changes
        // here.
        items.set(position, item);
    }

    /**
     * Replaces one row and redraws it.
     */
    public void updateItemAt(int position, T item) {
        items.set(position, item);
        notifyItemChanged(position);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void notifyRangeChanged(int positionStart, int itemCount) {
        // Redraws itemCount rows starting at positionStart without touching the data. For example,
        // (2, 3) redraws rows 2 to 4.
        notifyItemRangeChanged(positionStart, itemCount);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
