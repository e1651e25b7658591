/*
 * Holds one voice prompt entry exactly as the device reply gives it, with enable kept as an int;
 * it has no logic, only accessors for the three values.
 */
package com.dratelor.play.bean;

/**
 * 设备上的一条提示语音：序号、是否启用、名称(设备回复的 json 数组中的一项)
 */
public class VoiceCustomizedBean {

    private int nVoiceIndex;
    private int nEnable;
    private String cVoiceName;

    public int getnVoiceIndex() {
        return nVoiceIndex;
    }

    public void setnVoiceIndex(int nVoiceIndex) {
        this.nVoiceIndex = nVoiceIndex;
    }

    public int getnEnable() {
        return nEnable;
    }

    public void setnEnable(int nEnable) {
        this.nEnable = nEnable;
    }

    public String getcVoiceName() {
        return cVoiceName;
    }

    public void setcVoiceName(String cVoiceName) {
        this.cVoiceName = cVoiceName;
    }
}
