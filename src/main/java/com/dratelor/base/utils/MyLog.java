/*
 * Thin wrappers over android.util.Log, where the one-argument i and e use the fixed tag MyLog.
 * String.valueOf turns a null message into the text null before it is logged.
 */
package com.dratelor.base.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class MyLog {

    private static final String DEFAULT_TAG = "MyLog";

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
