/*
 * Derives language and region codes from the system locale and a stored location country, and
 * keeps two cloud SDK entry points that report that no SDK is present.
 */
package com.dratelor.commons;

import android.content.Context;
import android.text.TextUtils;

import com.dratelor.base.utils.MySharedPreference;

import java.util.Locale;

/**
 * 语言、地区等配置
 */
public class ConfigUtil {

    /**
     * 当前语言：1 简体中文，2 英文(及其他)，3 繁体中文
     */
    public static int getLanguage() {
        Locale locale = CommonUtil.getContext().getResources().getConfiguration().locale;
        // Any non-zh locale counts as 2. Within zh, TW, HK, MO or the Hant script give 3, so zh-CN
        // gives 1 and zh-TW gives 3.
        if (!"zh".equals(locale.getLanguage())) {
            return 2;
        }
        String country = locale.getCountry();
        if ("TW".equals(country) || "HK".equals(country) || "MO".equals(country)
                || "Hant".equals(locale.getScript())) {
            return 3;
        }
        return 1;
    }

    /**
     * 新浪定位得到的地区：0 中国大陆，1 其他。没有定位结果时按系统地区判断
     */
    public static int getSinaRegion() {
        String country = MySharedPreference.getString("SINA_COUNTRY");
        if (TextUtils.isEmpty(country)) {
            // With no stored country the system country decides: CN gives 0, anything else gives
            // 1.
            return "CN".equals(Locale.getDefault().getCountry()) ? 0 : 1;
        }
        // A stored name starting with 中国 counts as mainland unless it also names Hong Kong, Macao
        // or Taiwan; for example, 中国香港 gives 1.
        if (country.startsWith("中国") && !country.contains("香港") && !country.contains("澳门")
                && !country.contains("台湾")) {
            return 0;
        }
        return 1;
    }

    /**
     * 云存储 SDK 版本。本版本没有云存储 SDK，返回空串
     */
    public static String getCloudJniVersion() {
        return "";
    }

    /**
     * 初始化云存储 SDK。本版本没有云存储 SDK，返回 false(未初始化)
     */
    public static boolean initCloudSDK(Context context) {
        return false;
    }
}
