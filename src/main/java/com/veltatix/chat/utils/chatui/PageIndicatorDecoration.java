/*
 * Draws a row of page dots under a horizontally paged RecyclerView and reserves room for them.
 * getItemOffsets adds a fixed bottom padding to every item. onDraw centres the dots in that strip
 * and paints all itemCount dots light gray. It then paints the dot for the page holding the first
 * visible item dark gray, treating each page as columnCount items.
 */
package com.veltatix.chat.utils.chatui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.veltatix.chat.watsup.R;

public class PageIndicatorDecoration extends RecyclerView.ItemDecoration {
    /**
     * Read once from the system resources when the class loads; every size below is a dp value
     * multiplied by it.
     */
    private static final float density = Resources.getSystem().getDisplayMetrics().density;

    private final float strokeWidth;
    private final float dotDiameter;
    private final float dotSpacing;
    private final Paint paint;
    /**
     * Height of the strip reserved under each item; the dots are drawn half of it above the
     * parent's bottom edge.
     */
    private final int bottomPadding = (int) (16 * density);
    private Context context;
    private int itemCount;
    private int columnCount;

    public PageIndicatorDecoration(Context context, int itemCount, int columnCount) {
        strokeWidth = 4 * density;
        dotDiameter = 4 * density;
        dotSpacing = 8 * density;

        paint = new Paint();
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        this.itemCount = itemCount;
        this.columnCount = columnCount;
        this.context = context;
    }

    private void drawInactiveDots(Canvas c, float sx, float sy, int itemCount) {
        // width of item indicator including its spacing
        final float itemWidth = dotDiameter + dotSpacing;

        float currentX = sx;

        paint.setColor(context.getResources().getColor(R.color.color_light_gray));

        for (int i = 0; i < itemCount; i++) {
            c.drawCircle(currentX, sy, dotDiameter / 2.0f, paint);
            currentX += itemWidth;
        }
    }

    private void drawActiveDot(Canvas c, float sx, float sy, int activeItem) {
        final float itemWidth = dotDiameter;
        paint.setColor(context.getResources().getColor(R.color.color_dark_gray));
        // Same step of spacing plus diameter as drawInactiveDots, so the highlight lands exactly
        // on the activeItem-th gray dot.
        float highlightPosition = sx + activeItem * (dotSpacing + itemWidth);
        c.drawCircle(highlightPosition, sy, dotDiameter / 2.0f, paint);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        // center horizontally, calculate width and subtract half from center
        float totalLength = dotDiameter * itemCount;
        float paddingBetweenItems = Math.max(0, itemCount - 1) * dotSpacing;
        float indicatorTotalWidth = totalLength + paddingBetweenItems;
        // With density 2 and itemCount 3: dots 8 px, gaps 16 px, total 24 + 32 = 56 px, so on a
        // 1080 px parent the row starts at x = 512.
        float indicatorStartX = (parent.getWidth() - indicatorTotalWidth) / 2F;
        float indicatorPosY = parent.getHeight() - bottomPadding / 2F;

        drawInactiveDots(c, indicatorStartX, indicatorPosY, itemCount);

        // find active page (which should be highlighted)
        int activePosition = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        // The cast above needs a LinearLayoutManager or a subclass such as GridLayoutManager, or
        // it throws ClassCastException; with no visible item only the gray dots are drawn.
        if (activePosition == RecyclerView.NO_POSITION) {
            return;
        }
        // Integer division maps an item to its page, e.g. first visible position 7 with
        // columnCount 4 highlights dot 1.
        int active = activePosition / columnCount;

        drawActiveDot(c, indicatorStartX, indicatorPosY, active);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = bottomPadding;
    }
}
