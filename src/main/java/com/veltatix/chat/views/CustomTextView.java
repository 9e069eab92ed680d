/*
 * TextView subclass whose attribute constructors hand the layout attributes to TypefaceUtils after
 * the base setup has run.
 */
package com.veltatix.chat.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.veltatix.chat.utils.TypefaceUtils;

/**
 * TextView that takes its font from the CustomWidget attribute of the layout, like CustomEditText.
 */
public class CustomTextView extends AppCompatTextView {

    /**
     * Created from code there are no attributes, so the default typeface is kept.
     */
    public CustomTextView(Context context) {
        super(context);
    }

    /**
     * The constructor used when the view is inflated from XML.
     */
    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypefaceUtils.applyTypeface(this, context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypefaceUtils.applyTypeface(this, context, attrs);
    }
}
