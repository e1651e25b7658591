// Stand-in for the camera's native SDK: a plain simulated device (no network), answering through PlayLibCallback.onNotify on the main looper.
package com.dratelor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.base.play.PlayLibCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 设备 SDK 的替身。每个窗口连接一台模拟设备; 设备参数是一张 key=value 表, 文本命令按表应答并记住设置的值。
 * 局域网搜索报告系统属性 "cloudsee.lan.devices" 中的设备 ("GUID@ip:port", 逗号分隔; 未设置时没有设备),
 * 设备可带私有信息 ("GUID@ip:port;timer_count=5")。
 * 设备自己的密码取自 "cloudsee.device.passwords" ("GUID=密码", 逗号分隔), 用别的密码连接被拒绝;
 * "cloudsee.device.old.firmware" 中的设备 (GUID 逗号分隔) 是不支持带时间戳回放的旧固件。
 * 这些属性没有提到的设备接受任何用户名和密码。设备的这些属性在它第一次被连接时读取。
 */
public class Jni {

    /** 回调 what */
    public static final int CALL_CONNECT_CHANGE = 161;
    public static final int CALL_NORMAL_DATA = 162;
    public static final int CALL_CHAT_DATA = 164;
    public static final int CALL_TEXT_DATA = 165;
    public static final int CALL_LAN_SEARCH = 168;
    public static final int CALL_FRAME_I_REPORT = 169;
    public static final int CALL_STAT_REPORT = 170;
    public static final int CALL_LAN_SEARCH_DEVICE = 174;
    public static final int CALL_SOUND_WAVE_FINISHED = 177;
    public static final int CALL_OCT_SEARCH = 233;

    /** 161 的 arg2 */
    public static final int CONNECT_OK = 1;
    public static final int DISCONNECT_OK = 2;
    public static final int CONNECT_FAILED = 4;
    /** 161/4 的 msg: 用户名或密码错误 */
    private static final String PASSWORD_WRONG = "password is wrong";

    /** sendBytes 的命令类型与 164/165 的应答类型 */
    public static final byte JVN_REQ_CHAT = 0x41;
    public static final byte JVN_RSP_CHATACCEPT = 0x42;
    public static final byte JVN_CMD_CHATSTOP = 0x43;
    public static final byte JVN_REQ_TEXT = 0x50;
    public static final byte JVN_RSP_TEXTACCEPT = 0x52;

    /** 文本应答中的 packet_type/flag */
    private static final int TYPE_SET = 2;
    private static final int TYPE_QUERY = 3;
    private static final int TYPE_VOICE = 0x19;
    private static final int TYPE_THIRD_DEV = 0x11;
    private static final int TYPE_AP_PWD = 9;
    private static final int FLAG_MD = 17;
    private static final int FLAG_MD_SET = 18;
    private static final int FLAG_ACCOUNT = 20;
    private static final int FLAG_STATUS = 0x50;
    /** 设置智能分析 (类型 2) 的个数 */
    private static final int SMART_ANALYSIS_SET = 15;
    /** 升级扩展包 (extend_type: 1 开始, 2 取消, 3 上传完成, 4 下载进度, 5 烧写, 6 烧写进度) 与重启 */
    private static final int PACKET_FIRMUP = 0x09;
    private static final int PACKET_REBOOT = 0x0A;
    private static final int FIRMUP_STEP = 25;
    /** 远程回放: 录像列表与回放状态 (arg2 2 为出错) */
    public static final int CALL_REMOTE_LIST = 171;
    public static final int CALL_REMOTE_PLAY = 172;
    private static final int REMOTE_PLAY_START = 0;
    private static final int REMOTE_PLAY_ERROR = 2;
    /** 模拟设备出厂时每天的录像 (开始时间, 每段 RECORDING_SECONDS 秒) */
    private static final String[] RECORDINGS = {"08:00:00", "12:30:00", "20:15:00"};
    private static final int RECORDING_SECONDS = 600;

    /** 模拟设备出厂参数 */
    private static final String FACTORY_SETTINGS = "Version=V1.0.0;ProductType=IPC;MobileQuality=2;MobileCH=2;"
            + "HomeIPCFlag=1;moveSpeed=4;SmtLightMode=1;bAlarmSwitch=0;bAlarmEnable=1;bAlarmSound=1;"
            + "alarmTime0=00:00:00-23:59:59;bMDEnable=1;nMDSensitivity=50;bEnableWdr=0;level=50;"
            + "IVPEnable=0;IVPRgnCnt=0;bFlushFrame=0;bMarkAll=0;IVPAlpha=0;IVPRecEnable=0;"
            + "IVPTLOutAlarm1=0;IVPTLOutEMail=0;IVPTLSen=50;IVPThreshold=50;IVPStayTime=0;"
            + "IVPMarkObject=0;IVPPlateSnap=0;IVPSnapRes=0;bVoiceRecordSupport=1;";

    private static final int VIDEO_WIDTH = 640;
    private static final int VIDEO_HEIGHT = 360;
    /** 设备的 I 帧间隔 (毫秒) */
    private static final int I_FRAME_INTERVAL = 200;

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /** 设备号 → 模拟设备 */
    private static final Map<String, SimDevice> sDevices = new HashMap<>();
    /** 窗口 → 已连接的设备 */
    private static final Map<Integer, SimDevice> sWindows = new HashMap<>();
    /** 窗口 → 正在录像的文件 */
    private static final Map<Integer, File> sRecords = new HashMap<>();
    /** 正在发送手机录音的窗口 */
    private static final java.util.Set<Integer> sSendingAudio = new java.util.HashSet<>();

    private static class SimDevice {
        final String fullNo;
        /** 设备上每天的录像 (开始时间) */
        final List<String> recordings = new ArrayList<>(java.util.Arrays.asList(RECORDINGS));
        final LinkedHashMap<String, String> settings = new LinkedHashMap<>();
        /** 语音序号 → {nVoiceIndex, nEnable, cVoiceName} */
        final LinkedHashMap<Integer, JSONObject> voices = new LinkedHashMap<>();
        /** 第三方报警设备: 编号 → {devUid, devNickName, devBelongYst, devType (1 门铃), devSafeguardState} */
        final LinkedHashMap<String, JSONObject> thirdDevices = new LinkedHashMap<>();
        String doorVoice = "";
        int downloadProgress;
        int writeProgress;
        String user;
        String pwd;
        /** 设备有自己的密码 (cloudsee.device.passwords), 只接受该密码 */
        final boolean ownPassword;
        /** 旧固件: 没有带时间戳的回放接口 */
        final boolean oldFirmware;

        SimDevice(String fullNo) {
            this.fullNo = fullNo;
            pwd = setting("cloudsee.device.passwords").get(fullNo);
            ownPassword = pwd != null;
            oldFirmware = setting("cloudsee.device.old.firmware").containsKey(fullNo);
            putAll(settings, FACTORY_SETTINGS);
            settings.put("DevName", fullNo);
            // 0..2 为自定义语音位 (未录制时名字为空), 3、4 为设备自带
            for (int i = 0; i < 3; i++) {
                voices.put(i, voice(i, 0, ""));
            }
            voices.put(3, voice(3, 1, "alarm"));
            voices.put(4, voice(4, 0, "tips"));
            thirdDevices.put("1", thirdDevice(1, "door", fullNo, 2, 1));
            thirdDevices.put("2", thirdDevice(2, "bell", fullNo, 1, 1));
        }
    }

    // ------------------------------------------------------------------ connection

    /**
     * 连接窗口 index 的设备: 密码不是设备自己的密码时 161/4 (msg 为密码错误); 否则 161 已连接,
     * 162 O 帧 (设备类型与画面大小), 169 I 帧, 170 链路统计;
     * capturePath 不为空时设备把现场快照写到该文件
     *
     * @return 1 表示已开始连接
     */
    public static int connect(int index, int channel, String ip, int port, String user, String pwd, String fullNo,
                              Surface surface, String capturePath) {
        return doConnect(index, fullNo, user, pwd, capturePath);
    }

    public static int connect(int window, int localChannel, int channel, String ip, int port, String user,
                              String pwd, int number, String group, int isLocalDetect, int connectType,
                              Object surface, boolean isVipOn, String reserved, int netType, int isTryTurn,
                              boolean isAp, String fullNo, int deviceType) {
        return doConnect(window, TextUtils.isEmpty(fullNo) ? (group == null ? "" : group) + number : fullNo,
                user, pwd, null);
    }

    private static int doConnect(int window, String fullNo, String user, String pwd, String capturePath) {
        String key = fullNo == null ? "" : fullNo.toUpperCase(Locale.US);
        SimDevice device;
        synchronized (Jni.class) {
            device = sDevices.get(key);
            if (device == null) {
                device = new SimDevice(key);
                sDevices.put(key, device);
            }
            if (device.ownPassword && !device.pwd.equals(pwd)) {
                device = null;
            } else {
                device.user = user;
                device.pwd = pwd;
                sWindows.put(window, device);
            }
        }
        if (device == null) {
            JSONObject refused = new JSONObject();
            refused.put("msg", PASSWORD_WRONG);
            notify(CALL_CONNECT_CHANGE, window, CONNECT_FAILED, refused.toJSONString());
            return 1;
        }
        JSONObject connected = new JSONObject();
        connected.put("userDataLen", 0);
        notify(CALL_CONNECT_CHANGE, window, CONNECT_OK, connected.toJSONString());

        JSONObject oFrame = new JSONObject();
        oFrame.put("device_type", 4);
        oFrame.put("audio_bit", 16);
        oFrame.put("width", VIDEO_WIDTH);
        oFrame.put("height", VIDEO_HEIGHT);
        oFrame.put("is_jfh", false);
        notify(CALL_NORMAL_DATA, window, 0, oFrame.toJSONString());
        notify(CALL_FRAME_I_REPORT, window, 0, null);

        JSONObject stat = new JSONObject();
        stat.put("kbps", 0.0);
        stat.put("audio_kbps", 0.0);
        stat.put("decoder_fps", 0.0);
        stat.put("audio_jump_fps", 0.0);
        stat.put("video_jump_fps", 0.0);
        stat.put("network_fps", 0.0);
        stat.put("audio_left", 0);
        stat.put("video_left", 0);
        stat.put("is_turn", false);
        JSONArray stats = new JSONArray();
        stats.add(stat);
        notify(CALL_STAT_REPORT, window, 0, stats.toJSONString());

        if (!TextUtils.isEmpty(capturePath)) {
            screenshot(window, capturePath, 90);
        }
        return 1;
    }

    public static boolean disConnect(int window) {
        synchronized (Jni.class) {
            sWindows.remove(window);
            sRecords.remove(window);
            sSendingAudio.remove(window);
        }
        notify(CALL_CONNECT_CHANGE, window, DISCONNECT_OK, null);
        return true;
    }

    /** 1 表示设备支持带时间戳的远程回放接口 (旧固件为 0) */
    public static int getMasterControlVersion(int window) {
        SimDevice device = device(window);
        return device != null && !device.oldFirmware ? 1 : 0;
    }

    /** 视频显示与音频: 模拟设备没有音视频流, 只回答窗口是否已连接; 暂停时码流照常, 恢复后报告下一个 I 帧 (169) */
    public static boolean resumeVideo(int window, Surface surface) {
        if (device(window) == null) {
            return false;
        }
        notifyDelayed(CALL_FRAME_I_REPORT, window, 0, null, I_FRAME_INTERVAL);
        return true;
    }

    public static boolean pauseVideo(int window) {
        return device(window) != null;
    }

    public static boolean setViewPort(int window, int left, int bottom, int width, int height) {
        return device(window) != null;
    }

    public static boolean enablePlayAudio(int window, boolean enable) {
        return device(window) != null;
    }

    /** 手机录音发给设备: start 到 stop 之间该窗口在发送 (isSendingAudio) */
    public static boolean startRecordSendAudio(int window, boolean isVoiceFile) {
        if (device(window) == null) {
            return false;
        }
        synchronized (Jni.class) {
            sSendingAudio.add(window);
        }
        return true;
    }

    public static boolean stopRecordSendAudio(int window) {
        synchronized (Jni.class) {
            sSendingAudio.remove(window);
        }
        return device(window) != null;
    }

    public static boolean isSendingAudio(int window) {
        synchronized (Jni.class) {
            return sSendingAudio.contains(window);
        }
    }

    public static boolean setTalkSource(int window, boolean enable) {
        return device(window) != null;
    }

    public static boolean sendPtzCmd(int window, int cmd, boolean start, int speed) {
        return device(window) != null;
    }

    /** 连接小助手 (没有助手服务) */
    public static boolean isHelperEnabled(String fullNo) {
        return false;
    }

    // ------------------------------------------------------------------ commands

    /**
     * 请求对讲 (164/0x42 同意), 结束对讲 (164/0x43), 请求文本聊天 (165/0x52 同意); 其他命令只回答是否已连接
     */
    public static boolean sendBytes(int window, byte uchType, byte[] data, int size) {
        if (device(window) == null) {
            return false;
        }
        if (uchType == JVN_REQ_CHAT) {
            notify(CALL_CHAT_DATA, window, JVN_RSP_CHATACCEPT, null);
        } else if (uchType == JVN_CMD_CHATSTOP) {
            notify(CALL_CHAT_DATA, window, JVN_CMD_CHATSTOP, null);
        } else if (uchType == JVN_REQ_TEXT) {
            notify(CALL_TEXT_DATA, window, JVN_RSP_TEXTACCEPT, null);
        }
        return true;
    }

    /** 读取参数: 165/0x51 应答 flag 与请求相同, msg 为全部参数 */
    public static boolean sendTextData(int window, byte uchType, int length, int flag) {
        SimDevice device = device(window);
        if (device == null) {
            return false;
        }
        notifyText(window, uchType, reply(TYPE_QUERY, 0, flag, settingsText(device)));
        return true;
    }

    /**
     * 文本命令。带 key=value 的数据写入参数表 (个数 0x10 为门铃语音; 类型 0x11 见 thirdDevCommand);
     * 不带数据的是查询: 类型 3 个数 6 应答移动侦测 (flag 17), 类型 2 应答状态 (flag 0x50)。
     * 设置移动侦测 (类型 2 个数 6) 应答 flag 18, 设置 AP 密码 (类型 9) 应答 packet_type 12,
     * 门铃语音 (个数 0x10) 应答 packet_count 0x10。
     * 语音命令 (类型 0x19) 见 voiceCommand。
     */
    public static boolean sendString(int window, byte uchType, boolean isExtend, int count, int type, String data) {
        SimDevice device = device(window);
        if (device == null) {
            return false;
        }
        if (type == TYPE_VOICE) {
            voiceCommand(window, uchType, device, count, -1, 0, null);
            return true;
        }
        if (type == TYPE_THIRD_DEV) {
            thirdDevCommand(window, uchType, device, count, parse(data));
            return true;
        }
        if (count == 0x10) {
            synchronized (Jni.class) {
                device.doorVoice = data == null ? "" : data;
            }
            notifyText(window, uchType, reply(type, count, 0, device.doorVoice));
            return true;
        }
        boolean hasData = data != null && data.contains("=");
        if (hasData) {
            synchronized (Jni.class) {
                if (type == TYPE_SET && count == SMART_ANALYSIS_SET) {
                    // 智能分析每次发来全部区域, 旧的区域作废
                    device.settings.keySet().removeIf(key -> key.startsWith("IVPRegion"));
                }
                putAll(device.settings, data);
            }
            if (type == TYPE_SET && count == 6) {
                notifyText(window, uchType, reply(type, count, FLAG_MD_SET, "extend_type=2;"));
            } else if (type == TYPE_AP_PWD) {
                notifyText(window, uchType, reply(12, count, 0, ""));
            }
        } else if (type == TYPE_QUERY && count == 6) {
            notifyText(window, uchType, reply(type, count, FLAG_MD, settingsText(device)));
        } else if (type == TYPE_SET) {
            notifyText(window, uchType, reply(type, count, FLAG_STATUS, settingsText(device)));
        }
        return true;
    }

    /**
     * 扩展命令: 个数 0x10 设置布防 (bAlarmSwitch = type); 个数 4 类型 6 设置设备账号密码 (应答 flag 20, extend_type 6);
     * 个数 2 类型 12/13 切换 AP/STA (应答 packet_type 6, extend_type 同类型); 类型 10 为对时, 不应答。
     */
    public static boolean sendSuperBytes(int window, byte uchType, boolean isExtend, int count, int type, int arg1,
                                         int arg2, int arg3, byte[] data, int size) {
        SimDevice device = device(window);
        if (device == null) {
            return false;
        }
        String text = data == null || size <= 0 ? "" : new String(data, 0, Math.min(size, data.length));
        if (type == 10 && !isExtend) {
            synchronized (Jni.class) {
                device.settings.put("time", text);
            }
        } else if (count == 0x10) {
            synchronized (Jni.class) {
                device.settings.put("bAlarmSwitch", String.valueOf(type));
            }
        } else if (count == 4 && type == 6) {
            Map<String, String> account = parse(text);
            synchronized (Jni.class) {
                if (account.containsKey("pwd")) {
                    device.pwd = account.get("pwd");
                }
            }
            JSONObject json = reply(type, count, FLAG_ACCOUNT, "");
            json.put("extend_type", 6);
            notifyText(window, uchType, json);
        } else if (count == 2 && (type == 12 || type == 13)) {
            JSONObject json = reply(6, count, 0, "");
            json.put("extend_type", type);
            notifyText(window, uchType, json);
        } else if (count == PACKET_FIRMUP) {
            firmup(window, uchType, device, type);
        } else if (count == PACKET_REBOOT) {
            synchronized (Jni.class) {
                device.downloadProgress = 0;
                device.writeProgress = 0;
            }
        }
        return true;
    }

    /**
     * 升级: 开始后以 extend_type 4 报下载进度 (每次查询加 FIRMUP_STEP), 上传完成应答 3,
     * 烧写应答 5 (extend_arg2 为总量 100), 烧写进度以 6 应答 (extend_arg1), 取消应答 2
     */
    private static void firmup(int window, byte uchType, SimDevice device, int extendType) {
        int arg1 = 0;
        int arg2 = 0;
        int replyType = extendType;
        synchronized (Jni.class) {
            switch (extendType) {
                case 1:
                    device.downloadProgress = 0;
                    replyType = 4;
                    break;
                case 2:
                    device.downloadProgress = 0;
                    device.writeProgress = 0;
                    break;
                case 4:
                    device.downloadProgress = Math.min(100, device.downloadProgress + FIRMUP_STEP);
                    arg1 = arg2 = device.downloadProgress;
                    break;
                case 5:
                    device.writeProgress = 0;
                    arg2 = 100;
                    break;
                case 6:
                    device.writeProgress = Math.min(100, device.writeProgress + FIRMUP_STEP);
                    arg1 = device.writeProgress;
                    break;
                default:
                    break;
            }
        }
        JSONObject json = reply(PACKET_FIRMUP, PACKET_FIRMUP, PACKET_FIRMUP, "");
        json.put("extend_type", replyType);
        json.put("extend_arg1", arg1);
        json.put("extend_arg2", arg2);
        notifyText(window, uchType, json);
    }

    // ------------------------------------------------------------------ remote playback

    /** 查询某天的录像: 以 171 报 [{time, path}], path 为 "yyyyMMdd/通道/HHmmss.mp4" */
    public static boolean searchRemoteFiles(int window, int channel, int year, int month, int day) {
        SimDevice device = device(window);
        if (device == null) {
            return false;
        }
        JSONArray list = new JSONArray();
        for (String time : device.recordings) {
            JSONObject item = new JSONObject();
            item.put("time", time);
            item.put("path", recordingPath(channel, year, month, day, time));
            list.add(item);
        }
        notify(CALL_REMOTE_LIST, window, channel, list.toJSONString());
        return true;
    }

    /** 回放设备上的录像: 有该录像时 172 报开始 (obj 为路径), 否则报出错 */
    public static boolean startRemotePlay(int window, String path) {
        SimDevice device = device(window);
        if (device == null) {
            return false;
        }
        boolean found = false;
        for (String time : device.recordings) {
            found |= path != null && path.endsWith("/" + time.replace(":", "") + ".mp4");
        }
        notify(CALL_REMOTE_PLAY, window, found ? REMOTE_PLAY_START : REMOTE_PLAY_ERROR, path);
        return true;
    }

    /** 按时间回放: 该秒落在某段录像内时 172 报开始 (obj 为该录像的路径), 否则报出错 */
    public static boolean startRemotePlayByTime(int window, int channel, int year, int month, int day,
                                                int secondOfDay) {
        SimDevice device = device(window);
        if (device == null) {
            return false;
        }
        for (String time : device.recordings) {
            String[] hms = time.split(":");
            int start = Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 + Integer.parseInt(hms[2]);
            if (secondOfDay >= start && secondOfDay < start + RECORDING_SECONDS) {
                notify(CALL_REMOTE_PLAY, window, REMOTE_PLAY_START, recordingPath(channel, year, month, day, time));
                return true;
            }
        }
        notify(CALL_REMOTE_PLAY, window, REMOTE_PLAY_ERROR, null);
        return true;
    }

    private static String recordingPath(int channel, int year, int month, int day, String time) {
        return String.format(Locale.US, "%04d%02d%02d/%d/%s.mp4", year, month, day, channel, time.replace(":", ""));
    }

    public static boolean pauseRemotePlay(int window, boolean pause) {
        return device(window) != null;
    }

    public static boolean stopRemotePlay(int window) {
        return device(window) != null;
    }

    /** 语音: 个数 4 启用 voiceIndex (其他停用), 个数 5 删除 voiceIndex */
    public static boolean switchOrDeleteAlarmVoice(int window, byte uchType, boolean isExtend, int count, int type,
                                                   String data, int voiceIndex, boolean enable) {
        SimDevice device = device(window);
        if (device == null) {
            return false;
        }
        voiceCommand(window, uchType, device, count, voiceIndex, enable ? 1 : 0, null);
        return true;
    }

    /** 保存录制的语音到 voiceIndex (个数 2) */
    public static boolean stopAndSaveVoiceRecord(int window, byte uchType, boolean isExtend, int count, int type,
                                                 String data, int voiceIndex, int enable, String voiceName) {
        SimDevice device = device(window);
        if (device == null) {
            return false;
        }
        voiceCommand(window, uchType, device, count, voiceIndex, enable, voiceName);
        return true;
    }

    /**
     * 语音命令 (packet_type 0x19), 应答 packet_count 同命令, extend_arg2 0 为成功:
     * 1 开始录制, 2 结束录制 (带语音名时保存), 4 启用, 5 删除, 7 列表 (extend_msg 为 [{nVoiceIndex, nEnable, cVoiceName}])
     */
    private static void voiceCommand(int window, byte uchType, SimDevice device, int count, int voiceIndex,
                                     int enable, String voiceName) {
        int result = 0;
        String list = null;
        synchronized (Jni.class) {
            if (count == 2 && voiceName != null) {
                if (enable == 1) {
                    for (JSONObject item : device.voices.values()) {
                        item.put("nEnable", 0);
                    }
                }
                device.voices.put(voiceIndex, voice(voiceIndex, enable, voiceName));
            } else if (count == 4) {
                if (device.voices.containsKey(voiceIndex)) {
                    for (JSONObject item : device.voices.values()) {
                        item.put("nEnable", item.getIntValue("nVoiceIndex") == voiceIndex ? enable : 0);
                    }
                } else {
                    result = -1;
                }
            } else if (count == 5) {
                // 删除自定义语音: 该位置空出来
                result = device.voices.containsKey(voiceIndex) ? 0 : -1;
                if (result == 0) {
                    device.voices.put(voiceIndex, voice(voiceIndex, 0, ""));
                }
            } else if (count == 7) {
                list = new JSONArray(new ArrayList<Object>(device.voices.values())).toJSONString();
            }
        }
        JSONObject json = reply(TYPE_VOICE, count, 0, "");
        json.put("extend_arg2", result);
        if (list != null) {
            json.put("extend_msg", list);
        }
        notifyText(window, uchType, json);
    }

    /**
     * 第三方报警设备 (类型 0x11, 应答 flag 0x11): 不带 guid 为查询, extend_msg 为设备列表;
     * 个数 0 设置一台的 type/guid/name/enable, 个数 1 删除 guid; 设置与删除应答 msg "res=1;" (没有该设备 "res=0;")
     */
    private static void thirdDevCommand(int window, byte uchType, SimDevice device, int count,
                                        Map<String, String> data) {
        String guid = data.get("guid");
        JSONObject json = reply(TYPE_THIRD_DEV, count, TYPE_THIRD_DEV, "res=1;");
        synchronized (Jni.class) {
            if (guid == null) {
                json.put("msg", "");
                json.put("extend_msg", new JSONArray(new ArrayList<Object>(device.thirdDevices.values())).toJSONString());
            } else if (count == 1) {
                json.put("msg", device.thirdDevices.remove(guid) != null ? "res=1;" : "res=0;");
            } else {
                device.thirdDevices.put(guid, thirdDevice(Integer.parseInt(guid), data.get("name"), device.fullNo,
                        Integer.parseInt(data.get("type")), Integer.parseInt(data.get("enable"))));
            }
        }
        notifyText(window, uchType, json);
    }

    private static JSONObject thirdDevice(int uid, String name, String fullNo, int type, int enable) {
        JSONObject dev = new JSONObject();
        dev.put("devUid", uid);
        dev.put("devNickName", name == null ? "" : name);
        dev.put("devBelongYst", fullNo);
        dev.put("devType", type);
        dev.put("devSafeguardState", enable);
        return dev;
    }

    // ------------------------------------------------------------------ capture / record

    /** 抓拍: 在 fullPath 写一张画着设备号与时间的小 JPEG */
    public static boolean screenshot(int window, String fullPath, int quality) {
        SimDevice device = device(window);
        if (device == null || TextUtils.isEmpty(fullPath)) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(VIDEO_WIDTH, VIDEO_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.DKGRAY);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(32);
        canvas.drawText(device.fullNo, 24, 60, paint);
        canvas.drawText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()), 24, 110, paint);
        File file = new File(fullPath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality > 0 ? quality : 90, out);
        } catch (IOException e) {
            return false;
        } finally {
            bitmap.recycle();
            close(out);
        }
    }

    /** 开始录像: 在 fullPath 建文件 (模拟设备没有视频帧, 文件只有 MP4 文件头) */
    public static boolean startRecord(int window, String fullPath, boolean isSupportVIFrame) {
        if (device(window) == null || TextUtils.isEmpty(fullPath)) {
            return false;
        }
        File file = new File(fullPath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // ftyp box: size 20, "ftyp", "isom", minor version 0, "isom"
            out.write(new byte[]{0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 0, 0, 'i', 's', 'o', 'm'});
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
        }
        synchronized (Jni.class) {
            sRecords.put(window, file);
        }
        return true;
    }

    public static boolean stopRecord(int window) {
        synchronized (Jni.class) {
            return sRecords.remove(window) != null;
        }
    }

    // ------------------------------------------------------------------ LAN search

    /** 局域网搜索 (168): 每台设备 {gid, no, ip, port, count, netmod, privateinfo, timeout:0}, 结束 {timeout:1} */
    public static boolean searchLanDevice(int timeout) {
        searchLan(CALL_LAN_SEARCH, timeout);
        return true;
    }

    /** 配网后的局域网搜索 (174), 报告格式同 searchLanDevice */
    public static boolean searchLanServer(int timeout) {
        searchLan(CALL_LAN_SEARCH_DEVICE, timeout);
        return true;
    }

    /** 新协议设备搜索 (233): 每台设备 {result:0, eid, ip, trans_port, channel_num}, 结束 {result:1} */
    public static void octSearchDevice(int type, int timeout) {
        for (String[] lan : lanDevices()) {
            JSONObject json = new JSONObject();
            json.put("result", 0);
            json.put("eid", lan[0]);
            json.put("ip", lan[1]);
            json.put("trans_port", Integer.parseInt(lan[2]));
            json.put("channel_num", 1);
            notify(CALL_OCT_SEARCH, 0, 0, json.toJSONString());
        }
        JSONObject end = new JSONObject();
        end.put("result", 1);
        notifyDelayed(CALL_OCT_SEARCH, 0, 0, end.toJSONString(), timeout);
    }

    /** 智联配网: 没有待配网的设备, 只记录调用 */
    public static boolean initElian() {
        return true;
    }

    public static boolean sendElian(String ssid, String pwd, byte authMode) {
        return true;
    }

    public static boolean stopElian() {
        return true;
    }

    /** 声波配网: 播放结束后报告 177 (不发声, 按次数计时) */
    public static boolean playSoundWave(String data, int times) {
        notifyDelayed(CALL_SOUND_WAVE_FINISHED, 0, 0, data, 1000L * Math.max(times, 1));
        return true;
    }

    private static void searchLan(int what, int timeout) {
        for (String[] lan : lanDevices()) {
            String gid = lan[0].replaceAll("[0-9]+$", "");
            String no = lan[0].substring(gid.length());
            JSONObject json = new JSONObject();
            json.put("gid", gid);
            json.put("no", no.isEmpty() ? 0 : Integer.parseInt(no));
            json.put("ip", lan[1]);
            json.put("port", Integer.parseInt(lan[2]));
            json.put("count", 1);
            json.put("netmod", 1);
            json.put("privateinfo", lan[3]);
            json.put("timeout", 0);
            notify(what, 0, 0, json.toJSONString());
        }
        JSONObject end = new JSONObject();
        end.put("timeout", 1);
        notifyDelayed(what, 0, 0, end.toJSONString(), timeout);
    }

    /** "GUID@ip:port[;私有信息],..." → {GUID, ip, port, 私有信息} */
    private static List<String[]> lanDevices() {
        List<String[]> list = new ArrayList<>();
        String setting = System.getProperty("cloudsee.lan.devices", "");
        for (String item : setting.split(",")) {
            int semicolon = item.indexOf(';');
            String privateInfo = semicolon < 0 ? "" : item.substring(semicolon + 1).trim();
            item = (semicolon < 0 ? item : item.substring(0, semicolon)).trim();
            int at = item.indexOf('@');
            int colon = item.lastIndexOf(':');
            if (at <= 0 || colon <= at) {
                continue;
            }
            String port = item.substring(colon + 1).trim();
            if (!port.matches("[0-9]+")) {
                continue;
            }
            list.add(new String[]{item.substring(0, at).toUpperCase(Locale.US), item.substring(at + 1, colon), port,
                    privateInfo});
        }
        return list;
    }

    /** 系统属性 "GUID[=值],..." → GUID (大写) → 值 (没有值时为空) */
    private static Map<String, String> setting(String name) {
        Map<String, String> map = new HashMap<>();
        for (String item : System.getProperty(name, "").split(",")) {
            int eq = item.indexOf('=');
            String guid = (eq < 0 ? item : item.substring(0, eq)).trim().toUpperCase(Locale.US);
            if (!guid.isEmpty()) {
                map.put(guid, eq < 0 ? "" : item.substring(eq + 1).trim());
            }
        }
        return map;
    }

    // ------------------------------------------------------------------ helpers

    private static SimDevice device(int window) {
        synchronized (Jni.class) {
            return sWindows.get(window);
        }
    }

    private static JSONObject voice(int index, int enable, String name) {
        JSONObject voice = new JSONObject();
        voice.put("nVoiceIndex", index);
        voice.put("nEnable", enable);
        voice.put("cVoiceName", name == null ? "" : name);
        return voice;
    }

    private static JSONObject reply(int packetType, int packetCount, int flag, String msg) {
        JSONObject json = new JSONObject();
        json.put("packet_type", packetType);
        json.put("packet_count", packetCount);
        json.put("flag", flag);
        json.put("msg", msg);
        json.put("extend_type", 0);
        json.put("extend_arg1", 0);
        json.put("extend_arg2", 0);
        json.put("extend_arg3", 0);
        json.put("extend_msg", "");
        return json;
    }

    private static void notifyText(int window, byte uchType, JSONObject json) {
        notify(CALL_TEXT_DATA, window, uchType, json.toJSONString());
    }

    private static String settingsText(SimDevice device) {
        StringBuilder sb = new StringBuilder();
        synchronized (Jni.class) {
            for (Map.Entry<String, String> entry : device.settings.entrySet()) {
                sb.append(entry.getKey()).append('=').append(entry.getValue()).append(';');
            }
        }
        return sb.toString();
    }

    private static Map<String, String> parse(String text) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        putAll(map, text);
        return map;
    }

    private static void putAll(Map<String, String> map, String text) {
        if (text == null) {
            return;
        }
        for (String pair : text.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
    }

    private static void close(FileOutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void notify(int what, int arg1, int arg2, Object obj) {
        notifyDelayed(what, arg1, arg2, obj, 0);
    }

    private static void notifyDelayed(final int what, final int arg1, final int arg2, final Object obj, long delay) {
        sMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PlayLibCallback.onNotify(what, arg1, arg2, obj);
            }
        }, Math.max(delay, 0));
    }
}
