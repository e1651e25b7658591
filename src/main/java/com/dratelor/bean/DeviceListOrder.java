/*
 * One option in the device list sort picker, pairing a sort id with a display name and an icon
 * resource id, all plain mutable fields.
 */
package com.dratelor.bean;

/**
 * 设备列表排序选项
 */
public class DeviceListOrder {
    private int orderId;
    private String name;
    private int iconResId;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }
}
