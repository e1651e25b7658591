/*
 * Carries an alarm event code, fixed at construction, plus an optional device guid that stays null
 * unless set.
 */
package com.dratelor.base.bean;

/**
 * 报警消息事件：0 收到报警，1 取消报警弹框，2 更新报警消息已读状态
 */
public class MsgEvent {

    private int eventTag;
    private String guid;

    public MsgEvent(int eventTag) {
        this.eventTag = eventTag;
    }

    public int getEventTag() {
        return eventTag;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }
}
