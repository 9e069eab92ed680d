/*
 * Formats a microsecond epoch as a long date with full month name, two-digit day and four-digit
 * year, in the default locale.
 */
package com.weldania.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LongDateFormatter {

    public String formatLongDate(long epoch) {
        Date date = new Date(epoch / 1000);
        SimpleDateFormat sdf3 = new SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault());
        return sdf3.format(date.getTime());
    }

}
