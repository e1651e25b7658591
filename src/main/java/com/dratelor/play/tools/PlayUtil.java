/*
 * Wraps the native playback SDK in static helpers keyed by window number. Most methods forward to
 * a single Jni call; the rest assemble a packet first. Chat and frame-rate requests send a type
 * byte with at most one byte of body. Parameter reads and writes go as text packets in the stream
 * or PTZ group, and upgrade steps and reboot go as extended text packets with a sub-command.
 * Capture and recording build dated file paths under the directories in PlayConsts. genMsgMap and
 * genExtendArray parse text in the key=value; form that changeStream and changeLight send.
 */
package com.dratelor.play.tools;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Surface;

import com.dratelor.Jni;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.SuperFileUtils;
import com.dratelor.play.bean.Channel;
import com.dratelor.play.bean.Device;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 播放 SDK(com.dratelor.Jni)的封装：连接、播放、抓拍录像、音频对讲、云台、设备命令、局域网搜索与配网。
 * 除搜索与配网外，第一个参数都是播放窗口号(通道在播放列表中的位置)
 */
public class PlayUtil {

    private static final String TAG = "PlayUtil";

    /** 文本数据包类型，设备的回复以 165/81 上报 */
    public static final byte TYPE_TEXT_DATA = (byte) 0x51;
    /** 请求文本聊天，设备同意回 165/82，拒绝回 165/83 */
    public static final byte TYPE_TEXT_REQ = (byte) 0x50;
    /** 请求语音对讲，设备同意回 164/66，停止回 164/67 */
    public static final byte TYPE_CHAT_REQ = (byte) 0x41;
    /**
     * Sent with an empty body by stopVoiceCall.
     */
    public static final byte TYPE_CHAT_STOP = (byte) 0x43;
    /** 请求主码流全帧率(多于 4 屏时设备只发关键帧) */
    public static final byte TYPE_FULL_FRAME = (byte) 0x60;

    /** 文本数据包中取参数的命令及参数组：0 云台参数，3 码流参数 */
    private static final int TEXT_GET = 8;
    /**
     * Parameter groups sent with TEXT_GET to read values; changeStream and changeLight also write
     * their strings into FLAG_STREAM.
     */
    private static final int FLAG_PTZ = 0;
    private static final int FLAG_STREAM = 3;

    /** 升级与重启用的扩展包 */
    private static final int PACKET_FIRMUP = 0x09;
    /**
     * Sub-commands carried as the extended type of a PACKET_FIRMUP packet, one for each upgrade
     * helper below.
     */
    private static final int EX_FIRMUP_START = 1;
    private static final int EX_FIRMUP_CANCEL = 2;
    private static final int EX_FIRMUP_UPLOAD_OK = 3;
    private static final int EX_FIRMUP_DOWNLOAD_PROGRESS = 4;
    private static final int EX_FIRMUP_WRITE = 5;
    private static final int EX_FIRMUP_WRITE_PROGRESS = 6;
    private static final int PACKET_REBOOT = 0x0A;

    /** 远程回放的上报：录像列表(obj 为 json 数组，每项 time、path)；回放状态(arg2 见 REMOTE_PLAY_*) */
    public static final int WHAT_REMOTE_LIST = 171;
    public static final int WHAT_REMOTE_PLAY = 172;
    public static final int REMOTE_PLAY_START = 0;
    public static final int REMOTE_PLAY_END = 1;
    public static final int REMOTE_PLAY_ERROR = 2;

    /** 局域网搜索超时(毫秒) */
    private static final int SEARCH_TIMEOUT = 2000;

    /** 抓拍提示音 */
    private static final String SHUTTER_SOUND = "/system/media/audio/ui/camera_click.ogg";

    // ------------------------------------------------------------------ 连接与播放

    /**
     * 连接通道。surface 为空时只连接不显示，capturePath 不为空时设备把现场快照存到该文件
     *
     * @return 大于 0 表示已开始连接
     */
    public static int connectDevice(Channel channel, Device device, Surface surface, String capturePath) {
        MyLog.e(TAG, "connectDevice: index=" + channel.getIndex() + ";channel=" + channel.getChannel()
                + ";fullNo=" + device.getFullNo());
        // Address, credentials and full number come from the device, and window and channel come
        // from the channel object; surface and capturePath are forwarded unchanged, null included.
        return Jni.connect(channel.getIndex(), channel.getChannel(), device.getIp(), device.getPort(),
                device.getUser(), device.getPwd(), device.getFullNo(), surface, capturePath);
    }

    public static boolean disConnectWindow(int index) {
        return Jni.disConnect(index);
    }

    /** 连接中的窗口换上新的 surface，视频到达后直接显示 */
    public static void resumeSurface(int index, Surface surface) {
        Jni.resumeVideo(index, surface);
    }

    public static boolean resumeVideo(int index, Surface surface) {
        return Jni.resumeVideo(index, surface);
    }

    public static boolean pauseVideo(int index) {
        return Jni.pauseVideo(index);
    }

    /** 设置显示视窗：左下角坐标及宽高，宽高大于窗口即为放大 */
    public static boolean setViewPort(int index, int left, int bottom, int width, int height) {
        // For example, a 1280x720 viewport in a 640x360 window gives a 2x zoom.
        return Jni.setViewPort(index, left, bottom, width, height);
    }

    /** 屏数回到 4 屏以内时请求全帧率 */
    public static boolean sendFull(int index) {
        // The request carries no body, only its type byte.
        return Jni.sendBytes(index, TYPE_FULL_FRAME, new byte[0], 0);
    }

    // ------------------------------------------------------------------ 抓拍与录像

    /**
     * 抓拍到 CAPTURE_PATH 下当天的文件夹
     *
     * @return 图片路径，失败时为空串
     */
    public static String capture(int index) {
        // Same capture as captureReturnPath; only the failure value differs, an empty string
        // instead of null.
        String path = captureReturnPath(index);
        return path == null ? "" : path;
    }

    /**
     * 抓拍到 CAPTURE_PATH 下当天的文件夹
     *
     * @return 图片路径，失败时为 null
     */
    public static String captureReturnPath(int index) {
        // The day folder is appended without a separator, so CAPTURE_PATH must end with one:
        // "base/" gives base/yyyy-MM-dd/, while a base without the slash gets the day glued onto
        // its last folder name.
        String folder = PlayConsts.CAPTURE_PATH + dayFolder();
        // The folder is created before the SDK is asked to write into it.
        SuperFileUtils.createDirectory(folder);
        // Names have one-second resolution, so two captures in the same second get the same path.
        String path = folder + fileTime() + ".jpg";
        if (Jni.screenshot(index, path, 100)) {
            return path;
        }
        return null;
    }

    /**
     * 播放抓拍提示音
     *
     * @param isCapture 为 false 时不播放
     */
    public static void prepareAndPlay(Context context, MediaPlayer mediaPlayer, boolean isCapture) {
        // Returns quietly when the flag is off, no player is given, or the system shutter sound
        // file is absent.
        if (!isCapture || mediaPlayer == null || !new File(SHUTTER_SOUND).exists()) {
            return;
        }
        try {
            // reset returns the player to its idle state so a new data source can be set, whatever
            // it played before; prepare is synchronous, so start can follow at once.
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(SHUTTER_SOUND);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始本地录像到 VIDEO_PATH 下当天的文件夹，文件名带时间和通道号
     *
     * @param channel         通道号
     * @param isSupportVIFrame 设备是否带虚拟 I 帧，录像从该帧起写
     * @return 录像文件路径，失败时为空串
     */
    public static String startRecord(int index, int channel, boolean isSupportVIFrame) {
        String folder = PlayConsts.VIDEO_PATH + dayFolder();
        SuperFileUtils.createDirectory(folder);
        // The channel suffix keeps apart recordings of different channels started in the same
        // second, e.g. yyyyMMddHHmmss_2.mp4 for channel 2; the folder rule is the same as for
        // captures.
        String path = folder + fileTime() + "_" + channel + ".mp4";
        if (Jni.startRecord(index, path, isSupportVIFrame)) {
            return path;
        }
        return "";
    }

    public static boolean stopRecord(int index) {
        return Jni.stopRecord(index);
    }

    /** 相册按天分文件夹(yyyy-MM-dd) */
    private static String dayFolder() {
        // Locale.US keeps the digits ASCII. dayFolder and fileTime read the clock separately, so a
        // file made right at midnight can sit in one day's folder with the next day's name.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + "/";
    }

    private static String fileTime() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    // ------------------------------------------------------------------ 音频与对讲

    /** 开启监听(播放设备声音) */
    public static boolean startAudioMonitor(int index) {
        return Jni.enablePlayAudio(index, true);
    }

    public static boolean stopAudioMonitor(int index) {
        return Jni.enablePlayAudio(index, false);
    }

    /** 对讲接通后恢复播放设备声音 */
    public static boolean resumeAudio(int index) {
        return Jni.enablePlayAudio(index, true);
    }

    /**
     * 采集手机声音并发给设备
     *
     * @param isVoiceFile true：录制报警/提示语音给设备保存；false：对讲
     */
    public static boolean startRecordSendAudio(int index, boolean isVoiceFile) {
        return Jni.startRecordSendAudio(index, isVoiceFile);
    }

    public static boolean stopRecordSendAudio(int index) {
        return Jni.stopRecordSendAudio(index);
    }

    /**
     * 请求对讲
     *
     * @param isDouble true 双向对讲，false 单向(按住说话)
     */
    public static boolean startVoiceCall(int index, boolean isDouble) {
        // The body is one byte, 1 for two-way and 0 for one-way, so data.length is always 1.
        byte[] data = new byte[]{(byte) (isDouble ? 1 : 0)};
        return Jni.sendBytes(index, TYPE_CHAT_REQ, data, data.length);
    }

    public static boolean stopVoiceCall(int index) {
        return Jni.sendBytes(index, TYPE_CHAT_STOP, new byte[0], 0);
    }

    /** 双向对讲时开关手机话筒采集 */
    public static boolean setTalkSource(int index, boolean enable) {
        return Jni.setTalkSource(index, enable);
    }

    // ------------------------------------------------------------------ 文本数据(设备参数)

    public static boolean requestTextChat(int index) {
        return Jni.sendBytes(index, TYPE_TEXT_REQ, new byte[0], 0);
    }

    /** 取码流参数，回复为 165/81 flag 3 */
    public static boolean requesStreamData(int index) {
        // Only sends the read request; this call does not return the parameter values.
        return Jni.sendTextData(index, TYPE_TEXT_DATA, TEXT_GET, FLAG_STREAM);
    }

    /** 取云台转速，回复为 165/81 flag 0 */
    public static boolean getMotorSpeed(int index) {
        return Jni.sendTextData(index, TYPE_TEXT_DATA, TEXT_GET, FLAG_PTZ);
    }

    /**
     * 切换码流，设备切换后再取一次码流参数
     *
     * @param streamIndex 码流，从 1 开始
     * @param isHD        设备是否支持手机码流(MobileQuality)，否则改主码流质量
     */
    public static boolean changeStream(int index, int streamIndex, boolean isHD) {
        String key = isHD ? "MobileQuality" : "MainStreamQos";
        // For isHD true and stream 2 this sends "MobileQuality=2;", otherwise "MainStreamQos=2;",
        // both in the stream parameter group.
        boolean ret = Jni.sendString(index, TYPE_TEXT_DATA, false, 0, FLAG_STREAM,
                key + "=" + streamIndex + ";");
        // The follow-up read is sent whatever the write returned, and only the write's result is
        // returned.
        requesStreamData(index);
        return ret;
    }

    /**
     * 设置灯控模式
     *
     * @param mode 从 1 开始
     */
    public static boolean changeLight(int index, int mode) {
        // For mode 1 this sends "SmtLightMode=1;" in the same group as stream changes.
        return Jni.sendString(index, TYPE_TEXT_DATA, false, 0, FLAG_STREAM,
                "SmtLightMode=" + mode + ";");
    }

    /**
     * 把 "key=value;key=value;" 解析成 map
     */
    public static HashMap<String, String> genMsgMap(String msg) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (msg == null) {
            return map;
        }
        // split drops trailing empty pieces. Items with no '=' or a leading '=' are skipped, keys
        // are trimmed but values are not, and a repeated key keeps its last value. For example,
        // "a=1; b =2;c;=3" maps a to 1 and b to 2.
        for (String item : msg.split(";")) {
            int pos = item.indexOf('=');
            if (pos > 0) {
                map.put(item.substring(0, pos).trim(), item.substring(pos + 1));
            }
        }
        return map;
    }

    /**
     * 解析多条记录，记录之间以 '|' 分隔，每条为 "key=value;" 形式
     */
    public static ArrayList<HashMap<String, String>> genExtendArray(String msg) {
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        if (msg == null) {
            return list;
        }
        // The '|' is escaped because split takes a regex, where a bare '|' means alternation;
        // blank records are dropped, so "a=1;|  |b=2;" yields two maps.
        for (String record : msg.split("\\|")) {
            if (record.trim().length() > 0) {
                list.add(genMsgMap(record));
            }
        }
        return list;
    }

    // ------------------------------------------------------------------ 云台与其他控制

    /**
     * 云台命令
     *
     * @param cmd   1 上 2 下 3 左 4 右 5 自动 8/9 光圈 10/11 变倍 25 停止自动
     * @param start true 按下开始，false 抬起停止
     * @param speed 转速，只有 IPC 有效
     */
    public static boolean sendCtrlCMDLongPush(int index, int cmd, boolean start, int speed) {
        // cmd, start and speed go to the SDK unchanged; nothing here checks cmd against the listed
        // codes.
        return Jni.sendPtzCmd(index, cmd, start, speed);
    }

    /** 自动巡航命令 */
    public static boolean sendCtrlCMDAuto(int index, int cmd, boolean start, int speed) {
        return Jni.sendPtzCmd(index, cmd, start, speed);
    }

    /** 设备的连接小助手是否已开启 */
    public static boolean hasEnableHelper(String fullNo) {
        return Jni.isHelperEnabled(fullNo);
    }

    // ------------------------------------------------------------------ 升级与重启

    public static boolean sendCancelUpdateCmd(int index) {
        return sendFirmup(index, EX_FIRMUP_CANCEL);
    }

    public static boolean sendUpdateCmd(int index) {
        return sendFirmup(index, EX_FIRMUP_START);
    }

    public static boolean getDownloadProcess(int index) {
        return sendFirmup(index, EX_FIRMUP_DOWNLOAD_PROGRESS);
    }

    public static boolean sendUploadOKCmd(int index) {
        return sendFirmup(index, EX_FIRMUP_UPLOAD_OK);
    }

    public static boolean sendWriteCmd(int index) {
        return sendFirmup(index, EX_FIRMUP_WRITE);
    }

    public static boolean getWriteProcess(int index) {
        return sendFirmup(index, EX_FIRMUP_WRITE_PROGRESS);
    }

    public static boolean reBootDevice(int index) {
        // Same packet layout as sendFirmup, with PACKET_REBOOT in place of PACKET_FIRMUP and
        // sub-command 0.
        return Jni.sendSuperBytes(index, TYPE_TEXT_DATA, true, PACKET_REBOOT, 0, 0, 0, 0, null, 0);
    }

    /**
     * All six upgrade helpers send an extended text packet of type PACKET_FIRMUP and differ only
     * in the sub-command; the remaining numbers are 0 and no body is sent.
     */
    private static boolean sendFirmup(int index, int extendType) {
        return Jni.sendSuperBytes(index, TYPE_TEXT_DATA, true, PACKET_FIRMUP, extendType, 0, 0, 0, null, 0);
    }

    // ------------------------------------------------------------------ 远程回放

    /**
     * 查询设备某天的录像，结果以 WHAT_REMOTE_LIST 上报(json 数组)
     */
    public static boolean checkRemoteFiles(int index, int channel, int year, int month, int day) {
        return Jni.searchRemoteFiles(index, channel, year, month, day);
    }

    /**
     * 播放设备上的录像文件，画面显示在 surface 上
     */
    public static boolean playRemoteFile(int index, String path, Surface surface) {
        // The surface is handed over before the play request; only the play request's result is
        // returned.
        Jni.resumeVideo(index, surface);
        return Jni.startRemotePlay(index, path);
    }

    /**
     * 从某天的某一秒开始回放(带时间戳的设备)
     */
    public static boolean playRemoteByTime(int index, int channel, int year, int month, int day,
                                           int secondOfDay, Surface surface) {
        Jni.resumeVideo(index, surface);
        // Surface handling matches playRemoteFile, but the recording is chosen by channel, date
        // and second instead of by file path.
        return Jni.startRemotePlayByTime(index, channel, year, month, day, secondOfDay);
    }

    public static boolean pauseRemotePlay(int index, boolean pause) {
        return Jni.pauseRemotePlay(index, pause);
    }

    public static boolean stopRemotePlay(int index) {
        return Jni.stopRemotePlay(index);
    }

    // ------------------------------------------------------------------ 局域网搜索与配网

    /** 搜索局域网内所有设备，结果逐个以 168 上报，结束时 timeout 为 1 */
    public static boolean searchAllLanDev() {
        // Both searches pass the same SEARCH_TIMEOUT of 2000 ms.
        return Jni.searchLanDevice(SEARCH_TIMEOUT);
    }

    /** 搜索刚配网的设备，结果逐个以 174 上报，每轮结束时 timeout 为 1 */
    public static boolean searchLanDev() {
        return Jni.searchLanServer(SEARCH_TIMEOUT);
    }

    public static boolean initElian() {
        return Jni.initElian();
    }

    /** 智联路由：把 wifi 名称、密码发给待配网设备 */
    public static boolean sendElian(String ssid, String pwd, byte authMode) {
        // ssid, password and authMode go to the SDK as given.
        return Jni.sendElian(ssid, pwd, authMode);
    }

    public static boolean stopElian() {
        return Jni.stopElian();
    }

    /**
     * 声波配网：播放带 wifi 信息的声波，放完后以 177 通知
     *
     * @param params "ssid;pwd"
     * @param times  重复次数
     */
    public static boolean sendSoundWave(String params, int times) {
        // params packs ssid and password into one string split by ';'; nothing here escapes a ';'
        // inside either value.
        return Jni.playSoundWave(params, times);
    }
}
