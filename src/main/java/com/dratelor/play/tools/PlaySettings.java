/*
 * Keeps the module's playback options in one lazily created instance. The settings action writes
 * most of these fields when the main module sends them. Fields it never receives keep the defaults
 * below, such as request module "app" and the alarm sound, vibration and AP switches on.
 */
package com.dratelor.play.tools;

/**
 * 播放模块的设置，由主模块启动时通过 settings 接口传入(见 PlaySettingsAction)
 */
public class PlaySettings {

    /**
     * Created on the first getInstance call and kept afterwards.
     */
    private static PlaySettings sInstance;

    /** 设备列表版本，开始播放时传入 */
    private String version = "";
    /** 提供设备列表等接口的模块(Provider 名称) */
    private String requestModule = "app";
    /**
     * Defaults to false like the other unset booleans; only the alarm sound, vibration and AP
     * switches start true.
     */
    private boolean debugMode;
    private boolean supportMultiScreen;
    private boolean singleDevPlayMode;
    private boolean sceneOn;
    private boolean alarmSoundOn = true;
    private boolean alarmVibrate = true;
    /**
     * Has no default, so getAlarmSoundUrl returns null until a value is sent.
     */
    private String alarmSoundUrl;
    private boolean apEnable = true;

    /**
     * synchronized makes concurrent first calls share one instance instead of each creating its
     * own.
     */
    public static synchronized PlaySettings getInstance() {
        if (sInstance == null) {
            sInstance = new PlaySettings();
        }
        return sInstance;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getRequestModule() {
        return requestModule;
    }

    public void setRequestModule(String requestModule) {
        this.requestModule = requestModule;
    }

    /** 由游客模块打开时，云端相关功能不可用 */
    public boolean isFromGuestModule() {
        // Calling equalsIgnoreCase on the literal keeps a null requestModule from throwing; for
        // example, "Guest" counts and null does not.
        return "guest".equalsIgnoreCase(requestModule);
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /** 横屏时是否保持多屏 */
    public boolean isSupportMultiScreen() {
        return supportMultiScreen;
    }

    public void setSupportMultiScreen(boolean supportMultiScreen) {
        this.supportMultiScreen = supportMultiScreen;
    }

    /** 单设备播放：只播放所选设备的通道 */
    public boolean isSingleDevPlayMode() {
        return singleDevPlayMode;
    }

    public void setSingleDevPlayMode(boolean singleDevPlayMode) {
        this.singleDevPlayMode = singleDevPlayMode;
    }

    /** 连接时接收现场快照 */
    public boolean isSceneOn() {
        return sceneOn;
    }

    public void setSceneOn(boolean sceneOn) {
        this.sceneOn = sceneOn;
    }

    public boolean isAlarmSoundOn() {
        return alarmSoundOn;
    }

    public void setAlarmSoundOn(boolean alarmSoundOn) {
        this.alarmSoundOn = alarmSoundOn;
    }

    public boolean isAlarmVibrate() {
        return alarmVibrate;
    }

    public void setAlarmVibrate(boolean alarmVibrate) {
        this.alarmVibrate = alarmVibrate;
    }

    public String getAlarmSoundUrl() {
        return alarmSoundUrl;
    }

    public void setAlarmSoundUrl(String alarmSoundUrl) {
        this.alarmSoundUrl = alarmSoundUrl;
    }

    public boolean isApEnable() {
        return apEnable;
    }

    public void setApEnable(boolean apEnable) {
        this.apEnable = apEnable;
    }
}
