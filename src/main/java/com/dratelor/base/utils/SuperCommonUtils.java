/*
 * Logs an exception's full stack trace at error level under the given tag.
 */
package com.dratelor.base.utils;

import android.util.Log;

/**
 * 通用工具
 */
public class SuperCommonUtils {

    /**
     * 打印异常堆栈
     */
    public static void printError(String tag, Exception e) {
        Log.e(tag, Log.getStackTraceString(e));
    }
}
