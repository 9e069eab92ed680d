package com.veltatix.chat.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * TextView that shows a few lines while collapsed and the whole text once expanded. The line
 * limit only clips the height, so getLineCount() still counts every line of the text.
 */
public class ExpandableTextView extends AppCompatTextView {

    /**
     * Collapsed line count when the layout sets no android:maxLines.
     */
    private static final int DEFAULT_COLLAPSED_LINES = 4;

    private int collapsedLines;
    private boolean expanded;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A maxLines from the layout becomes the collapsed size; without one the view starts
        // at four lines.
        int layoutMaxLines = getMaxLines();
        collapsedLines = layoutMaxLines > 0 && layoutMaxLines != Integer.MAX_VALUE
                ? layoutMaxLines : DEFAULT_COLLAPSED_LINES;
        setMaxLines(collapsedLines);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        expanded = true;
        setMaxLines(Integer.MAX_VALUE);
    }

    public void collapse() {
        expanded = false;
        setMaxLines(collapsedLines);
    }
}
