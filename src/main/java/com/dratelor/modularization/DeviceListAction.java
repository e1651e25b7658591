/*
 * Router action that filters the global device list by the "version" and "guid" parameters and
 * returns the matches as a fastjson string with code 0. It always runs synchronously, as isAsync
 * returns false.
 */
package com.dratelor.modularization;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dratelor.bean.Device;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.RegularUtil;
import com.spinytech.macore.MaAction;
import com.spinytech.macore.MaActionResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 向播放模块提供设备列表（JSON）。入参 version：V1 只含普通设备，V2 只含八卡迪设备，其他为全部；
 * guid 不为空时只返回该设备
 */
public class DeviceListAction extends MaAction {

    @Override
    public boolean isAsync(Context context, HashMap<String, String> params) {
        return false;
    }

    @Override
    public MaActionResult invoke(Context context, HashMap<String, String> params) {
        String version = params.get("version");
        String guid = params.get("guid");
        List<Device> deviceList = new ArrayList<>();
        for (Device device : DeviceUtil.getDeviceList()) {
            // Version matching ignores case; a null or unknown version skips both checks, so every
            // device passes. E.g. version "v2" with no guid returns only isOctDev devices.
            if ("V1".equalsIgnoreCase(version) && RegularUtil.isOctDev(device.getGuid())) {
                continue;
            }
            if ("V2".equalsIgnoreCase(version) && !RegularUtil.isOctDev(device.getGuid())) {
                continue;
            }
            // The guid compare also ignores case; an empty or missing guid turns this filter off,
            // and no match yields an empty JSON array.
            if (!TextUtils.isEmpty(guid) && !guid.equalsIgnoreCase(device.getGuid())) {
                continue;
            }
            deviceList.add(device);
        }
        return new MaActionResult.Builder().code(0).data(JSON.toJSONString(deviceList)).build();
    }
}
