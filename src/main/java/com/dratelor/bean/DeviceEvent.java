/*
 * EventBus event for device list changes. It can be built empty or with a tag, and unlike the
 * other events here its tag can also be changed later. The sender fills in whichever of the device
 * number, list index, string attachment, version and nickname the receiver needs for that tag.
 */
package com.dratelor.bean;

/**
 * 设备列表相关的 EventBus 事件
 */
public class DeviceEvent {
    private int eventTag;
    private String deviceNo;
    private int deviceIndex;
    private String attachment;
    private String version;
    private String deviceNickName;

    /**
     * The no-argument form leaves the tag at 0 until setEventTag is called.
     */
    public DeviceEvent() {
    }

    public DeviceEvent(int eventTag) {
        this.eventTag = eventTag;
    }

    public int getEventTag() {
        return eventTag;
    }

    public void setEventTag(int eventTag) {
        this.eventTag = eventTag;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public int getDeviceIndex() {
        return deviceIndex;
    }

    public void setDeviceIndex(int deviceIndex) {
        this.deviceIndex = deviceIndex;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDeviceNickName() {
        return deviceNickName;
    }

    public void setDeviceNickName(String deviceNickName) {
        this.deviceNickName = deviceNickName;
    }
}
