/*
 * Edit text that, when built from XML, applies a typeface from the attributes and then re-sets its
 * text. Its setText override wraps any non-null text in a new spannable builder and ignores null.
 * It also lets back-key releases pass to the input method without the superclass's
 * pre-input-method handling.
 */
package com.veltatix.chat.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TextView;

import com.weldania.R;
import com.veltatix.chat.utils.TypefaceUtils;

public class CustomEditText extends android.support.v7.widget.AppCompatEditText {

    public CustomEditText(Context context) {
        // The code-only constructor skips the typeface and the text re-set.
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypefaceUtils.applyTypeface(this, context, attrs);
        applyEmojiStyle(attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypefaceUtils.applyTypeface(this, context, attrs);
        applyEmojiStyle(attrs);
    }


    private void applyEmojiStyle(AttributeSet attrs) {
        // The Emojicon attributes are obtained and recycled without reading any value.
        TypedArray array =
                getContext().obtainStyledAttributes(attrs, R.styleable.Emojicon);
        array.recycle();

        CharSequence text = getText();
        // TextView.setText(CharSequence) calls the two-argument setText, so the current text
        // passes again through the override below.
        setText(text);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // Returning false marks the key as not consumed, so the input method and normal
            // dispatch still receive the back release.
            return false;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Null leaves the current text unchanged instead of clearing it, so clearing needs an
        // empty string. Non-null text is copied with its spans into a new builder.
        if (text != null) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            super.setText(builder, type);
        }
    }
}
