/*
 * Caps input length in code points, so a surrogate-pair emoji counts as one.
 */
package com.veltatix.chat.utils;

import android.text.InputFilter;
import android.text.Spanned;

public class MaxLengthFilter implements InputFilter {
    private int maxLength;

    public MaxLengthFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // keep is the room left once the replaced range is removed. Example: with max 10, nine in
        // the field and nothing replaced, keep is 1, so pasting 2 code points is rejected whole
        // (empty return), not cut.
        int keep = maxLength - (EmojiKeyboard.countCodePoints(String.valueOf(dest)) - EmojiKeyboard.countCodePoints(String.valueOf(dest.subSequence(dstart, dend))));
        return (EmojiKeyboard.countCodePoints(String.valueOf(source.subSequence(start, end))) > keep ? "" : source);
    }
}
