/*
 * Counts the whole days from a given date to the current time.
 */
package util;

import java.util.Calendar;

/**
 * 日期工具
 */
public class DateUtil {

    /**
     * 从 year-month-day (month 从 1 开始) 到今天经过的天数
     */
    public static String getDaysSince(int year, int month, int day) {
        Calendar start = Calendar.getInstance();
        // clear() zeroes every field, so the start is midnight of that day in the default time
        // zone.
        start.clear();
        start.set(year, month - 1, day);
        // Integer division drops the remainder, so 36 elapsed hours give "1". A date still in the
        // future gives a negative count.
        long days = (System.currentTimeMillis() - start.getTimeInMillis()) / (24L * 60 * 60 * 1000);
        return String.valueOf(days);
    }
}
