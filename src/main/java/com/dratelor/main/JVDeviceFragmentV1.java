/*
 * Device list page variant that keeps only devices whose GUID RegularUtil.isOctDev rejects, and
 * reports "V1" from getVersion.
 */
package com.dratelor.main;

import com.dratelor.bean.Device;
import com.dratelor.commons.RegularUtil;

/**
 * 设备列表页(混合列表): 普通设备
 */
public class JVDeviceFragmentV1 extends JVDeviceFragmentV0 {

    public JVDeviceFragmentV1() {
        TAG = "JVDeviceFragmentV1";
    }

    @Override
    protected String getVersion() {
        return "V1";
    }

    @Override
    protected boolean isPageDevice(Device device) {
        return !RegularUtil.isOctDev(device.getGuid());
    }

    /**
     * 普通设备没有SDK回调的在线状态
     */
    public void setDeviceList() {
        // The base class does the work; this page always passes false.
        setDeviceList(false);
    }
}
