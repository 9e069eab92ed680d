/*
 * Turns ItemTouchHelper gestures on a RecyclerView into calls on an ItemTouchListener: vertical
 * drags report a from/to pair of adapter positions, horizontal swipes report the swiped position,
 * and a swiped row fades as it travels. Long press doesn't start a drag, so dragging begins only
 * when code calls the helper's startDrag.
 */
package com.veltatix.chat.utils.chatui;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class ItemTouchCallback extends ItemTouchHelper.Callback {

    private ItemTouchListener listener;

    public ItemTouchCallback(ItemTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag is allowed up and down, swipe left and right.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
                     RecyclerView.ViewHolder target) {
        // Returning true tells ItemTouchHelper the move is done, so the listener has to move the
        // item in the adapter and notify it.
        listener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) if the adapter changed since the
        // last layout.
        listener.onItemSwiped(viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(Canvas c,
                  RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                  float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // 1 is ItemTouchHelper.ACTION_STATE_SWIPE; alpha falls linearly with offset, e.g. dX =
        // -270 on a 1080 px list gives 0.75.
        if (actionState == 1) {
            // fade the item as it moves sideways
            float width = recyclerView.getWidth();
            float alpha = 1f - Math.abs(dX) / width;
            viewHolder.itemView.setAlpha(alpha);
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    public interface ItemTouchListener {

        void onItemSwiped(int position);

        void onItemMove(int fromPosition, int toPosition);
    }

}
