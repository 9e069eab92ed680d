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
    public int a(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return b(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean b(RecyclerView recyclerView, RecyclerView.ViewHolder source,
                     RecyclerView.ViewHolder target) {
        listener.onItemMove(source.e(), target.e());
        return true;
    }

    @Override
    public void a(RecyclerView.ViewHolder viewHolder, int direction) {
        listener.onItemSwiped(viewHolder.e());
    }

    @Override
    public void a(Canvas c,
                  RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                  float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == 1) {
            // fade the item as it moves sideways
            float width = recyclerView.getWidth();
            float alpha = 1f - Math.abs(dX) / width;
            viewHolder.itemView.setAlpha(alpha);
        }
        super.a(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public boolean a() {
        return false;
    }

    public interface ItemTouchListener {

        void onItemSwiped(int position);

        void onItemMove(int fromPosition, int toPosition);
    }

}
