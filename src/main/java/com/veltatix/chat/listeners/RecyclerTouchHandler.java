/*
 * Reports which RecyclerView item lies under the finger while it drags. Every intercepted touch is
 * fed to a gesture detector, whose onScroll callback looks up the child at the current point and
 * passes it, with its adapter position, to ItemClickListener, once for each scroll event.
 */
package com.veltatix.chat.listeners;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerTouchHandler implements RecyclerView.OnItemTouchListener
{
    private ItemClickListener listener;
    private GestureDetectorCompat gestureDetector;

    public RecyclerTouchHandler(final Context context, final RecyclerView recyclerView, final ItemClickListener listener)
    {
        this.listener = listener;

        gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY)
            {
                // event2 is the latest move event, so the lookup follows the finger; childView is
                // null when no child lies under that point, and the listener is still called.
                View childView = recyclerView.findChildViewUnder(event2.getX(), event2.getY());
                int childPosition = recyclerView.getChildAdapterPosition(childView);

                RecyclerTouchHandler.this.listener.onItemClick(childView, childPosition);
                return super.onScroll(event1, event2, distanceX, distanceY);
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e)
    {
        gestureDetector.onTouchEvent(e);
        // Returning false never claims the gesture, so the RecyclerView keeps scrolling and its
        // children still receive their touches.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e)
    {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept)
    {

    }

    public interface ItemClickListener
    {
        void onItemClick(View view, int position);
    }
}
