/*
 * Shortens counts for display with a k or m suffix.
 */
package com.veltatix.chat.utils;

import java.text.DecimalFormat;

public class CountFormatter {
    private String formatWithSuffix(int count) {
        String suffix = "";

        // Division truncates: 23999 gives "23k" and 2500000 gives "2m". 9999 stays "9,999",
        // because k starts at 10000.
        if (count >= 1000000) {
            suffix = "m";
            count = count / 1000000;
        } else if (count >= 10000) {
            suffix = "k";
            count = count / 1000;
        }

        return new DecimalFormat("#,###,###").format(count) + suffix;
    }

    /*for 10k? 23k? 156?*/
    public String formatCount(int count) {
        return formatWithSuffix(count);
    }
}
