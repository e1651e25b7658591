/*
 * Holds the per-window state of one playing channel: its window slot and channel number, the
 * owning Device, the view it renders into with the last viewport and video size, and flags for
 * connection, pausing, frames, voice and stream. It has no logic of its own; every member is a
 * field with a plain accessor, so the playback code that reads and writes them decides their
 * meaning and order. fastjson sees only the plain values: parent and the two view objects are
 * marked to be skipped both when JSON is written and when it is read.
 */
package com.dratelor.play.bean;

import android.view.Surface;
import android.view.SurfaceView;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 播放模块的通道：通道号、所属设备、播放窗口及连接/播放状态
 */
public class Channel {

    /** 在播放列表中的位置，即播放窗口号 */
    private int index;
    /** 通道号，从 1 开始 */
    private int channel;
    /**
     * Back link to the owning device, filled by Device's constructor and by Device.setChannels and
     * never from JSON.
     */
    private Device parent;

    /**
     * Surface and SurfaceView exist only at runtime and are excluded from JSON, so a channel
     * parsed from JSON starts with both null until the UI attaches them.
     */
    private Surface surface;
    private SurfaceView surfaceView;
    /**
     * Stored as four separate ints that all start at 0; callers set and read them one by one, so
     * nothing here keeps them consistent with each other or with videoWidth and videoHeight.
     */
    private int lastPortLeft, lastPortBottom, lastPortWidth, lastPortHeight;
    private int videoWidth, videoHeight;

    /**
     * connected and connecting are separate flags, not one state, so nothing here stops both from
     * being true; callers must clear one when they set the other.
     */
    private boolean connected;
    private boolean connecting;
    private boolean paused;
    /**
     * IFRAMEOK and OFrameOK both start false and change only through their setters.
     */
    private boolean IFRAMEOK;
    private boolean OFrameOK;
    private boolean connectChange;
    private boolean playDirectly;
    private boolean hasShownNotJovisonDev;
    private boolean agreeTextChat;
    private boolean sendCMD;
    /**
     * Starts as an empty string rather than null, so getErrorMsg can be used without a null check
     * until someone sets null.
     */
    private String errorMsg = "";

    private boolean voiceCalling;
    private boolean singleVoice;
    /**
     * Voice support defaults to true, unlike the other flags, so a channel counts as voice-capable
     * until told otherwise.
     */
    private boolean supportVoice = true;

    private boolean supportVIFrame;
    private boolean mobileQuality;
    /** 当前码流，-1 表示还未取到 */
    private int streamIndex = -1;
    /**
     * streamData and shortStreamData start null; nothing here derives one from the other.
     */
    private String streamData;
    private String shortStreamData;
    /**
     * mobileCH and homeIPCFlag start at -1 rather than 0, the same default streamIndex uses for
     * not yet known.
     */
    private int mobileCH = -1;
    private int homeIPCFlag = -1;

    private boolean auto;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    @JSONField(serialize = false, deserialize = false)
    public Device getParent() {
        return parent;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setParent(Device parent) {
        this.parent = parent;
    }

    @JSONField(serialize = false, deserialize = false)
    public Surface getSurface() {
        return surface;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    @JSONField(serialize = false, deserialize = false)
    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public int getLastPortLeft() {
        return lastPortLeft;
    }

    public void setLastPortLeft(int lastPortLeft) {
        this.lastPortLeft = lastPortLeft;
    }

    public int getLastPortBottom() {
        return lastPortBottom;
    }

    public void setLastPortBottom(int lastPortBottom) {
        this.lastPortBottom = lastPortBottom;
    }

    public int getLastPortWidth() {
        return lastPortWidth;
    }

    public void setLastPortWidth(int lastPortWidth) {
        this.lastPortWidth = lastPortWidth;
    }

    public int getLastPortHeight() {
        return lastPortHeight;
    }

    public void setLastPortHeight(int lastPortHeight) {
        this.lastPortHeight = lastPortHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public void setConnecting(boolean connecting) {
        this.connecting = connecting;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isIFRAMEOK() {
        return IFRAMEOK;
    }

    public void setIFRAMEOK(boolean IFRAMEOK) {
        this.IFRAMEOK = IFRAMEOK;
    }

    public boolean isOFrameOK() {
        return OFrameOK;
    }

    public void setOFrameOK(boolean OFrameOK) {
        this.OFrameOK = OFrameOK;
    }

    public void setConnectChange(boolean connectChange) {
        this.connectChange = connectChange;
    }

    public void setPlayDirectly(boolean playDirectly) {
        this.playDirectly = playDirectly;
    }

    public void setHasShownNotJovisonDev(boolean hasShownNotJovisonDev) {
        this.hasShownNotJovisonDev = hasShownNotJovisonDev;
    }

    public void setAgreeTextChat(boolean agreeTextChat) {
        this.agreeTextChat = agreeTextChat;
    }

    public boolean isSendCMD() {
        return sendCMD;
    }

    public void setSendCMD(boolean sendCMD) {
        this.sendCMD = sendCMD;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public boolean isVoiceCalling() {
        return voiceCalling;
    }

    public void setVoiceCalling(boolean voiceCalling) {
        this.voiceCalling = voiceCalling;
    }

    public boolean isSingleVoice() {
        return singleVoice;
    }

    public void setSingleVoice(boolean singleVoice) {
        this.singleVoice = singleVoice;
    }

    public boolean isSupportVoice() {
        return supportVoice;
    }

    public void setSupportVoice(boolean supportVoice) {
        this.supportVoice = supportVoice;
    }

    public boolean isSupportVIFrame() {
        return supportVIFrame;
    }

    public void setSupportVIFrame(boolean supportVIFrame) {
        this.supportVIFrame = supportVIFrame;
    }

    public boolean isMobileQuality() {
        return mobileQuality;
    }

    public void setMobileQuality(boolean mobileQuality) {
        this.mobileQuality = mobileQuality;
    }

    public int getStreamIndex() {
        return streamIndex;
    }

    public void setStreamIndex(int streamIndex) {
        this.streamIndex = streamIndex;
    }

    public String getStreamData() {
        return streamData;
    }

    public void setStreamData(String streamData) {
        this.streamData = streamData;
    }

    public String getShortStreamData() {
        return shortStreamData;
    }

    public void setShortStreamData(String shortStreamData) {
        this.shortStreamData = shortStreamData;
    }

    public int getMobileCH() {
        return mobileCH;
    }

    public void setMobileCH(int mobileCH) {
        this.mobileCH = mobileCH;
    }

    public int getHomeIPCFlag() {
        return homeIPCFlag;
    }

    public void setHomeIPCFlag(int homeIPCFlag) {
        this.homeIPCFlag = homeIPCFlag;
    }

    public boolean isAuto() {
        return auto;
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }
}
