/*
 * A static check with the same null-or-zero-length rule as TextUtils.isEmpty; text of only spaces
 * counts as not empty.
 */
package com.weldania.xylink.utils;

/**
 * Text checks shared by the conference and web chat code.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * True for null and for text of length 0.
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
