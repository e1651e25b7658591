/*
 * Static helpers: locale checks built on ConfigUtil, debug and version lookups through the package
 * manager, and parsing of device numbers and device key=value messages. The context for these
 * lookups comes from the running application object through getContext.
 */
package com.dratelor.commons;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.dratelor.base.utils.MyLog;
import com.spinytech.macore.MaApplication;

import java.util.HashMap;
import java.util.Locale;

/**
 * 通用工具
 */
public class CommonUtil {

    /**
     * 是否为中国大陆的简体中文用户
     */
    public static boolean isUseSimplifiedInChina(Context context) {
        // Requires both a zh locale outside TW/HK/MO/Hant and a stored or system region in
        // mainland China.
        return ConfigUtil.getLanguage() == 1 && ConfigUtil.getSinaRegion() == 0;
    }

    public static void printError(String tag, Exception e) {
        MyLog.e(tag, String.valueOf(e));
    }

    /**
     * 是否为可调试的版本
     */
    public static boolean isDebug() {
        ApplicationInfo info = getContext().getApplicationInfo();
        // Tests the debuggable bit in the application's flags.
        return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getVersionName() {
        Context context = getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string if the app's own package cannot be resolved.
            return "";
        }
    }

    /**
     * 云视通号的组号，即号码开头的字母，如 A361 的组号为 A
     */
    public static String getGroup(String fullNo) {
        if (fullNo == null) {
            return "";
        }
        int i = 0;
        // Stops at the first non-letter or at the end, so a number of only letters is returned
        // whole and one starting with a digit gives an empty group.
        while (i < fullNo.length() && Character.isLetter(fullNo.charAt(i))) {
            i++;
        }
        return fullNo.substring(0, i).toUpperCase(Locale.US);
    }

    /**
     * 解析设备私有信息 "key=value;key=value;" 为键值表
     */
    public static HashMap<String, String> filterSpecialMsg(String msg) {
        HashMap<String, String> map = new HashMap<>();
        // msg must not be null. Items without '=' or starting with it are skipped, and a later
        // duplicate key overwrites an earlier one; for example, "a=1; b = 2;c" gives a=1 and b=2.
        for (String item : msg.split(";")) {
            int eq = item.indexOf('=');
            if (eq > 0) {
                map.put(item.substring(0, eq).trim(), item.substring(eq + 1).trim());
            }
        }
        return map;
    }

    static Context getContext() {
        return MaApplication.getMaApplication();
    }
}
