/*
 * Checks the date and time formatters against times built from the current clock and the default
 * time zone. Each test builds a Calendar, turns it into microseconds with micros, and compares the
 * formatter's output. The 12/24-hour setting is written into Settings.System before the assertions
 * that depend on it, so the order of the lines matters.
 */
package com.weldania.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chat list's date labels; the app keeps message times in microseconds. */
@RunWith(RobolectricTestRunner.class)
public class DateLabelsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static long micros(Calendar calendar) {
        // Milliseconds times 1000; for example, 1,000 ms gives 1,000,000.
        return calendar.getTimeInMillis() * 1000;
    }

    /**
     * Seconds and milliseconds are zeroed so that startOfDay can be compared exactly; hour and
     * minute are local time on the date that many days before today.
     */
    private static Calendar daysAgoAt(int days, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -days);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    @Test
    public void labelShowsTheTimeTodayYesterdayThenMonthAndYear() {
        Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, "24");
        DateLabelFormatter formatter = new DateLabelFormatter();
        assertEquals("09:05", formatter.formatDateLabel(context, micros(daysAgoAt(0, 9, 5))));
        assertEquals("21:30", formatter.formatDateLabel(context, micros(daysAgoAt(0, 21, 30))));
        // 23:59 yesterday is the latest moment that still counts as yesterday.
        assertEquals("Yesterday", formatter.formatDateLabel(context, micros(daysAgoAt(1, 23, 59))));
        Calendar old = Calendar.getInstance();
        old.set(2019, Calendar.MARCH, 5, 10, 0);
        // Seconds and milliseconds keep their current values here, which the month-and-year label
        // does not show.
        assertEquals("Mar 2019", formatter.formatDateLabel(context, micros(old)));

        Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, "12");
        // With "12" the label becomes h:mm AM/PM, with no leading zero on the hour.
        assertEquals("10:15 AM", formatter.formatDateLabel(context, micros(daysAgoAt(0, 10, 15))));
    }

    @Test
    public void startOfDayIsLocalMidnightInMilliseconds() {
        // startOfDay takes microseconds but returns milliseconds, namely local midnight of that
        // day.
        assertEquals(daysAgoAt(3, 0, 0).getTimeInMillis(), new DateLabelFormatter().startOfDay(micros(daysAgoAt(3, 17, 42))));
    }

    @Test
    public void longDateAndRelativeTimeTakeMicroseconds() {
        Calendar day = Calendar.getInstance();
        day.set(2024, Calendar.JULY, 4, 12, 0);
        assertEquals("July 04, 2024", new LongDateFormatter().formatLongDate(micros(day)));

        Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, "12");
        long threeMinutesAgo = System.currentTimeMillis() - 3 * 60_000;
        // Matched with contains because the relative text may have words around the clock time.
        // For example, three minutes before 14:07 must contain "2:04".
        String relative = new RelativeTimeFormatter().formatRelative(context, threeMinutesAgo * 1000);
        String clock = new java.text.SimpleDateFormat("h:mm", java.util.Locale.US).format(new java.util.Date(threeMinutesAgo));
        assertTrue(relative, relative.contains(clock));
    }
}
