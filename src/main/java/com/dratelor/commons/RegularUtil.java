/*
 * Format checks built on precompiled regular expressions for device numbers, device nicknames and
 * device hotspot names. Each check returns false for null input instead of throwing.
 * getConnectWifiSsid combines the Wi-Fi service with the hotspot pattern and reports the network
 * name only when it looks like a device access point.
 */
package com.dratelor.commons;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.regex.Pattern;

/**
 * 号码、名称等格式校验
 */
public class RegularUtil {

    /** 云视通号：1 到 4 个字母的组号加数字编号 */
    private static final Pattern YST_NUM = Pattern.compile("^[A-Za-z]{1,4}[1-9][0-9]{0,8}$");
    /** 八卡迪设备号：多个字母的组号加数字编号 */
    private static final Pattern OCT_NUM = Pattern.compile("^[A-Za-z]{2,4}[1-9][0-9]{0,8}$");
    /** 设备热点名：IPC 开头，后接设备云视通号 */
    private static final Pattern AP_SSID = Pattern.compile("^IPC[-_]?[A-Za-z]{1,4}[1-9][0-9]{0,8}$",
            Pattern.CASE_INSENSITIVE);
    /** 设备昵称：汉字、字母、数字、下划线、减号、空格、@ 和点，最多 20 个字符 */
    private static final Pattern DEV_NICKNAME = Pattern.compile("^[\\u4e00-\\u9fa5\\w\\-@. ]{1,20}$");

    public static boolean checkYSTNum(String fullNo) {
        return fullNo != null && YST_NUM.matcher(fullNo).matches();
    }

    /**
     * Needs two to four letters before the digits, so "AB1234" passes, but "A1234", which
     * checkYSTNum accepts, does not.
     */
    public static boolean isOctDev(String fullNo) {
        return fullNo != null && OCT_NUM.matcher(fullNo).matches();
    }

    public static boolean checkDevNickName(String nickName) {
        return nickName != null && DEV_NICKNAME.matcher(nickName).matches();
    }

    /**
     * 手机当前连着设备热点时返回热点名，否则返回空串
     */
    public static String getConnectWifiSsid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi that is switched off, or no Wi-Fi service at all, gives the empty string without
        // reading connection info.
        if (wifiManager == null || !wifiManager.isWifiEnabled()) {
            return "";
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null || info.getSSID() == null) {
            return "";
        }
        // The system may report the SSID wrapped in double quotes, so they are stripped before
        // matching, e.g. "\"IPC-A1234\"" becomes "IPC-A1234".
        String ssid = info.getSSID().replace("\"", "");
        // Matching ignores case, so "ipc_ab12" also counts; any other network name gives the empty
        // string.
        return AP_SSID.matcher(ssid).matches() ? ssid : "";
    }
}
