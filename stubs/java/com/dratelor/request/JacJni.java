// Stand-in for the cloud account SDK: a small account server on this machine, kept in JSON files under the app's files folder.
package com.dratelor.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.acct.ExtsDevInfo;
import com.dratelor.acct.UDevAddDevResult;
import com.dratelor.acct.UDevDevChannel;
import com.dratelor.acct.UDevDevConfig;
import com.dratelor.bean.Channel;
import com.dratelor.bean.Device;
import com.spinytech.macore.MaApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 账号 SDK 的本地替身。数据保存在 files/jacjni 下:
 * session.json (当前登录账号), users/&lt;账号&gt;/account.json, devices.json, feedback.json, alarms.json (推送的报警),
 * alarm_read.json, firmware.json, devinfo.json; server.json (服务器参数, 开屏信息), app_version.json (最新的应用版本)。
 * 异步调用在主线程回调; ResponseExtendListener 的 processOriginData 在工作线程执行。
 * 回调的第二个参数表示数据是否来自缓存, 这里总是 false。
 */
public class JacJni {

    public static final int ERR_NONE = 0;
    public static final int ERR_PARAM = -2;
    public static final int ERR_IO = -3;
    public static final int ERR_NOT_LOGIN = -10;
    public static final int ERR_DEVICE_NOT_FOUND = -20;
    public static final int ERR_DEVICE_EXISTS = -21;
    public static final int ERR_CHANNEL_NOT_FOUND = -22;

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static JacJni sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor();
    private volatile int mLastErrorCode = ERR_NONE;
    private int mLanguage;
    private int mLogLevel;

    public static synchronized JacJni getInstance() {
        if (sInstance == null) {
            sInstance = new JacJni();
        }
        return sInstance;
    }

    private JacJni() {
    }

    // ---------------------------------------------------------------- SDK state

    public void initSdk() {
        getRootDir().mkdirs();
    }

    public void updateCurrentLan() {
        mLanguage = "zh".equals(Locale.getDefault().getLanguage()) ? 1 : 2;
    }

    public void enableLog(int level) {
        mLogLevel = level;
    }

    public int getLastErrorCode() {
        return mLastErrorCode;
    }

    public String getErrorMsg(int errorCode) {
        switch (errorCode) {
            case ERR_NONE:
                return "ok";
            case ERR_PARAM:
                return "invalid parameter";
            case ERR_IO:
                return "storage error";
            case ERR_NOT_LOGIN:
                return "not signed in";
            case ERR_DEVICE_NOT_FOUND:
                return "device not found";
            case ERR_DEVICE_EXISTS:
                return "device already added";
            case ERR_CHANNEL_NOT_FOUND:
                return "channel not found";
            default:
                return "error " + errorCode;
        }
    }

    // ---------------------------------------------------------------- account

    public void login(final String user, final String pwd, final ResponseListener listener) {
        call(listener, new Job() {
            @Override
            public String run() throws ApiException {
                if (TextUtils.isEmpty(user) || TextUtils.isEmpty(pwd)) {
                    throw new ApiException(ERR_PARAM);
                }
                JSONObject account = readObject(new File(getUserDir(user), "account.json"));
                if (!account.containsKey("user")) {
                    account.put("user", user);
                    account.put("nickname", user);
                    writeText(new File(getUserDir(user), "account.json"), account.toJSONString());
                }
                JSONObject session = new JSONObject();
                session.put("user", user);
                writeText(getSessionFile(), session.toJSONString());
                return account.toJSONString();
            }
        });
    }

    public synchronized boolean isLogin() {
        return !TextUtils.isEmpty(currentUser());
    }

    public synchronized void logout() {
        getSessionFile().delete();
    }

    /** 账号属性: 以 JSON 返回账号记录 (user, nickname) */
    public void getProperty(int type, String name, ResponseListener listener) {
        call(listener, new Job() {
            @Override
            public String run() throws ApiException {
                return readObject(new File(requireUserDir(), "account.json")).toJSONString();
            }
        });
    }

    public void sendFeedBackMsg(final String msg, final String time, final String contact, final String user,
                                ResponseListener listener) {
        call(listener, new Job() {
            @Override
            public String run() throws ApiException {
                if (TextUtils.isEmpty(msg)) {
                    throw new ApiException(ERR_PARAM);
                }
                File dir = isLogin() ? requireUserDir() : getRootDir();
                File file = new File(dir, "feedback.json");
                JSONArray list = readArray(file);
                JSONObject item = new JSONObject();
                item.put("msg", msg);
                item.put("time", time);
                item.put("contact", contact);
                item.put("user", user);
                list.add(item);
                writeText(file, list.toJSONString());
                return "";
            }
        });
    }

    // ---------------------------------------------------------------- server parameters

    public void getServerParams(String name, ResponseListener listener) {
        call(listener, new Job() {
            @Override
            public String run() throws ApiException {
                JSONArray params = readObject(new File(getRootDir(), "server.json")).getJSONArray("params");
                return params == null ? "[]" : params.toJSONString();
            }
        });
    }

    public void getSplashAd(final int version, ResponseListener listener) {
        call(listener, new Job() {
            @Override
            public String run() throws ApiException {
                JSONObject splash = readObject(new File(getRootDir(), "server.json")).getJSONObject("splash");
                if (splash == null) {
                    // 没有新的开屏图
                    splash = new JSONObject();
                    splash.put("latestVersion", version);
                    splash.put("url", "");
                }
                return splash.toJSONString();
            }
        });
    }

    // ---------------------------------------------------------------- devices

    public void getDeviceList(boolean product, int type, ResponseExtendListener listener) {
        call(listener, new Job() {
            @Override
            public String run() throws ApiException {
                List<Device> devices = loadDevices();
                for (Device device : devices) {
                    device.setOnline(isOnline(device.getGuid()));
                }
                return JSON.toJSONString(devices);
            }
        });
    }

    public String getSingleDeviceSyn(String guid) {
        try {
            synchronized (this) {
                Device device = findDevice(loadDevices(), guid);
                device.setOnline(isOnline(guid));
                mLastErrorCode = ERR_NONE;
                return JSON.toJSONString(device);
            }
        } catch (ApiException e) {
            mLastErrorCode = e.code;
            return "";
        }
    }

    public String getChannelListSyn(String guid) {
        try {
            synchronized (this) {
                Device device = findDevice(loadDevices(), guid);
                mLastErrorCode = ERR_NONE;
                return JSON.toJSONString(channelsOf(device));
            }
        } catch (ApiException e) {
            mLastErrorCode = e.code;
            return "";
        }
    }

    public void addDevice(final String guid, final String user, final String pwd, final int channelCount,
                          final String nickname, ResponseExtendListener listener) {
        call(listener, new Job() {
            @Override
            public String run() throws ApiException {
                if (TextUtils.isEmpty(guid)) {
                    throw new ApiException(ERR_PARAM);
                }
                List<Device> devices = loadDevices();
                if (indexOf(devices, guid) >= 0) {
                    throw new ApiException(ERR_DEVICE_EXISTS);
                }
                Device device = new Device();
                device.setGuid(guid);
                device.setUser(user);
                device.setPwd(pwd);
                device.setNickname(TextUtils.isEmpty(nickname) ? guid : nickname);
                devices.add(bind(device, channelCount));
                saveDevices(devices);
                UDevAddDevResult result = new UDevAddDevResult();
                result.guid = guid;
                result.result = ERR_NONE;
                return JSON.toJSONString(result);
            }
        });
    }

    /** 结果为 UDevAddDevResult 数组, 与传入顺序一致, result 为 0 表示已添加 */
    public void addDevices(final Device[] toAdd, ResponseExtendListener listener) {
        call(listener, new Job() {
            @Override
            public String run() throws ApiException {
                List<Device> devices = loadDevices();
                List<UDevAddDevResult> results = new ArrayList<>();
                for (Device item : toAdd) {
                    UDevAddDevResult result = new UDevAddDevResult();
                    result.guid = item.getGuid();
                    if (TextUtils.isEmpty(item.getGuid())) {
                        result.result = ERR_PARAM;
                    } else if (indexOf(devices, item.getGuid()) >= 0) {
                        result.result = ERR_DEVICE_EXISTS;
                    } else {
                        Device device = new Device();
                        device.setGuid(item.getGuid());
                        device.setUser(item.getUser());
                        device.setPwd(item.getPwd());
                        device.setNickname(TextUtils.isEmpty(item.getNickname()) ? item.getGuid() : item.getNickname());
                        device.setIp(item.getIp());
                        device.setPort(item.getPort());
                        device.setDevType(item.getDevType());
                        device.setDevSubType(item.getDevSubType());
                        devices.add(bind(device, item.getChannel()));
                        result.result = ERR_NONE;
                    }
                    results.add(result);
                }
                saveDevices(devices);
                return JSON.toJSONString(results);
            }
        });
    }

    public void delDevice(final String guid, ResponseExtendListener listener) {
        call(listener, new Job() {
            @Override
            public String run() throws ApiException {
                List<Device> devices = loadDevices();
                int index = indexOf(devices, guid);
                if (index < 0) {
                    throw new ApiException(ERR_DEVICE_NOT_FOUND);
                }
                devices.remove(index);
                saveDevices(devices);
                removeFromMap("alarm_read.json", guid);
                removeFromMap("alarms.json", guid);
                return "";
            }
        });
    }

    public void editDevice(final String guid, final UDevDevConfig config, ResponseListener listener) {
        call(listener, new Job() {
            @Override
            public String run() throws ApiException {
                List<Device> devices = loadDevices();
                Device device = findDevice(devices, guid);
                String bindTime = device.devConfig.bindTime;
                device.devConfig.nickname = config.nickname;
                device.devConfig.user = config.user;
                device.devConfig.pwd = config.pwd;
                device.devConfig.ip = config.ip;
                device.devConfig.port = config.port;
                device.devConfig.linkMode = config.linkMode;
                device.devConfig.bindTime = bindTime;
                saveDevices(devices);
                return JSON.toJSONString(device.devConfig);
            }
        });
    }

    /** 设备详情: {"guid", "devInfo": 设备上报的信息 JSON 文本, 未上报时为 "{}"} */
    public void getDevInfo(final String guid, ResponseListener listener) {
        call(listener, new Job() {
            @Override
            public String run() throws ApiException {
                findDevice(loadDevices(), guid);
                JSONObject info = readObject(new File(requireUserDir(), "devinfo.json")).getJSONObject(guid);
                JSONObject result = new JSONObject();
                result.put("guid", guid);
                result.put("devInfo", info == null ? "{}" : info.toJSONString());
                return result.toJSONString();
            }
        });
    }

    /** 固件升级信息; 服务器没有该型号更新的固件时返回设备当前版本 */
    public void getDevUpdateInfo(final ExtsDevInfo devInfo, ResponseListener listener) {
        call(listener, new Job() {
            @Override
            public String run() throws ApiException {
                if (devInfo == null) {
                    throw new ApiException(ERR_PARAM);
                }
                JSONObject firmware = readObject(new File(getRootDir(), "firmware.json"))
                        .getJSONObject(devInfo.deviceType + "_" + devInfo.deviceSubType);
                if (firmware == null) {
                    firmware = new JSONObject();
                    firmware.put("version", devInfo.deviceVersion == null ? "" : devInfo.deviceVersion);
                }
                return firmware.toJSONString();
            }
        });
    }

    /** 记录已读的报警消息 id */
    public void updateAlarmState(final String guid, final String[] alarmGuids, ResponseListener listener) {
        call(listener, new Job() {
            @Override
            public String run() throws ApiException {
                findDevice(loadDevices(), guid);
                File file = new File(requireUserDir(), "alarm_read.json");
                JSONObject map = readObject(file);
                JSONArray read = map.getJSONArray(guid);
                if (read == null) {
                    read = new JSONArray();
                }
                for (String id : alarmGuids) {
                    if (!read.contains(id)) {
                        read.add(id);
                    }
                }
                map.put(guid, read);
                writeText(file, map.toJSONString());
                return "";
            }
        });
    }

    /** 推送服务送出的报警 (AlarmDialog 读的 JSON), 按设备保存并记下时间 */
    public void saveAlarm(final String guid, final String alarmMsg) {
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (JacJni.this) {
                    try {
                        File file = new File(requireUserDir(), "alarms.json");
                        JSONObject map = readObject(file);
                        JSONArray alarms = map.getJSONArray(guid);
                        if (alarms == null) {
                            alarms = new JSONArray();
                        }
                        JSONObject alarm = JSON.parseObject(alarmMsg).getJSONObject("parm");
                        alarm.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
                        alarms.add(alarm);
                        map.put(guid, alarms);
                        writeText(file, map.toJSONString());
                    } catch (ApiException ignored) {
                        // 未登录时没有保存报警的账号
                    }
                }
            }
        });
    }

    /** 设备的报警, 新的在前: [{"aguid", "dcn", "atype", "amsg", "time", "read"}] */
    public void getAlarmList(final String guid, ResponseListener listener) {
        call(listener, new Job() {
            @Override
            public String run() throws ApiException {
                JSONArray alarms = readObject(new File(requireUserDir(), "alarms.json")).getJSONArray(guid);
                JSONArray read = readObject(new File(requireUserDir(), "alarm_read.json")).getJSONArray(guid);
                JSONArray result = new JSONArray();
                for (int i = alarms == null ? -1 : alarms.size() - 1; i >= 0; i--) {
                    JSONObject alarm = alarms.getJSONObject(i);
                    alarm.put("read", read != null && read.contains(alarm.getString("aguid")));
                    result.add(alarm);
                }
                return result.toJSONString();
            }
        });
    }

    /** 最新的应用版本 {"version", "url"}; 服务器没有时返回当前版本 */
    public void getAppUpdateInfo(final String version, ResponseListener listener) {
        call(listener, new Job() {
            @Override
            public String run() throws ApiException {
                JSONObject latest = readObject(new File(getRootDir(), "app_version.json"));
                if (!latest.containsKey("version")) {
                    latest.put("version", version);
                }
                return latest.toJSONString();
            }
        });
    }

    // ---------------------------------------------------------------- channels

    public void getChannelList(final String guid, ResponseExtendListener listener) {
        call(listener, new Job() {
            @Override
            public String run() throws ApiException {
                return JSON.toJSONString(channelsOf(findDevice(loadDevices(), guid)));
            }
        });
    }

    public void addChannels(final String guid, final UDevDevChannel[] toAdd, ResponseExtendListener listener) {
        call(listener, new Job() {
            @Override
            public String run() throws ApiException {
                List<Device> devices = loadDevices();
                Device device = findDevice(devices, guid);
                List<Channel> channels = channelsOf(device);
                List<Channel> added = new ArrayList<>();
                for (UDevDevChannel item : toAdd) {
                    if (findChannel(channels, item.chnNo) != null) {
                        continue;
                    }
                    Channel channel = new Channel();
                    channel.setChannel(item.chnNo);
                    channel.setIndex(item.chnNo - 1);
                    String name = item instanceof Channel ? ((Channel) item).getChannelName() : null;
                    channel.setChannelName(TextUtils.isEmpty(name) ? guid + "_" + item.chnNo : name);
                    channels.add(channel);
                    added.add(channel);
                }
                setChannels(device, channels);
                saveDevices(devices);
                return JSON.toJSONString(added);
            }
        });
    }

    public void modChannelName(final String guid, final int chnNo, final String name, ResponseExtendListener listener) {
        call(listener, new Job() {
            @Override
            public String run() throws ApiException {
                List<Device> devices = loadDevices();
                Device device = findDevice(devices, guid);
                List<Channel> channels = channelsOf(device);
                Channel channel = findChannel(channels, chnNo);
                if (channel == null) {
                    throw new ApiException(ERR_CHANNEL_NOT_FOUND);
                }
                channel.setChannelName(name);
                setChannels(device, channels);
                saveDevices(devices);
                return JSON.toJSONString(channel);
            }
        });
    }

    public void delChannels(final String guid, final int[] chnNos, ResponseExtendListener listener) {
        call(listener, new Job() {
            @Override
            public String run() throws ApiException {
                List<Device> devices = loadDevices();
                Device device = findDevice(devices, guid);
                List<Channel> channels = channelsOf(device);
                for (int chnNo : chnNos) {
                    Channel channel = findChannel(channels, chnNo);
                    if (channel == null) {
                        throw new ApiException(ERR_CHANNEL_NOT_FOUND);
                    }
                    channels.remove(channel);
                }
                setChannels(device, channels);
                saveDevices(devices);
                return Arrays.toString(chnNos);
            }
        });
    }

    // ---------------------------------------------------------------- device store

    /** 新绑定的设备: 绑定时间与通道 1..n */
    private Device bind(Device device, int channelCount) {
        device.devConfig.bindTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        List<Channel> channels = new ArrayList<>();
        for (int i = 1; i <= Math.max(channelCount, 1); i++) {
            Channel channel = new Channel();
            channel.setChannel(i);
            channel.setIndex(i - 1);
            channel.setChannelName(device.getGuid() + "_" + i);
            channels.add(channel);
        }
        setChannels(device, channels);
        return device;
    }

    private void setChannels(Device device, List<Channel> channels) {
        device.setChannels(channels);
        device.setChannel(channels.size());
    }

    private List<Channel> channelsOf(Device device) {
        List<Channel> channels = device.getChannels();
        return channels == null ? new ArrayList<Channel>() : new ArrayList<>(channels);
    }

    private Channel findChannel(List<Channel> channels, int chnNo) {
        for (Channel channel : channels) {
            if (channel.getChannel() == chnNo) {
                return channel;
            }
        }
        return null;
    }

    private List<Device> loadDevices() throws ApiException {
        List<Device> devices = JSON.parseArray(readText(new File(requireUserDir(), "devices.json"), "[]"), Device.class);
        return devices == null ? new ArrayList<Device>() : devices;
    }

    private void saveDevices(List<Device> devices) throws ApiException {
        writeText(new File(requireUserDir(), "devices.json"), JSON.toJSONString(devices));
    }

    /**
     * 设备是否在线: 模拟的网络上只有系统属性 "cloudsee.lan.devices" ("GUID@ip:port,...") 中的设备,
     * 与设备 SDK 替身的局域网搜索所见相同
     */
    private boolean isOnline(String guid) {
        for (String item : System.getProperty("cloudsee.lan.devices", "").split(",")) {
            int at = item.indexOf('@');
            if (at > 0 && item.substring(0, at).trim().equalsIgnoreCase(guid)) {
                return true;
            }
        }
        return false;
    }

    private int indexOf(List<Device> devices, String guid) {
        for (int i = 0; i < devices.size(); i++) {
            if (guid != null && guid.equalsIgnoreCase(devices.get(i).getGuid())) {
                return i;
            }
        }
        return -1;
    }

    private Device findDevice(List<Device> devices, String guid) throws ApiException {
        int index = indexOf(devices, guid);
        if (index < 0) {
            throw new ApiException(ERR_DEVICE_NOT_FOUND);
        }
        return devices.get(index);
    }

    private void removeFromMap(String fileName, String key) throws ApiException {
        File file = new File(requireUserDir(), fileName);
        JSONObject map = readObject(file);
        if (map.remove(key) != null) {
            writeText(file, map.toJSONString());
        }
    }

    // ---------------------------------------------------------------- files

    private File getRootDir() {
        Context context = MaApplication.getMaApplication();
        return new File(context.getFilesDir(), "jacjni");
    }

    private File getSessionFile() {
        return new File(getRootDir(), "session.json");
    }

    private String currentUser() {
        try {
            return readObject(getSessionFile()).getString("user");
        } catch (ApiException e) {
            return null;
        }
    }

    private File getUserDir(String user) {
        File dir = new File(new File(getRootDir(), "users"), user.replaceAll("[^A-Za-z0-9_.@-]", "_"));
        dir.mkdirs();
        return dir;
    }

    private File requireUserDir() throws ApiException {
        String user = currentUser();
        if (TextUtils.isEmpty(user)) {
            throw new ApiException(ERR_NOT_LOGIN);
        }
        return getUserDir(user);
    }

    private JSONObject readObject(File file) throws ApiException {
        JSONObject object = JSON.parseObject(readText(file, "{}"));
        return object == null ? new JSONObject() : object;
    }

    private JSONArray readArray(File file) throws ApiException {
        JSONArray array = JSON.parseArray(readText(file, "[]"));
        return array == null ? new JSONArray() : array;
    }

    private String readText(File file, String empty) throws ApiException {
        if (!file.exists()) {
            return empty;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            String text = new String(out.toByteArray(), UTF8);
            return text.trim().isEmpty() ? empty : text;
        } catch (IOException e) {
            throw new ApiException(ERR_IO);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void writeText(File file, String text) throws ApiException {
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(text.getBytes(UTF8));
        } catch (IOException e) {
            throw new ApiException(ERR_IO);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    // ---------------------------------------------------------------- callbacks

    private interface Job {
        String run() throws ApiException;
    }

    private static class ApiException extends Exception {
        final int code;

        ApiException(int code) {
            super(String.valueOf(code));
            this.code = code;
        }
    }

    /** 工作线程中执行 job, 结果在主线程回调 */
    private void call(final ResponseListener listener, final Job job) {
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                final String data;
                try {
                    synchronized (JacJni.this) {
                        data = job.run();
                    }
                } catch (final ApiException e) {
                    mLastErrorCode = e.code;
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e.code, getErrorMsg(e.code));
                        }
                    });
                    return;
                }
                mLastErrorCode = ERR_NONE;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(data, false);
                    }
                });
            }
        });
    }

    /** onStart (主线程) → job 与 processOriginData (工作线程) → onSuccess / onError (主线程) */
    private void call(final ResponseExtendListener listener, final Job job) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                mWorker.execute(new Runnable() {
                    @Override
                    public void run() {
                        final String data;
                        try {
                            synchronized (JacJni.this) {
                                data = job.run();
                            }
                        } catch (final ApiException e) {
                            mLastErrorCode = e.code;
                            mMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onError(e.code, getErrorMsg(e.code));
                                }
                            });
                            return;
                        }
                        mLastErrorCode = ERR_NONE;
                        final String result = listener.processOriginData(data, false);
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(result, false);
                            }
                        });
                    }
                });
            }
        });
    }
}
