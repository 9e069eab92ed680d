/*
 * A LinearLayoutManager that sizes the RecyclerView to its content when a measure spec is not
 * EXACTLY. onMeasure seeds the shared static size cache, then measureWrappedContent measures items
 * one by one into that cache and sums them along the scroll axis. If the sum stays below the
 * parent size, applyMeasuredSize sets the wrapped size. Otherwise the normal LinearLayoutManager
 * measurement runs. The cache is static, so every instance shares it, and setOrientation resets
 * it.
 */
package com.veltatix.chat.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class WrapContentLayoutManager extends WrapContentLayoutInit {
    public WrapContentLayoutManager(Context context) {
        super(context);
    }

    private int measureWrappedContent(RecyclerView.State state, RecyclerView.Recycler recycler, int widthSpec, int heightSpec) {
        boolean isVertical = getOrientation() == VERTICAL;
        int count = state.getItemCount();
        int availCount = getItemCount();
        int mSpec = getUnspecifiedSpec();
        int wSize = View.MeasureSpec.getSize(widthSpec);
        int hSize = View.MeasureSpec.getSize(heightSpec);
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int childWidth = 0;
        int childHeight = 0;
        boolean widthExact = widthMode == View.MeasureSpec.EXACTLY;
        boolean heightExact = heightMode == View.MeasureSpec.EXACTLY;

        // The loop sums item sizes along the scroll axis and takes the cross-axis size from item
        // 0. Example: vertical, hSize 500, items 120 tall: after five items the sum is 600, so the
        // loop stops and 600 is not below 500. With three items the sum is 360, which fits.
        for (int m = 0; m < availCount; ++m) {
            if (isVertical) {
                //Vertical measure
                measureChildIfVisible(sizeLocked, m, count, wSize, mSpec, recycler);
                // When the size is locked or m is past the state's count, the cache is not
                // refreshed. The previous cached value, possibly the seeded default of 100, is
                // added again.
                childHeight += getCachedSize(1);
                if (m == 0) {
                    childWidth = getCachedSize(0);
                }
            } else {
                //Horizontal measure
                if (!sizeLocked && m < count) {
                    measureChild(recycler, m, mSpec, hSize, getCacheArray());
                }
                childWidth += getCachedSize(0);
                if (m == 0) {
                    childHeight = getCachedSize(1);
                }
            }
            // The loop stops once either total reaches the parent size. With hSize 0 (for example
            // under UNSPECIFIED) it stops after the first item.
            if (childWidth >= wSize || childHeight >= hSize) {
                break;
            }
        }
        // Returns 0 after applying the wrapped size when content fits along the scroll axis, or 1
        // when it does not.
        return checkMeasureDone(isVertical, childHeight, hSize, wSize, widthExact, heightExact, childWidth);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int mWidthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        boolean widthExact = mWidthMode == View.MeasureSpec.EXACTLY;
        boolean heightExact = heightMode == View.MeasureSpec.EXACTLY;
        int mSpec = getUnspecifiedSpec();
        // When both specs are EXACTLY, the size is already fixed and the wrapping pass is skipped.
        if (!widthExact || !heightExact) {
            boolean isVertical = getOrientation() == VERTICAL;
            initCachedSizes(widthSize, heightSize, isVertical);
            // Clearing the recycler drops scrapped views before items are fetched and measured one
            // by one.
            recycler.clear();
            // the default measurement runs only when the content does not fit
            boolean measureDone = measureWrappedContent(state, recycler, widthSpec, heightSpec) == 1;
            // The flag is true when measureWrappedContent returned 1, meaning the content reached
            // the parent size, and only then does the default measurement run.
            if (measureDone) {
                super.onMeasure(recycler, state, widthSpec, heightSpec);
                return;
            } else {
                return;
            }
        }
        super.onMeasure(recycler, state, widthSpec, heightSpec);
    }

    @Override
    public void setOrientation(int orientation) {
        // Zeroing both cache slots makes initCachedSizes re-seed them for the new orientation on
        // the next measure. Setting the same orientation keeps the cache.
        if (getOrientation() != orientation) {
            setCachedSize(0, 0);
            setCachedSize(1, 0);
        }
        super.setOrientation(orientation);
    }
}
