/*
 * Holds a remembered Wi-Fi network name and password as a mutable pair; both start null and change
 * only through the setters.
 */
package com.dratelor.ap;

/**
 * 记住的 Wi-Fi 名和密码
 */
public class WifiBean {
    private String wifiName;
    private String wifiPassWord;

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public String getWifiPassWord() {
        return wifiPassWord;
    }

    public void setWifiPassWord(String wifiPassWord) {
        this.wifiPassWord = wifiPassWord;
    }
}
