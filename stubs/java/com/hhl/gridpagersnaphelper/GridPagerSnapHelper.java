// Stand-in for the grid pager snap helper library (com.hhl.gridpagersnaphelper), which no registry
// here serves: a SnapHelper that makes a grid scroll by whole pages of row x column cells. After a
// fling or drag it settles on the start of the page in the fling's direction, or of the nearest
// page.
package com.hhl.gridpagersnaphelper;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;

public class GridPagerSnapHelper extends SnapHelper {

    private int row = 1;
    private int column = 1;

    public GridPagerSnapHelper setRow(int row) {
        this.row = row;
        return this;
    }

    public GridPagerSnapHelper setColumn(int column) {
        this.column = column;
        return this;
    }

    private int pageSize() {
        return Math.max(1, row * column);
    }

    private static int start(RecyclerView.LayoutManager layoutManager, View view) {
        return layoutManager.canScrollHorizontally()
                ? layoutManager.getDecoratedLeft(view) - layoutManager.getPaddingLeft()
                : layoutManager.getDecoratedTop(view) - layoutManager.getPaddingTop();
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int distance = start(layoutManager, targetView);
        return layoutManager.canScrollHorizontally() ? new int[]{distance, 0} : new int[]{0, distance};
    }

    /** The first cell of the page whose start is nearest the list's start. */
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        View nearest = null;
        int nearestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            if (layoutManager.getPosition(child) % pageSize() != 0) {
                continue;
            }
            int distance = Math.abs(start(layoutManager, child));
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = child;
            }
        }
        return nearest;
    }

    /** The first cell of the next page for a forward fling, else of the page now at the start. */
    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        int itemCount = layoutManager.getItemCount();
        if (itemCount == 0) {
            return RecyclerView.NO_POSITION;
        }
        View first = null;
        int firstStart = Integer.MAX_VALUE;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            int childStart = start(layoutManager, child);
            if (childStart < firstStart) {
                firstStart = childStart;
                first = child;
            }
        }
        if (first == null) {
            return RecyclerView.NO_POSITION;
        }
        int page = layoutManager.getPosition(first) / pageSize();
        int velocity = layoutManager.canScrollHorizontally() ? velocityX : velocityY;
        if (velocity > 0) {
            page++;
        }
        int target = page * pageSize();
        return Math.min(target, (itemCount - 1) / pageSize() * pageSize());
    }
}
