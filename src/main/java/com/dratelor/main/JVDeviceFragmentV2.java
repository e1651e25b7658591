/*
 * Device list page variant that keeps only devices whose GUID RegularUtil.isOctDev accepts, the
 * exact complement of the V1 page, and reports "V2".
 */
package com.dratelor.main;

import com.dratelor.bean.Device;
import com.dratelor.commons.RegularUtil;

/**
 * 设备列表页(混合列表): 八卡迪设备
 */
public class JVDeviceFragmentV2 extends JVDeviceFragmentV0 {

    public JVDeviceFragmentV2() {
        TAG = "JVDeviceFragmentV2";
    }

    @Override
    protected String getVersion() {
        return "V2";
    }

    @Override
    protected boolean isPageDevice(Device device) {
        return RegularUtil.isOctDev(device.getGuid());
    }
}
