/*
 * Adds no behaviour: each constructor passes straight to FloatingActionButton, so the button looks
 * and acts exactly like the library one.
 */
package com.veltatix.chat.views;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;

/**
 * Floating action button used in layouts under the app's own view name.
 */
public class CustomFloatingButton extends FloatingActionButton {

    public CustomFloatingButton(Context context) {
        super(context);
    }

    /**
     * The constructor used when the view is inflated from XML.
     */
    public CustomFloatingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFloatingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
