/*
 * Static helpers that format the current time with a caller-supplied SimpleDateFormat pattern,
 * split a count of seconds into hours, minutes and seconds, and compare two dates by calendar day.
 * Each call builds its own formatter, so no formatter is shared between threads.
 */
package com.dratelor.base.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具
 */
public class DateUtils {

    /**
     * 按格式返回当前日期，如 "yyyy-MM-dd HH:mm:ss"
     */
    public static String getCurrentDate(String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date());
    }

    /**
     * 按格式返回当前时间，如 "yyyy-MM-dd HH:mm:ss"
     */
    public static String getCurrentTime(String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date());
    }

    /**
     * 秒数转时分秒，format 依次接收时、分、秒，如 3725 与 "%02d:%02d:%02d" 得到 "01:02:05"
     */
    public static String getTimeBySeconds(int seconds, String format) {
        // Hours do not wrap at 24: 90000 seconds gives 25, 0 and 0.
        return String.format(Locale.getDefault(), format, seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    public static boolean isTheSameDay(Date date1, Date date2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date2);
        // Both calendars use the default time zone, so one pair of instants can be the same day in
        // one zone and not in another. Comparing the year as well keeps day 5 of different years
        // apart.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }
}
