/*
 * Wraps the system WifiManager to read the current Wi-Fi state, the connected network's name and
 * its scan entry. getCurrentScanResult matches the connected network against the latest scan
 * results, first by BSSID and then by quote-stripped SSID, and getWifiG turns a frequency into a
 * band label.
 */
package com.dratelor.commons;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.List;

/**
 * 手机当前连接的 Wi-Fi 信息
 */
public class WifiConfigManager {

    private final WifiManager mWifiManager;

    public WifiConfigManager(Context context) {
        // The application context is used so the held service does not keep an activity alive.
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public int getWifiState() {
        return mWifiManager.getWifiState();
    }

    /**
     * 当前连接的 Wi-Fi 名(系统返回的形式，可能带引号)，没有连接时为空串
     */
    public String getSSID() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        return info == null || info.getSSID() == null ? "" : info.getSSID();
    }

    /**
     * 扫描结果中当前连接的那个热点，找不到时返回 null
     */
    public ScanResult getCurrentScanResult() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        List<ScanResult> results = mWifiManager.getScanResults();
        // No connection info or no scan results gives null.
        if (info == null || results == null) {
            return null;
        }
        for (ScanResult result : results) {
            // A BSSID identifies one access point, so it is tried first; case is ignored because
            // the hex letters of the address may differ in case.
            if (!TextUtils.isEmpty(info.getBSSID()) && info.getBSSID().equalsIgnoreCase(result.BSSID)) {
                return result;
            }
        }
        // Falls back to the name only when no BSSID matched; if several access points share the
        // name, the first in scan order wins.
        String ssid = getSSID().replace("\"", "");
        for (ScanResult result : results) {
            if (TextUtils.equals(ssid, result.SSID)) {
                return result;
            }
        }
        return null;
    }

    /**
     * 按频率(MHz)返回 "5G" 或 "2.4G"
     */
    public static String getWifiG(int frequency) {
        // Frequencies above 4900 MHz count as 5G: 5180 gives "5G", 2437 gives "2.4G".
        return frequency > 4900 ? "5G" : "2.4G";
    }
}
