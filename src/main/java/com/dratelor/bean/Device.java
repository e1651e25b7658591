/*
 * Main-screen device model parsed from the account's device list JSON. Connection settings live in
 * the nested devConfig object and online state in onlineInfo, so most getters and setters here
 * just forward to those objects. Channels are held in a MyList keyed by channel number. Through
 * its JSONField annotations, fastjson instead sees the channels as a plain list named channelList,
 * via getChannels and setChannels, which convert in both directions. The checked flag is UI state
 * and is left out of serialized output.
 */
package com.dratelor.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.dratelor.acct.UDevDevConfig;
import com.dratelor.base.utils.MyList;
import com.dratelor.commons.CommonUtil;
import com.dratelor.play.devsettings.ThirdAlarmDev;

import java.util.List;

/**
 * 主界面设备（由账号设备列表 json 解析）。
 * 昵称、用户名、密码、ip、端口、连接方式存于 devConfig，在线状态存于 onlineInfo。
 */
public class Device {

    public String guid;
    /**
     * Created at construction, so the forwarding accessors below work on a device built in code
     * before any JSON fills it.
     */
    public UDevDevConfig devConfig = new UDevDevConfig();
    /**
     * Also created up front, so isOnline and setOnline do not need a null check on a new device.
     */
    public OnlineInfo onlineInfo = new OnlineInfo();

    private int channel;// 通道数
    private MyList<Channel> channelList;
    private boolean hasNewMsg;
    private boolean conditionCodeDevice;
    private long rate;// 使用次数
    private int devType;
    private int devSubType;
    private int subStreamNum;
    private int wifi;
    private boolean checked;
    private List<ThirdAlarmDev> thirdDevList;

    public static class OnlineInfo {
        /**
         * 1 means online; isOnline treats every other value as offline.
         */
        public int isOnline;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     * Returns the same string as getGuid.
     */
    public String getFullNo() {
        return guid;
    }

    public String getGroupId() {
        // Leading letters of the guid, upper-cased; for example, a guid of "a361" gives "A", and a
        // null guid gives an empty string.
        return CommonUtil.getGroup(guid);
    }

    public String getNickname() {
        return devConfig.nickname;
    }

    public void setNickname(String nickname) {
        devConfig.nickname = nickname;
    }

    public String getUser() {
        return devConfig.user;
    }

    public void setUser(String user) {
        devConfig.user = user;
    }

    public String getPwd() {
        return devConfig.pwd;
    }

    public void setPwd(String pwd) {
        devConfig.pwd = pwd;
    }

    public String getIp() {
        return devConfig.ip;
    }

    public void setIp(String ip) {
        devConfig.ip = ip;
    }

    public int getPort() {
        return devConfig.port;
    }

    public void setPort(int port) {
        devConfig.port = port;
    }

    public int getLinkMode() {
        return devConfig.linkMode;
    }

    public boolean isOnline() {
        return onlineInfo.isOnline == 1;
    }

    public void setOnline(boolean online) {
        // Stored as 1 or 0 to match the integer form that isOnline compares against.
        onlineInfo.isOnline = online ? 1 : 0;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    /** 通道列表以通道号为 key */
    @JSONField(serialize = false)
    public MyList<Channel> getChannelList() {
        return channelList;
    }

    /**
     * Excluded from JSON input, so parsing goes through setChannels, which rebuilds the keyed
     * list.
     */
    @JSONField(deserialize = false)
    public void setChannelList(MyList<Channel> channelList) {
        this.channelList = channelList;
    }

    /** json 中的通道列表是数组 */
    @JSONField(name = "channelList")
    public List<Channel> getChannels() {
        // Flattens the keyed list back into a list for JSON output; a null list stays null.
        return channelList == null ? null : channelList.toList();
    }

    @JSONField(name = "channelList")
    public void setChannels(List<Channel> channels) {
        // A missing or null channel array clears the list instead of leaving an earlier one in
        // place.
        if (channels == null) {
            channelList = null;
            return;
        }
        // Builds a fresh list keyed by each channel's own number; for example, channels numbered 1
        // and 2 become keys 1 and 2, whatever their order in the array.
        channelList = new MyList<Channel>();
        for (Channel channel : channels) {
            channelList.add(channel.getChannel(), channel);
        }
    }

    public boolean isHasNewMsg() {
        return hasNewMsg;
    }

    public void setHasNewMsg(boolean hasNewMsg) {
        this.hasNewMsg = hasNewMsg;
    }

    public boolean isConditionCodeDevice() {
        return conditionCodeDevice;
    }

    public void setConditionCodeDevice(boolean conditionCodeDevice) {
        this.conditionCodeDevice = conditionCodeDevice;
    }

    public long getRate() {
        return rate;
    }

    public void setRate(long rate) {
        this.rate = rate;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public int getDevSubType() {
        return devSubType;
    }

    public void setDevSubType(int devSubType) {
        this.devSubType = devSubType;
    }

    public int getSubStreamNum() {
        return subStreamNum;
    }

    public void setSubStreamNum(int subStreamNum) {
        this.subStreamNum = subStreamNum;
    }

    public int getWifi() {
        return wifi;
    }

    public void setWifi(int wifi) {
        this.wifi = wifi;
    }

    /**
     * UI selection state; fastjson does not write it when serializing.
     */
    @JSONField(serialize = false)
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public List<ThirdAlarmDev> getThirdDevList() {
        return thirdDevList;
    }

    public void setThirdDevList(List<ThirdAlarmDev> thirdDevList) {
        this.thirdDevList = thirdDevList;
    }
}
