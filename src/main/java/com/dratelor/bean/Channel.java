/*
 * One device channel, built on the account channel record whose inherited chnNo field holds the
 * channel number; getChannel and setChannel read and write that field. It adds a display name, a
 * list index and a checked flag that is left out when written to JSON.
 */
package com.dratelor.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.dratelor.acct.UDevDevChannel;

/**
 * 设备通道，通道号即 chnNo
 */
public class Channel extends UDevDevChannel {
    private String channelName;
    private int index;
    private boolean checked;

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getChannel() {
        return chnNo;
    }

    public void setChannel(int channel) {
        this.chnNo = channel;
    }

    /**
     * UI selection state only; fastjson skips it on output.
     */
    @JSONField(serialize = false)
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
