/*
 * EventBus event for the channel list. The constructor tag picks the action, and the channel
 * number and name, set afterwards, identify the channel that was added or renamed.
 */
package com.dratelor.bean;

/**
 * 通道列表事件：0 添加，1 修改名称
 */
public class ChannelEvent {
    private int eventTag;
    private int chNo;
    private String chName;

    public ChannelEvent(int eventTag) {
        this.eventTag = eventTag;
    }

    public int getEventTag() {
        return eventTag;
    }

    public int getChNo() {
        return chNo;
    }

    public void setChNo(int chNo) {
        this.chNo = chNo;
    }

    public String getChName() {
        return chName;
    }

    public void setChName(String chName) {
        this.chName = chName;
    }
}
