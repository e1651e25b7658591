/*
 * Describes one settings row for DevSettingsAdapter, which picks the fields it shows by itemType:
 * switch rows use switchOn, arrow rows use rightValue, and text rows, or any unknown type, use
 * rightPara.
 */
package com.dratelor.play.devsettings;

/**
 * 设置列表的一行
 */
public class DevConfig {

    /** 行的样式: 0 标题与右侧文字, 1 开关, 2 右侧值与箭头 */
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_SWITCH = 1;
    public static final int TYPE_ARROW = 2;

    private String titlePara;
    /**
     * Defaults to 0, so a row whose type is never set is drawn as TYPE_TEXT.
     */
    private int itemType;
    /**
     * Defaults to false, and the adapter dims rows that are not enabled, so callers must set true
     * for a normal row.
     */
    private boolean enable;
    /**
     * Not read by the adapter; it is left for callers to tell rows apart.
     */
    private String tag;
    private boolean hide;
    /** 箭头行右侧的值 */
    private String rightValue;
    /** 文字行右侧的文字 */
    private String rightPara;
    private boolean switchOn;
    /** 设备上的序号(如语音序号) */
    private int index;

    public String getTitlePara() {
        return titlePara;
    }

    public void setTitlePara(String titlePara) {
        this.titlePara = titlePara;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public String getRightValue() {
        return rightValue;
    }

    public void setRightValue(String rightValue) {
        this.rightValue = rightValue;
    }

    public String getRightPara() {
        return rightPara;
    }

    public void setRightPara(String rightPara) {
        this.rightPara = rightPara;
    }

    public boolean isSwitchOn() {
        return switchOn;
    }

    public void setSwitchOn(boolean switchOn) {
        this.switchOn = switchOn;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
