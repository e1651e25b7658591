/*
 * Describes one device for the playback module and owns its channels. It is built either by
 * fastjson from the main module's device JSON, using the no-argument constructor and setters, or
 * by the LAN/AP constructor, which makes the channels itself. Both paths put each Channel into
 * channelList under its channel number and point it back at this device, which is how a channel
 * reaches its device during playback. When the device is written out as JSON the channel list is
 * left out.
 */
package com.dratelor.play.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.dratelor.base.utils.MyList;

import java.util.List;

/**
 * 播放模块的设备，由主模块 devices 接口返回的 json 解析，或由局域网/AP 入口直接构造
 */
public class Device {

    private String guid;
    private String fullNo;
    private String nickname;
    private String user;
    private String pwd;
    private String ip;
    private int port;
    /** 通道列表以通道号为 key */
    private MyList<Channel> channelList;

    /** 设备类型(主模块的 devType) */
    private int type;
    /** 设备子类型(主模块的 devSubType) */
    private int product;
    private String softVer;
    private String cloudVer;

    /** O帧上报的设备类型 */
    private int deviceType;
    private boolean isJFH;
    private int ptzSpeed;

    /**
     * These three flags are not set by either constructor; they stay false until a caller sets
     * them.
     */
    private boolean fromLanApConnect;
    private boolean catDevice;
    private boolean dratelorDevice;

    /**
     * Used by fastjson; channelList stays null until setChannels runs, so JSON without a
     * channelList key leaves a null list, while an explicit null array gives an empty one.
     */
    public Device() {
    }

    /**
     * 局域网/AP 直连时构造
     *
     * @param ip           IP 地址(AP 时为号码)
     * @param port         端口
     * @param fullNo       设备号码(IP 直连时为空)
     * @param user         用户名
     * @param pwd          密码
     * @param channelCount 通道数，通道号从 1 开始
     */
    public Device(String ip, int port, String fullNo, String user, String pwd, int channelCount) {
        this.ip = ip;
        this.port = port;
        this.fullNo = fullNo;
        // guid and nickname both copy fullNo, so an IP-direct device, whose fullNo is empty, also
        // gets an empty guid and nickname.
        this.guid = fullNo;
        this.nickname = fullNo;
        this.user = user;
        this.pwd = pwd;
        channelList = new MyList<Channel>();
        // Channel numbers run from 1 to channelCount: with 4 this stores channels 1, 2, 3 and 4,
        // and with 0 or less the list stays empty.
        for (int i = 1; i <= channelCount; i++) {
            Channel channel = new Channel();
            channel.setChannel(i);
            channel.setParent(this);
            channelList.add(i, channel);
        }
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getFullNo() {
        return fullNo;
    }

    public void setFullNo(String fullNo) {
        this.fullNo = fullNo;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    @JSONField(serialize = false)
    public MyList<Channel> getChannelList() {
        return channelList;
    }

    /** json 中的通道列表是数组，解析时按通道号放入，并记下所属设备 */
    @JSONField(name = "channelList")
    public void setChannels(List<Channel> channels) {
        // A new list is made on every call, replacing any earlier channels rather than merging
        // with them.
        channelList = new MyList<Channel>();
        if (channels == null) {
            return;
        }
        for (Channel channel : channels) {
            channel.setParent(this);
            // The key is each channel's own channel field, so a JSON entry with channel 3 lands
            // under key 3 whatever its position in the array.
            channelList.add(channel.getChannel(), channel);
        }
    }

    public int getType() {
        return type;
    }

    /**
     * The JSON key devType fills type; the separate deviceType field is not touched here.
     */
    @JSONField(name = "devType")
    public void setType(int type) {
        this.type = type;
    }

    public int getProduct() {
        return product;
    }

    @JSONField(name = "devSubType")
    public void setProduct(int product) {
        this.product = product;
    }

    public String getSoftVer() {
        return softVer;
    }

    public void setSoftVer(String softVer) {
        this.softVer = softVer;
    }

    public String getCloudVer() {
        return cloudVer;
    }

    public void setCloudVer(String cloudVer) {
        this.cloudVer = cloudVer;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public boolean isJFH() {
        return isJFH;
    }

    public void setJFH(boolean JFH) {
        isJFH = JFH;
    }

    public int getPtzSpeed() {
        return ptzSpeed;
    }

    public void setPtzSpeed(int ptzSpeed) {
        this.ptzSpeed = ptzSpeed;
    }

    public boolean isFromLanApConnect() {
        return fromLanApConnect;
    }

    public void setFromLanApConnect(boolean fromLanApConnect) {
        this.fromLanApConnect = fromLanApConnect;
    }

    public boolean isCatDevice() {
        return catDevice;
    }

    public void setCatDevice(boolean catDevice) {
        this.catDevice = catDevice;
    }

    public boolean isDratelorDevice() {
        return dratelorDevice;
    }

    public void setDratelorDevice(boolean dratelorDevice) {
        this.dratelorDevice = dratelorDevice;
    }
}
