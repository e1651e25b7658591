/*
 * Holds one third-party alarm device attached to a device: its number, nickname, owning device
 * number, type and arming switch, as plain fields with a getter and setter each.
 */
package com.dratelor.play.devsettings;

/**
 * 设备上添加的第三方报警设备(门磁、门铃等)，fastjson 序列化
 */
public class ThirdAlarmDev {

    /** 第三方设备在设备上的编号 */
    private int devUid;
    /**
     * Display name for the attached device; nothing here checks it for null.
     */
    private String devNickName;
    /** 所属设备的号码 */
    private String devBelongYst;
    /** 类型，1 为门铃 */
    private int devType;
    /** 布防开关 1 开 0 关 */
    private int devSafeguardState;

    public int getDevUid() {
        return devUid;
    }

    public void setDevUid(int devUid) {
        this.devUid = devUid;
    }

    public String getDevNickName() {
        return devNickName;
    }

    public void setDevNickName(String devNickName) {
        this.devNickName = devNickName;
    }

    public String getDevBelongYst() {
        return devBelongYst;
    }

    public void setDevBelongYst(String devBelongYst) {
        this.devBelongYst = devBelongYst;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public int getDevSafeguardState() {
        return devSafeguardState;
    }

    /**
     * Stores the value as given; no check limits it to the 1/0 meaning noted on the field.
     */
    public void setDevSafeguardState(int devSafeguardState) {
        this.devSafeguardState = devSafeguardState;
    }
}
