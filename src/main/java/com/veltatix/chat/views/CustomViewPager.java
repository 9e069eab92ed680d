/*
 * Gates both touch entry points on one flag. With pagingEnabled false, the pager neither
 * intercepts nor handles touches, so no drag reaches its paging code.
 */
package com.veltatix.chat.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping between pages can be switched off. Pages can still be changed from code
 * with setCurrentItem.
 */
public class CustomViewPager extends ViewPager {

    /**
     * On by default, so the pager swipes like a plain ViewPager until setPagingEnabled(false) is
     * called.
     */
    private boolean pagingEnabled = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The flag is read on every touch event, so a change applies from the next one.
     */
    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With paging off the touch is not consumed, so it goes on to the views below.
        return pagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With paging off the children always get the touch, so they keep their own scrolling.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }
}
