// Stand-in for the support library's EmojiCompat edit text (android.support.text.emoji.widget,
// support-emoji-appcompat), which no registry here serves. Without an emoji font (see
// EmojiCompat) it is an AppCompatEditText that shows text as it is.
package android.support.text.emoji.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class EmojiAppCompatEditText extends AppCompatEditText {

    public EmojiAppCompatEditText(Context context) {
        super(context);
    }

    public EmojiAppCompatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiAppCompatEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
