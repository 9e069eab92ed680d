package com.veltatix.chat.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/***
 * Extension to LinearLayout management for measurement
 */
public class WrapContentLayoutInit extends LinearLayoutManager {
    /**
     * Static, so every instance shares one cache: index 0 holds a width and index 1 a height, and
     * one manager's measurement seeds another's.
     */
    protected static final int[] sizeCache = new int[2];
    protected boolean sizeLocked;
    /**
     * Seed for the unmeasured axis in initCachedSizes; it is not a measured value.
     */
    protected int defaultSize = 100;

    public WrapContentLayoutInit(Context context) {
        super(context);
    }

    /***
     * Static function to return cache size value
     */
    protected static int getCachedSize(int index) {
        return sizeCache[index];
    }

    /***
     * Static function to set cached size value depending on index
     */
    protected static void setCachedSize(int index, int size) {
        sizeCache[index] = size;
    }

    /***
     * Static function to make measure spec with mode = 0 and with size = 0
     */
    public static int getUnspecifiedSpec() {
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    /***
     * Basic function to return array cache
     */
    protected static int[] getCacheArray() {
        return sizeCache;
    }

    /***
     * Function to apply the measured size when the content fits inside the parent view
     * @param isVertical or Horizontal
     * @param childHeight of child view
     * @param hSize of parent view
     * @param wSize of parent view
     * @param widthExact from MeasureSpec
     * @param heightExact from MeasureSpec
     * @param childWidth of child view
     * @return 0 when the measured size was applied, otherwise 1
     */
    protected int checkMeasureDone(boolean isVertical, int childHeight, int hSize, int wSize, boolean widthExact, boolean heightExact, int childWidth) {
        // Applies the size only when the summed children stay strictly below the parent size on
        // the scrolling axis; 0 means done, 1 tells the caller to fall back to the default
        // measurement. Example: vertical, hSize 1000, childHeight 600 returns 0; childHeight 1000
        // returns 1.
        if ((isVertical && childHeight < hSize) || (!isVertical && childWidth < wSize)) {
            applyMeasuredSize(widthExact, wSize, heightExact, hSize, childWidth, childHeight);
            return 0;
        } else {
            return 1;
        }
    }

    /***
     * Function to initialize cache size values
     */
    protected void initCachedSizes(int w, int h, boolean isVertical) {
        // Seeds only while both entries are 0, before the first measurement or after an
        // orientation change clears them. Vertical with w 720 gives {720, 100}.
        if ((getCachedSize(0) == 0) && (getCachedSize(1) == 0)) {
            if (isVertical) {
                setCachedSize(0, w);
                setCachedSize(1, defaultSize);
            } else {
                setCachedSize(0, defaultSize);
                setCachedSize(1, h);
            }
        }

    }

    /***
     * Function to measure the child view at a position and store its size including margins in dimensions
     */
    protected void measureChild(RecyclerView.Recycler recycler, int position, int wSize, int hSize, int[] dimensions) {
        final View v = recycler.getViewForPosition(position);
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) v.getLayoutParams();
        final int hPadding = getPaddingLeft() + getPaddingRight();
        final int vPadding = getPaddingTop() + getPaddingBottom();

        final int hMargin = params.leftMargin + params.rightMargin;
        final int vMargin = params.topMargin + params.bottomMargin;
        final int hDecoration = getRightDecorationWidth(v) + getLeftDecorationWidth(v);
        final int vDecoration = getTopDecorationHeight(v) + getBottomDecorationHeight(v);

        final int widthSpec = getChildMeasureSpec(wSize, hPadding + hMargin + hDecoration, params.width, canScrollHorizontally());
        final int heightSpec = getChildMeasureSpec(hSize, vPadding + vMargin + vDecoration, params.height, canScrollVertically());
        v.measure(widthSpec, heightSpec);

        // Sizes written here include margins; with the cache array as dimensions this overwrites
        // the shared cache.
        dimensions[0] = getDecoratedMeasuredWidth(v) + params.leftMargin + params.rightMargin;
        dimensions[1] = getDecoratedMeasuredHeight(v) + params.bottomMargin + params.topMargin;

        recycler.recycleView(v);
    }


    /***
     * Function to measure the child view at a position into the cache array,
     * unless sizes are locked or the position is outside the item count
     */
    protected void measureChildIfVisible(boolean sizeLocked, int position, int count, int widthSpec, int heightSpec, RecyclerView.Recycler recycler) {
        // When locked, or when position is at or past count, the cache keeps the last measured
        // size and the caller reuses it for this position.
        if (!sizeLocked && position < count) {
            measureChild(recycler, position, widthSpec, heightSpec, getCacheArray());
        }
    }


    /***
     * Function to set the measured size from the child size plus padding, or the parent size when exact
     * @param widthExact from MeasureSpec
     * @param wSize of parent view
     * @param heightExact from MeasureSpec
     * @param hSize of parent view
     */
    protected void applyMeasuredSize(boolean widthExact, int wSize, boolean heightExact, int hSize, int childWidth, int childHeight) {
        // A non-exact axis takes the child size plus the horizontal (or vertical) padding; an exact axis keeps
        // the parent size. Example: childWidth 300 with those summing to 32 gives 332.
        int width = !widthExact ? childWidth + getPaddingLeft() + getPaddingRight() : wSize;
        int height = !heightExact ? childHeight + getPaddingTop() + getPaddingBottom() : hSize;
        setMeasuredDimension(width, height);
    }
}
