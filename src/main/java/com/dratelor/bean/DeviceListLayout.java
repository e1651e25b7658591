/*
 * One option in the device list layout picker: an id for the layout, a display name and an icon
 * resource id, all set through plain setters with no checks.
 */
package com.dratelor.bean;

/**
 * 设备列表样式选项
 */
public class DeviceListLayout {
    private int layoutId;
    private String name;
    private int iconResId;

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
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
