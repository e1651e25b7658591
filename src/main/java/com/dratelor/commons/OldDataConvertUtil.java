/*
 * A no-op entry point: start() performs no conversion and returns at once, so it can be called any
 * number of times.
 */
package com.dratelor.commons;

/**
 * 旧版本数据转换。本版本的设备列表和设置只有当前一种存储格式，没有需要转换的旧数据
 */
public class OldDataConvertUtil {

    public static void start() {
    }
}
