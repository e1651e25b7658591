/*
 * Reorders a year-month-day string into month-day-year with US formatting, and returns the input
 * unchanged when it does not parse.
 */
package com.dratelor.commons;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 日期格式转换
 */
public class DateTimeUtil {

    /**
     * 把 yyyy-MM-dd 形式的日期(如相册文件夹名)转成英文习惯的 MM-dd-yyyy，不是这种形式时原样返回
     */
    public static String parseFormat(String date) {
        SimpleDateFormat from = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Strict parsing rejects values such as month 13 instead of rolling them over, so such
        // strings come back unchanged.
        from.setLenient(false);
        try {
            return new SimpleDateFormat("MM-dd-yyyy", Locale.US).format(from.parse(date));
        } catch (ParseException e) {
            return date;
        }
    }
}
