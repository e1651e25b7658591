/*
 * Plain holder for a device's version string, type and subtype.
 */
package com.dratelor.acct;

/**
 * 查询设备升级信息用的设备描述
 */
public class ExtsDevInfo {
    public String deviceVersion;
    public int deviceType;
    public int deviceSubType;
}
