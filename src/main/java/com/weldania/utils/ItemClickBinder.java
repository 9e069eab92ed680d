/*
 * Two listener objects are shared by every row: each looks up the tapped view's holder in the list
 * and passes its adapter position to the current item listener. Rows receive these objects in two
 * ways: every row on screen when a listener is set, and each later row when it attaches. Setting
 * listeners before or after the list fills therefore both work. The binder is stored on the
 * RecyclerView under R.id.item_click_binder, which keeps a second attach listener from being added
 * and keeps the binder alive as long as the list.
 */
package com.weldania.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.weldania.R;

/**
 * Item click and long-click listeners for a RecyclerView, which has none of its own. One binder is
 * kept per list in a view tag, so attach returns the same binder however often it is called. Each
 * row gets the listeners when it is attached to the list, and the position passed on is the row's
 * adapter position, which is -1 while the row is being removed.
 */
public class ItemClickBinder {

    private final RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The field is read at click time, so a listener swapped in later also reaches rows
            // that are already bound.
            if (onItemClickListener != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
                // A position of -1 must not be used as an index into the adapter's data.
                onItemClickListener.onItemClicked(recyclerView, holder.getAdapterPosition(), v);
            }
        }
    };

    private final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (onItemLongClickListener != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
                // The listener's return value decides whether the long press is consumed; false
                // lets a normal click follow it.
                return onItemLongClickListener.onItemLongClicked(recyclerView, holder.getAdapterPosition(), v);
            }
            return false;
        }
    };

    /**
     * Private so that attach, which checks the tag first, is the only way in; that keeps a single
     * attach-state listener on each list.
     */
    private ItemClickBinder(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setTag(R.id.item_click_binder, this);
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                bindRow(view);
            }

            // Detached rows keep their listeners, and a recycled row is bound again when it next
            // attaches.
            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public static ItemClickBinder attach(RecyclerView recyclerView) {
        ItemClickBinder binder = (ItemClickBinder) recyclerView.getTag(R.id.item_click_binder);
        if (binder == null) {
            binder = new ItemClickBinder(recyclerView);
        }
        return binder;
    }

    public ItemClickBinder setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        bindAttachedRows();
        return this;
    }

    public ItemClickBinder setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
        bindAttachedRows();
        return this;
    }

    /**
     * Rows already shown when a listener is set get it here; later rows get it on attach.
     */
    private void bindAttachedRows() {
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            bindRow(recyclerView.getChildAt(i));
        }
    }

    private void bindRow(View row) {
        // Only listeners that are set get installed. Setting a listener to null leaves the shared
        // object on rows already bound; it then does nothing on a click and returns false on a
        // long press.
        if (onItemClickListener != null) {
            row.setOnClickListener(clickListener);
        }
        if (onItemLongClickListener != null) {
            row.setOnLongClickListener(longClickListener);
        }
    }

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClicked(RecyclerView recyclerView, int position, View v);
    }
}
