/*
 * TextureView that can shrink its measured size to a set width-to-height ratio. setAspectRatio
 * stores the ratio and requests a layout. onMeasure then fits the largest box of that ratio inside
 * the offered size, keeping one side and cutting the other.
 */
package com.veltatix.chat.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class AutoFitTextureView extends TextureView {

    private int ratioWidth = 0;
    private int ratioHeight = 0;

    public AutoFitTextureView(Context context) {
        this(context, null);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only the proportion matters, so 4,3 and 1600,1200 give the same result. A zero in either
     * value turns the ratio off.
     */
    public void setAspectRatio(int width, int height) {
        if (width < 0 || height < 0)
            throw new IllegalArgumentException("Size cannot be negative.");
        ratioWidth = width;
        ratioHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasure, int heightMeasure) {
        super.onMeasure(widthMeasure, heightMeasure);
        int width = MeasureSpec.getSize(widthMeasure);
        int height = MeasureSpec.getSize(heightMeasure);
        if (ratioWidth != 0 && ratioHeight != 0) {
            // The check asks whether the full width is narrower than the ratio needs at full
            // height. For a 4:3 ratio offered 1080×1920, 1920*4/3 = 2560 > 1080, so the width
            // stays and the height becomes 1080*3/4 = 810. If offered 1920×1080, 1440 is not above
            // 1920, so the size is 1440×1080. Integer division truncates.
            if (width < height * ratioWidth / ratioHeight) {
                setMeasuredDimension(width, width * ratioHeight / ratioWidth);
            } else {
                setMeasuredDimension(height * ratioWidth / ratioHeight, height);
            }
        } else {
            setMeasuredDimension(width, height);
        }
    }

}
