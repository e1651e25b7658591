/*
 * Updates the stored LAN address of devices in link mode 0, then saves the whole device list
 * through DeviceUtil.updateDeviceListJson. Devices with any other link mode are left as they are,
 * and a null list returns before anything is saved.
 */
package com.dratelor.commons;

import android.text.TextUtils;

import com.dratelor.bean.Device;

import java.util.HashMap;
import java.util.List;

/**
 * 设备局域网 ip 的维护。只改按云视通号连接(linkMode 为 0)的设备，用户手填的 ip 不动
 */
public class DeviceSettingsUtil {

    /**
     * 清空设备的局域网 ip 并保存
     */
    public static void deleteAllIp(List<Device> deviceList) {
        if (deviceList == null) {
            return;
        }
        for (Device device : deviceList) {
            if (device.getLinkMode() == 0) {
                device.setIp("");
                // The port is reset together with the ip.
                device.setPort(0);
            }
        }
        DeviceUtil.updateDeviceListJson();
    }

    /**
     * 按局域网搜索结果(guid -> "ip:port")设置设备 ip，没搜到的设备清空 ip，然后保存
     */
    public static void setIpToList(List<Device> deviceList, HashMap<String, String> ipMap) {
        if (deviceList == null) {
            return;
        }
        for (Device device : deviceList) {
            if (device.getLinkMode() != 0) {
                continue;
            }
            // A null map clears every link-mode-0 device, the same as a search that found nothing.
            String address = ipMap == null ? null : ipMap.get(device.getGuid());
            if (TextUtils.isEmpty(address)) {
                device.setIp("");
                device.setPort(0);
            } else {
                // Splits at the last colon; for example, "h:8000" gives ip "h" and port 8000.
                int colon = address.lastIndexOf(':');
                device.setIp(address.substring(0, colon));
                device.setPort(Integer.parseInt(address.substring(colon + 1)));
            }
        }
        DeviceUtil.updateDeviceListJson();
    }
}
