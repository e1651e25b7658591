/*
 * Ad switches for a build without an ad SDK: resetDoor turns the stored ad-open flag off, and the
 * other two entry points do nothing.
 */
package com.dratelor.commons;

import com.dratelor.base.utils.MySharedPreference;

/**
 * 广告开关。本版本不带广告 SDK：不展示广告
 */
public class AdUtils {

    /**
     * 重置开启广告标识
     */
    public static void resetDoor() {
        MySharedPreference.putBoolean("JV_AD_OPEN", false);
    }

    /**
     * 联网广告初始化：没有广告 SDK，什么也不做
     */
    public static void initialize() {
    }

    /**
     * 统计平台下发的广告参数：没有广告，不取参数
     */
    public static void getMTAParams() {
    }
}
