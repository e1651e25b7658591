/*
 * Event for the automatic connection test, posted over EventBus. The tag is fixed when it is
 * built; extra, index, message and an untyped payload are optional values the sender may set.
 */
package com.dratelor.bean;

/**
 * 连接自动测试的 EventBus 事件
 */
public class AutoTestEvent {
    private int tag;
    private int extra;
    private int index;
    private String msg;
    /**
     * Untyped, so a receiver must know from the tag what to cast it to.
     */
    private Object object;

    public AutoTestEvent(int tag) {
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }

    public int getExtra() {
        return extra;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
