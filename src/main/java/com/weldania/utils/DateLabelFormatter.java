/*
 * Builds chat date labels from microsecond epochs. formatDateLabel shows a clock time for today, a
 * localized "yesterday" string for yesterday, and month plus year otherwise, using isSameDay for
 * the day checks and DateTimeFormatter.pickTimeFormat for the time pattern.
 */
package com.weldania.utils;

import android.content.Context;
import android.text.format.DateFormat;

import com.weldania.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateLabelFormatter {


    /**
     * epoch is in microseconds, but the result is midnight of that local day in milliseconds.
     */
    public long startOfDay(long epoch) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(epoch/1000);
        cal.set(Calendar.HOUR_OF_DAY, 0); //set hours to zero
        cal.set(Calendar.MINUTE, 0); // set minutes to zero
        cal.set(Calendar.SECOND, 0); //set seconds to zero
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    public String formatDateLabel(Context context, long epoch) {
        String time = null;
        Date date = new Date(epoch / 1000);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // Calendar.HOUR is the 0–11 hour, so 14:30 yields 2 and picks the zero-padded "hh:mm aa"
        // pattern, giving "02:30 PM" on a 12-hour device.
        int hour = calendar.get(Calendar.HOUR);
        int twentyFourHour = 12;

        if (DateFormat.is24HourFormat(context)) {
            twentyFourHour = 24;
        }
        SimpleDateFormat groupFormat = new SimpleDateFormat("MMM yyyy",Locale.getDefault());
        DateTimeFormatter dateTimeFormatter = new DateTimeFormatter();
        SimpleDateFormat sdf2 = dateTimeFormatter.pickTimeFormat(twentyFourHour, hour);

        // This month-year label, such as "Jan 2021", is returned for any day earlier than
        // yesterday.
        String format = groupFormat.format(date.getTime());
        time = sdf2.format(date.getTime());
        String today = "today";

        String yesterday = "yesterday";
        // The epoch is converted to milliseconds here because isSameDay expects milliseconds.
        if (isSameDay(epoch / 1000, today)) {
            return time;
        }
        if (isSameDay(epoch / 1000, yesterday)) {
            format = context.getString(R.string.yesterday_upper);
        }
        return format;
    }


    /**
     * Any day value other than "yesterday" is compared with today. Both dates are formatted as
     * yyyy/MM/dd and parsed back, which removes the time of day, so two moments on the same local
     * calendar day compare equal.
     */
    public boolean isSameDay(long epoch, String day) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd",Locale.getDefault());
        Calendar calendar = Calendar.getInstance();

        if (day.equals("yesterday")) {
            calendar.add(Calendar.DATE, -1);
        }

        try {
            Date date1 = df.parse(df.format(calendar.getTime()));
            Date date2 = df.parse(df.format(new Date(epoch)));
            return date1.equals(date2);

        } catch (ParseException e) {
            Logger2.logException(e);
        }
        return false;
    }
}
