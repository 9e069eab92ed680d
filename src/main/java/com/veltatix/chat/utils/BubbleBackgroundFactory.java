/*
 * Holds a Context only to read the display metrics that turn the corner radius from dp into pixels
 * for the current screen.
 */
package com.veltatix.chat.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;

/**
 * Builds the dark, half-transparent rounded background that keeps the time and status icon
 * readable where they sit on top of an image, video or map bubble.
 */
public class BubbleBackgroundFactory {

    /**
     * ARGB: black with alpha 0x66, about 40 percent opaque.
     */
    private static final int BACKGROUND_COLOR = 0x66000000;
    private static final int CORNER_RADIUS_DP = 10;

    private final Context context;

    public BubbleBackgroundFactory(Context context) {
        this.context = context;
    }

    /**
     * Each call returns a new drawable.
     */
    public Drawable create() {
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setColor(BACKGROUND_COLOR);
        // Example: 10 dp gives 30 px at density 3.0 and 20 px at density 2.0.
        background.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                CORNER_RADIUS_DP, context.getResources().getDisplayMetrics()));
        return background;
    }
}
