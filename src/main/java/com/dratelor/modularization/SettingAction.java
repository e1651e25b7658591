/*
 * Routes requests to device, account and app-navigation operations, chosen by the "operation"
 * parameter. The device-edit, update-check, device-info and alarm-state operations start a request
 * on JacJni and then block the calling thread in waitTaskFinish. That wait ends when a
 * ResponseListener callback has filled the shared result builder and called notifyWaitThread. The
 * isTaskFinish flag and mTaskLock carry that handoff, and each blocking operation resets the flag
 * before it sends its request. The other operations change local state, post an event or start an
 * activity, and return at once, with code 0 for success and 1 for failure or an unknown operation.
 */
package com.dratelor.modularization;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.dratelor.acct.ExtsDevInfo;
import com.dratelor.acct.UDevDevConfig;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.bean.MsgEvent;
import com.dratelor.base.utils.ActivityManager;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.bean.Device;
import com.dratelor.bean.DeviceEvent;
import com.dratelor.commons.AccountUtils;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.RegularUtil;
import com.dratelor.login.JVLoginGuideActivity;
import com.dratelor.main.JVMainActivity;
import com.dratelor.play.devsettings.ThirdAlarmDev;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseListener;
import com.dratelor.web.JVWebViewActivity;
import com.dratelor.welcome.JVWelcomeActivity;
import com.spinytech.macore.MaAction;
import com.spinytech.macore.MaActionResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class SettingAction extends MaAction {

    /**
     * Monitor shared by waitTaskFinish and notifyWaitThread: the blocked invoke thread and the
     * listener callback both synchronize on it.
     */
    private final Object mTaskLock = new Object();
    /**
     * Cleared before each blocking request and set by the callback. Because the waiter loops on
     * this flag, a callback that finishes before the wait begins is not lost.
     */
    private boolean isTaskFinish;

    /**
     * The "operation" value is matched case-insensitively, so "MODIFY" and "modify" both reach
     * modifyPwd. The entry must be present, because equalsIgnoreCase is called directly on it.
     */
    @Override
    public MaActionResult invoke(Context context,
                                 final HashMap<String, String> params) {

        String operation = params.get("operation");

        //修改设备密码，入参：guid, user, pwd, isFromLanApConnect("true")
        if (operation.equalsIgnoreCase("modify")) {
            return modifyPwd(params);

        }
        //修改设备ip、port
        else if (operation.equalsIgnoreCase("modifyIpPort")) {
            return modifyIpPort(params);

        }
        //设备检查更新
        else if (operation.equalsIgnoreCase("update")) {
            return checkDeviceUpdate(params);
        }
        //获取设备详情
        else if (operation.equalsIgnoreCase("getDevInfo")) {
            return checkDeviceInfo(params);
        }
        //更新第三方设备信息
        else if (operation.equalsIgnoreCase("thirdDevices")) {
            return updateThirdDevices(params.get("guid"), params.get("list"));
        }
        //打开web页面
        else if (operation.equalsIgnoreCase("jumpWebPage")) {
            return jumpWebpage(context, params.get("url"), params.get("title"));
        }
        //修改告警状态
        else if (operation.equalsIgnoreCase("updateAlarmMsgState")) {
            return updateAlarmMsgState(params.get("guid"), params.get("list"));
        }
        //更新设备使用频率
        else if (operation.equalsIgnoreCase("updateDeviceUseRate")) {
            // "deviceIndex" must be a decimal string; parseInt throws NumberFormatException on
            // anything else, before updateDeviceUseRate runs.
            return updateDeviceUseRate(params, Integer.parseInt(params.get("deviceIndex")));
        }
        //处理被顶号
        else if (operation.equalsIgnoreCase("combatkick")) {
            return handleCombatKick();
        }
        //退出应用
        else if (operation.equalsIgnoreCase("exitApp")) {
            return exitApp();
        }
        //重启应用
        else if (operation.equalsIgnoreCase("restartApp")) {
            return restartApp(context);
        }
        //登出
        else if (operation.equalsIgnoreCase("logout")) {
            return logout(context);
        }
        // 检查APP更新
        else if (operation.equalsIgnoreCase("checkAppUpdate")) {
            return checkAppUpdate(context);
        }
        // An operation that matches none of the branches gets code 1 and no message.
        return new MaActionResult.Builder().code(1).build();

    }

    /**
     * Reports true for every operation and every set of params.
     */
    @Override
    public boolean isAsync(Context context, HashMap<String, String> params) {
        return true;
    }


    /**
     * 更改密码
     */
    private MaActionResult modifyPwd(HashMap<String, String> params) {

        MaActionResult.Builder builder = new MaActionResult.Builder();

        final String guid = params.get("guid");
        final String user = params.get("user");
        final String pwd = params.get("pwd");
        //来自局域网AP更改密码的入参判断
        boolean isFromLanApConnect = false;
        // Only the exact, case-sensitive string "true" turns on the AP branch, unlike the
        // case-insensitive operation match.
        if (params.containsKey("isFromLanApConnect") && params.get("isFromLanApConnect").equals("true")) {
            isFromLanApConnect = true;
        }
        // The AP branch makes no device request: it only records the new password locally under
        // the guid, and the "user" value is ignored.
        if (isFromLanApConnect) {
            //存到SP中
            Map<String, String> map = null;
            //取出已经存过的map
            if (!TextUtils.isEmpty(MySharedPreference.getString("ap_device_pwd_map"))) {
                // When the preference is empty, or parsing gives null, a fresh map is used
                // instead.
                map = JSON.parseObject(MySharedPreference.getString("ap_device_pwd_map"), new TypeReference<Map<String, String>>() {
                });
            }
            if (map == null) {
                map = new HashMap<>();
            }
            // put replaces any earlier entry, so a second call for the same guid keeps only the
            // newest password.
            map.put(guid, pwd);
            MySharedPreference.putString("ap_device_pwd_map", JSON.toJSONString(map));
            MySharedPreference.getString("ap_device_pwd_map");
            builder.code(0);

        } else { //修改设备密码
            // Visitor accounts edit the locally saved device list instead of calling editDevice,
            // and return without waiting on the lock.
            if (MySharedPreference.getBoolean("is_visitor", false)) {
                ArrayList<Device> deviceArrayList = (ArrayList<Device>) DeviceUtil.getDeviceList();
                int deviceIndex = DeviceUtil.getIndexByFullNo(guid);
                // Code 1 when no devices are stored or the guid is not found; getIndexByFullNo
                // gives a negative index in that case.
                if (deviceArrayList == null || deviceArrayList.size() == 0 || deviceIndex < 0) {
                    builder.code(1);
                } else {
                    deviceArrayList.get(deviceIndex).setUser(user);
                    deviceArrayList.get(deviceIndex).setPwd(pwd);

                    // The edited list is serialized first and then persisted by
                    // updateDeviceListJson, so the stored JSON includes the new credentials.
                    DeviceUtil.setDeviceListJson(JSON.toJSONString(deviceArrayList));
                    DeviceUtil.updateDeviceListJson();

                    DeviceEvent deviceEvent = new DeviceEvent();
                    // Event tag 5 is posted throughout this class after a device's fields change.
                    deviceEvent.setEventTag(5);
                    EventBus.getDefault().post(deviceEvent);
                    builder.code(0);
                }
                return builder.build();
            } else {
                // Reset before the request so that waitTaskFinish blocks until this request's own
                // callback has run.
                isTaskFinish = false;
            // The guid must match a known device, since its fields are read straight away.
            final Device device = DeviceUtil.getDeviceByFullNo(guid);
            // Nickname, ip, port and link mode are copied from the stored device, so the edit
            // changes only the user and password.
            UDevDevConfig udevConfig = new UDevDevConfig();
            udevConfig.nickname = device.getNickname();
            udevConfig.user = user;
            udevConfig.pwd = pwd;
            udevConfig.ip = device.getIp();
            udevConfig.port = device.getPort();
            udevConfig.linkMode = device.getLinkMode();

            JacJni.getInstance().editDevice(guid, udevConfig, new ResponseListener() {
                @Override
                public void onSuccess(String data, boolean needSave) {
                    // The cached device takes the new credentials only after the request succeeds;
                    // on error it keeps the old ones.
                    device.setUser(user);
                    device.setPwd(pwd);

                        DeviceEvent deviceEvent = new DeviceEvent();
                        deviceEvent.setEventTag(5);
                        EventBus.getDefault().post(deviceEvent);
                    // The builder is written on the callback thread and read by build() only after
                    // waitTaskFinish returns.
                    builder.code(0);
                    notifyWaitThread();
                }

                @Override
                public void onError(int code, String msg) {
                    builder.code(1);
                    builder.msg(msg);
                    notifyWaitThread();
                }
            });

            // Blocks the invoking thread until onSuccess or onError has called notifyWaitThread.
            waitTaskFinish();
        }
        }

        return builder.build();
    }

    /**
     * 更改IP&port
     */
    private MaActionResult modifyIpPort(HashMap<String, String> params) {
        MaActionResult.Builder builder = new MaActionResult.Builder();
        final String guid = params.get("guid");
        final String ip = params.get("ip");
        // "port" must be numeric, otherwise parseInt throws before any request is made.
        final int port = Integer.parseInt(params.get("port"));
        isTaskFinish = false;
        final Device device = DeviceUtil.getDeviceByFullNo(guid);
        UDevDevConfig udevConfig = new UDevDevConfig();
        udevConfig.nickname = device.getNickname();
        // The stored credentials are resent unchanged, so only the address fields change.
        udevConfig.user = device.getUser();
        udevConfig.pwd = device.getPwd();
        // A null or empty ip is sent as "" rather than null.
        udevConfig.ip = TextUtils.isEmpty(ip) ? "" : ip;
        udevConfig.port = port;
        udevConfig.linkMode = device.getLinkMode();

        JacJni.getInstance().editDevice(guid, udevConfig, new ResponseListener() {
            @Override
            public void onSuccess(String data, boolean needSave) {
                // The local ip and port change only on success, using the same empty-to-"" rule as
                // the request.
                device.setIp(TextUtils.isEmpty(ip) ? "" : ip);
                device.setPort(port);
                DeviceEvent deviceEvent = new DeviceEvent();
                deviceEvent.setEventTag(5);
                EventBus.getDefault().post(deviceEvent);
                builder.code(0);
                notifyWaitThread();
            }

            @Override
            public void onError(int code, String msg) {
                builder.code(1);
                builder.msg(msg);
                notifyWaitThread();
            }
        });
        waitTaskFinish();
        return builder.build();
    }

    /**
     * 设备检查更新
     */
    private MaActionResult checkDeviceUpdate(final HashMap<String, String> params) {
        isTaskFinish = false;
        final MaActionResult.Builder builder = new MaActionResult.Builder();
        ExtsDevInfo extsDevInfo = new ExtsDevInfo();
        extsDevInfo.deviceVersion = params.get("softVersion");
        // "type" and "product" must be integer strings; they become the device type and subtype of
        // the query.
        extsDevInfo.deviceType = Integer.parseInt(params.get("type"));
        extsDevInfo.deviceSubType = Integer.parseInt(params.get("product"));

        JacJni.getInstance().getDevUpdateInfo(extsDevInfo, new ResponseListener() {
            @Override
            public void onSuccess(String data, boolean b) {
                // data is the latest version string, or "" when the response has no "version" key.
                // For example, {"version":"2.1"} gives data "2.1", while the full parsed object is
                // returned in object either way.
                JSONObject jsonObject = JSONObject.parseObject(data);
                String latestSoftVer = "";
                if (jsonObject.containsKey("version"))
                    latestSoftVer = jsonObject.getString("version");
                builder.code(0);
                builder.data(latestSoftVer);
                builder.object(jsonObject);
                notifyWaitThread();
            }

            @Override
            public void onError(int code, String msg) {
                builder.code(1);
                builder.msg(msg);
                notifyWaitThread();
            }
        });

        waitTaskFinish();
        return builder.build();
    }

    /**
     * 设备详情
     */
    private MaActionResult checkDeviceInfo(HashMap<String, String> params) {

        final MaActionResult.Builder builder = new MaActionResult.Builder();

        isTaskFinish = false;
        String guid = params.get("guid");
        JacJni.getInstance().getDevInfo(guid, new ResponseListener() {
            @Override
            public void onSuccess(String data, boolean b) {
                // The whole parsed response goes back as object; no data string is set.
                JSONObject jsonObject = JSONObject.parseObject(data);
                builder.code(0);
                builder.object(jsonObject);
                notifyWaitThread();
            }

            @Override
            public void onError(int code, String msg) {
                builder.code(1);
                builder.msg(msg);
                notifyWaitThread();
            }
        });
        waitTaskFinish();
        return builder.build();
    }

    /**
     * 更新第三方设备信息
     */
    private MaActionResult updateThirdDevices(String guid, String deviceJsonList) {
        // No request and no wait: the device's third-party list is replaced by the JSON array in
        // "list", and the result is always code 0.
        Device device = DeviceUtil.getDeviceByFullNo(guid);
        List<ThirdAlarmDev> thirdDevList = JSON.parseArray(deviceJsonList,
                ThirdAlarmDev.class);
        device.setThirdDevList(thirdDevList);

        MaActionResult.Builder builder = new MaActionResult.Builder();
        builder.code(0);
        return builder.build();
    }

    /**
     * 打开web
     */
    private MaActionResult jumpWebpage(Context context, String url, String title) {
        Intent intent = new Intent();
        intent.setClass(context, JVWebViewActivity.class);
        // SINGLE_TOP reuses the web activity if it is already on top, instead of stacking a second
        // copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        // Account identity is passed to the page along with the url and title.
        intent.putExtra("userId", AccountUtils.getInstance().getNewUserId());
        intent.putExtra("lastLoginUser", MySharedPreference.getString("UserName"));
        intent.putExtra("userPhone", AccountUtils.getInstance().getPhone());
        context.startActivity(intent);

        MaActionResult.Builder builder = new MaActionResult.Builder();
        builder.code(0);
        return builder.build();
    }

    /**
     * 更新告警状态
     */
    private MaActionResult updateAlarmMsgState(final String guid, String deviceJsonList) {
        isTaskFinish = false;
        final MaActionResult.Builder builder = new MaActionResult.Builder();
        // The type-2 message event for this guid is posted before the request, so it fires
        // whatever the request's outcome.
        MsgEvent msgEvent = new MsgEvent(2);
        msgEvent.setGuid(guid);
        EventBus.getDefault().post(msgEvent);

        // "list" is a JSON array of strings, copied into a String[] for updateAlarmState. For
        // example, ["a","b"] becomes {"a","b"}.
        List<String> deviceList = JSON.parseArray(deviceJsonList, String.class);
        String arrList[] = new String[deviceList.size()];
        for (int i = 0; i < deviceList.size(); i++) {
            arrList[i] = deviceList.get(i);
        }

        JacJni.getInstance().updateAlarmState(guid, arrList, new ResponseListener() {
            @Override
            public void onSuccess(String data, boolean needSave) {
                builder.code(0);
                notifyWaitThread();
            }

            @Override
            public void onError(int code, String msg) {
                builder.code(1);
                builder.msg(msg);
                notifyWaitThread();
            }
        });

        waitTaskFinish();
        return builder.build();
    }

    /**
     * 更新设备使用频率
     */
    private MaActionResult updateDeviceUseRate(final HashMap<String, String> params, final int deviceIndex) {
        List<Device> deviceList = DeviceUtil.getDeviceList();

        final List<Device> tempList = new ArrayList<>();
        // "version" must be present. V1 keeps devices that are not isOctDev, V2 keeps only
        // isOctDev devices, and any other value uses the whole list.
        if (params.get("version").equalsIgnoreCase("V1")) {
            // Observable.from with no scheduler delivers every item synchronously, so tempList is
            // complete before the reassignment below.
            Observable.from(deviceList)
                    .filter(new Func1<Device, Boolean>() {
                        @Override
                        public Boolean call(Device device) {
                            return !RegularUtil.isOctDev(device.getGuid());
                        }
                    })
                    .subscribe(new Action1<Device>() {
                        @Override
                        public void call(Device device) {
                            tempList.add(device);
                        }
                    });
            deviceList = tempList;
        } else if (params.get("version").equalsIgnoreCase("V2")) {
            Observable.from(deviceList)
                    .filter(new Func1<Device, Boolean>() {
                        @Override
                        public Boolean call(Device device) {
                            return RegularUtil.isOctDev(device.getGuid());
                        }
                    })
                    .subscribe(new Action1<Device>() {
                        @Override
                        public void call(Device device) {
                            tempList.add(device);
                        }
                    });
            deviceList = tempList;
        }

        // deviceIndex counts within the filtered list; under V2, index 0 is the first isOctDev
        // device. An index out of range throws, and the null check only covers null entries.
        Device device = deviceList.get(deviceIndex);
        if (device != null) {
            // The use count goes up by one. The list is refreshed only when it is sorted by rate,
            // because only then can the order change.
            device.setRate(device.getRate() + 1L);
            if (DeviceUtil.getOrder() == DeviceUtil.TYPE_ITEM_ORDER_RATE) {
                DeviceEvent deviceEvent = new DeviceEvent();
                deviceEvent.setEventTag(5);//刷新主页列表状态
                EventBus.getDefault().post(deviceEvent);
            }
        }
        MaActionResult.Builder builder = new MaActionResult.Builder();
        builder.code(0);
        return builder.build();
    }

    /**
     * 处理被顶号
     **/
    private MaActionResult handleCombatKick() {
        // Looks up the live main activity and hands the kick to it, so that activity must be open.
        BaseActivity mainActivity = (BaseActivity) (ActivityManager.getInstance().getActivityByClass(JVMainActivity.class));
        mainActivity.handleCombatKick();
        MaActionResult.Builder builder = new MaActionResult.Builder();
        builder.code(0);
        return builder.build();
    }

    /**
     * 退出app
     */
    private MaActionResult exitApp() {
        // Delegates the whole shutdown to MainApplicationLogic and reports success straight away.
        MainApplicationLogic.getInstance().doAppExit();
        MaActionResult.Builder builder = new MaActionResult.Builder();
        builder.code(0);
        return builder.build();
    }

    /**
     * 重启
     */
    private MaActionResult restartApp(Context context) {
        Intent intentToWelcome = new Intent(context,
                JVWelcomeActivity.class);
        // NEW_TASK lets a non-activity context start the activity, and CLEAR_TASK removes the
        // existing task so the welcome screen becomes its only root.
        intentToWelcome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intentToWelcome);
        MaActionResult.Builder builder = new MaActionResult.Builder();
        builder.code(0);
        return builder.build();
    }
    /**
     * 登出
     */
    private MaActionResult logout(Context context) {
        // Only the guest login flag is reset here before the login guide opens.
        MySharedPreference.putBoolean("guest_login_state", false);
        Intent intentToLoginGuide = new Intent();
        intentToLoginGuide.setClass(context, JVLoginGuideActivity.class);
        context.startActivity(intentToLoginGuide);
        MaActionResult.Builder builder = new MaActionResult.Builder();
        builder.code(0);
        builder.data("");
        return builder.build();
    }

    /**
     * 检查APP更新信息
     */
    @Deprecated
    private MaActionResult checkAppUpdate(Context context) {
        // Performs no check: the result is always code 0 with empty data.
        MaActionResult.Builder builder = new MaActionResult.Builder();
        builder.code(0);
        builder.data("");
        return builder.build();
    }

    private void notifyWaitThread() {
        // The flag is set inside the lock so that a waiter cannot test it and then miss this
        // notify.
        synchronized (mTaskLock) {
            isTaskFinish = true;
            mTaskLock.notifyAll();
        }
    }

    private void waitTaskFinish() {
        synchronized (mTaskLock) {
            // The loop guards against spurious wake-ups. An interrupt is only printed and the wait
            // carries on, so this returns only after a callback has run.
            while (!isTaskFinish) {
                try {
                    mTaskLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }



}
