/*
 * EventBus event for list style or order settings. The tag fixed at construction picks which one,
 * and layoutId carries the id of the chosen option.
 */
package com.dratelor.bean;

/**
 * 设备列表样式/排序设置事件
 */
public class ListSettingEvent {
    private int eventTag;
    private int layoutId;

    public ListSettingEvent(int eventTag) {
        this.eventTag = eventTag;
    }

    public int getEventTag() {
        return eventTag;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }
}
