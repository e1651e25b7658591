/*
 * Generic EventBus event addressed by name. The constructor fixes the tag, while the target name
 * and a typed payload are set afterwards, so one class can carry different kinds of data.
 */
package com.dratelor.bean;

/**
 * 组件之间按名字投递的 EventBus 事件，attachment 为附带数据
 */
public class ComponentEvent<T> {
    private int eventTag;
    private String name;
    private T attachment;

    public ComponentEvent(int eventTag) {
        this.eventTag = eventTag;
    }

    public int getEventTag() {
        return eventTag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public T getAttachment() {
        return attachment;
    }

    public void setAttachment(T attachment) {
        this.attachment = attachment;
    }
}
