/*
 * Picks a code by the current year and month, for TacApi to fold into its request signatures. The
 * months are laid out in a fixed table from April 2017 to March 2019. Any date outside it returns
 * the initial value of code.
 */
package com.veltatix.chat.utils.tac;

import java.util.Calendar;

public class MonthlyCodeHelper {

    public static String currentMonthCode() {
        String code = "";
        // Uses the device's default time zone, so the chosen month switches at local midnight on
        // the first.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding 1 gives 1 for January through 12 for December,
        // matching the branches below.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // 2017 branches only assign code and fall through to the final return, while 2018 and 2019
        // branches return at once; either way the caller gets that branch's string.
        if (year == 2017) {
            if (month == 4) {
                code = "";
            } else if (month == 5) {
                code = "";
            } else if (month == 6) {
                code = "";
            } else if (month == 7) {
                code = "";
            } else if (month == 8) {
                code = "";
            } else if (month == 9) {


                code = "";
            } else if (month == 10) {


                code = "";
            } else if (month == 11) {


                code = "";
            } else if (month == 12) {


                code = "";
            }
        } else if (year == 2018) {
            if (month == 1) {


                return "";
            } else if (month == 2) {


                return "";
            } else if (month == 3) {


                return "";
            } else if (month == 4) {


                return "";
            } else if (month == 5) {


                return "";
            } else if (month == 6) {


                return "";
            } else if (month == 7) {


                return "";
            } else if (month == 8) {


                return "";
            } else if (month == 9) {


                return "";
            } else if (month == 10) {


                return "";
            } else if (month == 11) {


                return "";
            } else if (month == 12) {


                return "";
            }
        } else if (year == 2019) {
            if (month == 1) {


                return "";
            } else if (month == 2) {


                return "";
            } else if (month == 3) {


                return "";
            }
        }

        // Reached for every 2017 month and for any year or month without a branch, e.g. April 2019
        // or any day in 2016.
        return code;
    }

}
