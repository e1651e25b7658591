/*
 * Bridges the playback module to the module named by PlaySettings' request module, sending each
 * request through LocalRouter with an action ("devices" or "settings") and, for settings, an
 * "operation" key plus string data. A static device list is cached here: getDeviceList loads it
 * lazily, setDeviceList replaces it, and clearDevices drops it, which StartPlayAction does
 * whenever playback starts. Operations that need an answer show a dialog, route the request, then
 * read the response in a BackgroundHandler task. Its onFinish treats code 1 as refusal (toast of
 * the message), otherwise updates the Device or the calling activity, and closes the dialog. The
 * remaining operations route their request and ignore the response.
 */
package com.dratelor.play.modularization;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.draneto.CloudSee.play.R;
import com.dratelor.base.utils.BackgroundHandler;
import com.dratelor.base.utils.SimpleTask;
import com.dratelor.base.utils.SuperCommonUtils;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.play.base.BaseActivity;
import com.dratelor.play.bean.Device;
import com.dratelor.play.devsettings.JVDevSettingsVersionActivity;
import com.dratelor.play.devsettings.ThirdAlarmDev;
import com.dratelor.play.tools.PlaySettings;
import com.spinytech.macore.MaApplication;
import com.spinytech.macore.router.LocalRouter;
import com.spinytech.macore.router.RouterRequest;
import com.spinytech.macore.router.RouterResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 播放模块与主程序桥接工具类,负责与main模块进行数据交互
 * 如：调用主程序/播放模块的某一个方法
 */
public class AppBridgeUtil {
    private static final String TAG = "AppBridgeUtil";
    // 保存的是main模块的所有设备信息
    private static List<Device> sDeviceList;

    // 清理设备信息,开始播放的时候，需要清理
    public static void clearDevices() {
        // Clearing before dropping empties the list object itself, so any caller still holding the
        // list returned by getDeviceList sees it empty too. The next getDeviceList call then finds
        // null and reloads from the router.
        if (sDeviceList != null) {
            sDeviceList.clear();
            sDeviceList = null;
        }
    }

    /**
     * 获取设备列表
     *
     * @param context
     * @return 设备列表
     */
    public static List<Device> getDeviceList(Context context) {
        // Any non-null cache is returned as is, even an empty one; only null makes the method ask
        // the router again.
        if (sDeviceList != null) {
            return sDeviceList;
        }
        try {
            // The router answers synchronously with a response whose data is expected to be a JSON
            // array of Device objects; the current version is sent and guid is left empty.
            final RouterResponse response = LocalRouter.getInstance(MaApplication.getMaApplication())
                    .route(context, RouterRequest.obtain(context)
                            .provider(PlaySettings.getInstance().getRequestModule())
                            .action("devices")
                            .data("version", PlaySettings.getInstance().getVersion())
                            .data("guid", ""));
            // Empty data leaves the cache null, so this call returns null and the next call routes
            // again.
            if (!TextUtils.isEmpty(response.getData())) {
                sDeviceList = JSON.parseArray(response.getData(), Device.class);
                // Replacing a null parse result with an empty list makes later calls hit the cache
                // instead of routing again.
                if (sDeviceList == null) {
                    sDeviceList = new ArrayList<>();
                }
            }
        } catch (Exception e) {
            // On any failure the cache keeps its old value, which here is null, so null is
            // returned.
            e.printStackTrace();
            SuperCommonUtils.printError(TAG, e);
        }
        return sDeviceList;
    }

    /**
     * 动态设置设备信息
     * @param deviceList
     */
    public static void setDeviceList(List<Device> deviceList){
        // Clearing first empties the previous list object before the new one takes its place; the
        // cached list itself, given again, is kept as it is.
        if (deviceList != sDeviceList) {
            clearDevices();
        }
        // Passing null leaves the cache empty, and the next getDeviceList reloads it.
        sDeviceList = deviceList;
    }


    /**
     * 根据设备唯一ID获取设备对象
     *
     * @param guid
     * @return 设备对象，未找到时为null
     */
    public static Device getDeviceByGuid(String guid) {
        // Only the cache is searched, so this returns null until getDeviceList or setDeviceList
        // has filled it. The match is exact and case-sensitive on getGuid, and TextUtils.equals
        // lets a null guid match a device whose guid is null.
        if (sDeviceList == null || sDeviceList.size() == 0) {
            return null;
        }
        int size = sDeviceList.size();
        for (int index = 0; index < size; index++) {
            Device device = sDeviceList.get(index);
            if (TextUtils.equals(device.getGuid(), guid)) {
                return device;
            }
        }

        return null;
    }

    /***
     * 根据设备GUID获取设备INDEX
     */
    public static int getIndexByGuid(String guid) {
        // Unlike getDeviceByGuid, this matches against getFullNo and ignores case, returning the
        // first matching position. The guid must not be null once the list has entries, since
        // equalsIgnoreCase is called on it.
        if (sDeviceList == null || sDeviceList.size() == 0) {
            return -1;
        }

        for (int i = 0; i < sDeviceList.size(); i++) {
            if (guid.equalsIgnoreCase(sDeviceList.get(i).getFullNo())) {
                return i;
            }
        }

        return -1;
    }


    /**
     * 修改设备用户密码
     *
     * @param context     Context对象，需将其转换成BaseActivity对象，使用其中的方法
     * @param device      设备对象
     * @param user        用户名
     * @param pwd         密码
     * @param connectIndex
     */
    public static void modifyDeviceUserPwd(Context context, Device device, String user, String pwd,int connectIndex) {
        // The context must be a BaseActivity. The cast runs before the dialog is created, so a
        // wrong type throws ClassCastException out of the method with no dialog left open.
        final BaseActivity activity = (BaseActivity) context;

        activity.createDialog(R.string.dialog_saveing, false);
        try {
            String guid = device.getFullNo();
            boolean isFromLanApConnect = device.isFromLanApConnect();
            // The full number is sent as the guid, and the LAN/AP flag is sent as the text "true"
            // or "false" because request data are strings.
            final RouterResponse response = LocalRouter.getInstance(MaApplication.getMaApplication())
                    .route(context, RouterRequest.obtain(context)
                            .provider(PlaySettings.getInstance().getRequestModule())
                            .action("settings")
                            .data("operation", "modify")
                            .data("guid", guid)
                            .data("user", user)
                            .data("pwd", pwd)
                            .data("isFromLanApConnect", isFromLanApConnect ? "true" : "false"));
            // The response data is read inside the background task and the value itself is not
            // used; onFinish then decides by the response code alone.
            BackgroundHandler.execute(new SimpleTask() {
                @Override
                public void doInBackground() {
                    try {
                        response.getData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                @Override
                public void onFinish(boolean result) {
                    try {
                        // Code 1 means the request was refused: its message is shown and the
                        // Device is left unchanged. Any other code copies the new user and
                        // password into the Device and notifies the activity with connectIndex.
                        if (response.getCode() == 1) {
                            ToastUtil.show(activity, response.getMessage());
                        } else {
                            device.setUser(user);
                            device.setPwd(pwd);
                            Log.e("111111111*********","NVR修改onNotify  connectIndex ="+connectIndex);
                            activity.onNotify(4363, connectIndex, 0, null);
                        }
                    } catch (Exception e) {
                        // Catching here lets dismissDialog below run even when the update or the
                        // notify throws.
                        e.printStackTrace();
                    }
                    activity.dismissDialog();
                }
            });
        } catch (Exception e) {
            // When routing or scheduling fails no onFinish will run, so the dialog is closed here
            // instead.
            e.printStackTrace();
            SuperCommonUtils.printError(TAG, e);
            activity.dismissDialog();
        }
    }


    /**
     * 修改设备IP、端口
     *
     * @param context     Context对象，需将其转换成BaseActivity对象，使用其中的方法
     * @param device      设备对象
     * @param ip          IP地址
     * @param port        端口号
     * @param connectIndex
     */
    public static void modifyDeviceIpPort(Context context, Device device, String ip, String port,int connectIndex) {
        // Same flow as modifyDeviceUserPwd, but the IP and port are sent with the device's full
        // number.
        final BaseActivity activity = (BaseActivity) context;

        activity.createDialog(R.string.dialog_saveing, false);
        try {
            final RouterResponse response = LocalRouter.getInstance(MaApplication.getMaApplication())
                    .route(context, RouterRequest.obtain(context)
                            .provider(PlaySettings.getInstance().getRequestModule())
                            .action("settings")
                            .data("operation", "modifyIpPort")
                            .data("guid", device.getFullNo())
                            .data("ip", ip)
                            .data("port", port));
            BackgroundHandler.execute(new SimpleTask() {
                @Override
                public void doInBackground() {
                    try {
                        response.getData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                @Override
                public void onFinish(boolean result) {
                    try {
                        if (response.getCode() == 1) {
                            ToastUtil.show(activity, response.getMessage());
                        } else {
                            device.setIp(ip);
                            // The port is parsed only after the request succeeds. A non-numeric
                            // port throws NumberFormatException after setIp has already run, so
                            // the IP changes while the port and the notify are skipped; the catch
                            // below still lets the dialog close.
                            device.setPort(Integer.parseInt(port));
                            Log.e("111111111*********","NVR修改onNotify  connectIndex ="+connectIndex);
                            activity.onNotify(4363, connectIndex, 0, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    activity.dismissDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            SuperCommonUtils.printError(TAG, e);
            activity.dismissDialog();
        }

    }

    /**
     * 检测设备升级
     *
     * @param context    Context对象，需将其转换成JVDevSettingsVersionActivity对象，使用其中的方法
     * @param softVersion 设备当前软件版本
     */
    public static void checkDeviceUpdate(Context context, String softVersion, int type, int product) {
        // The guest check comes before the cast, so in guest mode the context does not need to be
        // a JVDevSettingsVersionActivity.
        if (PlaySettings.getInstance().isFromGuestModule()) {
            ToastUtil.show(context, R.string.guest_not_support_func);
            return;
        }

        final JVDevSettingsVersionActivity activity = (JVDevSettingsVersionActivity) context;
        activity.createDialog("", false);
        try {
            // No guid is sent; type and product go as decimal strings.
            final RouterResponse response = LocalRouter.getInstance(MaApplication.getMaApplication())
                    .route(context, RouterRequest.obtain(context)
                            .provider(PlaySettings.getInstance().getRequestModule())
                            .action("settings")
                            .data("operation", "update")
                            .data("softVersion", softVersion)
                            .data("type", String.valueOf(type))
                            .data("product", String.valueOf(product)));
            BackgroundHandler.execute(new SimpleTask() {
                @Override
                public void doInBackground() {
                    try {
                        response.getData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                @Override
                public void onFinish(boolean result) {
                    try {
                        if (response.getCode() == 1) {
                            ToastUtil.show(activity, response.getMessage());
                        } else {
                            // The data holds the newest available version text, and empty data
                            // means no version is known.
                            String data = response.getData();
                            if (TextUtils.isEmpty(data)) {
                                ToastUtil.show(activity, R.string.devset_version_null);
                            } else {
                                // Compared by version numbers. For example "2.0.10" against
                                // current "2.0.9" offers the update, while equal or lower reports
                                // latest.
                                if (compareVersion(data, softVersion) <= 0) {
                                    ToastUtil.show(activity, R.string.devset_version_latest);
                                } else {
                                    // The same response also carries the update details as a
                                    // JSONObject, which the activity displays.
                                    JSONObject object = (JSONObject) response.getObject();
                                    activity.showUpdate(object);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    activity.dismissDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            SuperCommonUtils.printError(TAG, e);
            activity.dismissDialog();
        }
    }

    /**
     * Compares the numbers in two versions one by one, so "V1.0.10" is newer than "V1.0.9"; when
     * those agree, the texts decide.
     */
    private static int compareVersion(String version, String current) {
        // Each matcher walks the runs of digits in its string, and the loop stops as soon as
        // either string runs out. For example, "1.0" against "1.0.1" pairs 1/1 and 0/0 as equal,
        // then falls through to the text comparison, where the shorter prefix "1.0" sorts lower
        // and counts as older. A run of digits too large for a long throws NumberFormatException,
        // which the caller's catch absorbs.
        Matcher a = Pattern.compile("\\d+").matcher(version);
        Matcher b = Pattern.compile("\\d+").matcher(current);
        while (a.find() && b.find()) {
            int diff = Long.compare(Long.parseLong(a.group()), Long.parseLong(b.group()));
            if (diff != 0) {
                return diff;
            }
        }
        // The fallback is a case-sensitive lexicographic comparison, and identical strings give 0,
        // which the caller reports as already latest.
        return version.compareTo(current);
    }

    /**
     * 检测设备详细信息
     * @param context Context对象，需将其转换成JVDevSettingsVersionActivity对象，使用其中的方法
     * @param guid
     */
    public static void checkDeviceInfo(Context context, String guid) {
        // Same guest check and flow as checkDeviceUpdate, but it sends the guid and hands the
        // response object straight to showInfo with no version comparison.
        if (PlaySettings.getInstance().isFromGuestModule()) {
            ToastUtil.show(context, R.string.guest_not_support_func);
            return;
        }

        final JVDevSettingsVersionActivity activity = (JVDevSettingsVersionActivity) context;
        activity.createDialog("", false);
        try {
            final RouterResponse response = LocalRouter.getInstance(MaApplication.getMaApplication())
                    .route(context, RouterRequest.obtain(context)
                            .provider(PlaySettings.getInstance().getRequestModule())
                            .action("settings")
                            .data("operation", "getDevInfo")
                            .data("guid", guid));
            BackgroundHandler.execute(new SimpleTask() {
                @Override
                public void doInBackground() {
                    try {
                        response.getData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                @Override
                public void onFinish(boolean result) {
                    try {
                        if (response.getCode() == 1) {
                            ToastUtil.show(activity, response.getMessage());
                        } else {
                            JSONObject object = (JSONObject) response.getObject();
                            activity.showInfo(object);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    activity.dismissDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            SuperCommonUtils.printError(TAG, e);
            activity.dismissDialog();
        }
    }


    /**
     * 通知设备添加的第三方报警设备
     *
     * @param context Context对象
     * @param guid    设备唯一id
     * @param list    第三方设备集合
     */
    public static void setThirdDevices(Context context, String guid, ArrayList<ThirdAlarmDev> list) {
        // The list is serialized before routing. The response is ignored and no dialog is shown,
        // so the caller gets no indication of success.
        String json = JSON.toJSONString(list);
        try {
            LocalRouter.getInstance(MaApplication.getMaApplication())
                    .route(context, RouterRequest.obtain(context)
                            .provider(PlaySettings.getInstance().getRequestModule())
                            .action("settings")
                            .data("operation", "thirdDevices")
                            .data("guid", guid)
                            .data("list", json));
        } catch (Exception e) {
            e.printStackTrace();
            SuperCommonUtils.printError(TAG, e);
        }
    }

    /**
     * 跳转第三方Web页面
     *
     * @param context Context对象
     * @param map     参数信息
     */
    public static void jumpWebPage(Context context, HashMap<String, String> map) {
        try {
            RouterRequest request = RouterRequest.obtain(context);
            request.provider(PlaySettings.getInstance().getRequestModule()).action("settings");
            request.data("operation", "jumpWebPage");
            // Every entry of the map is added after the operation key; a null map throws inside
            // the try, so nothing is routed.
            for (Map.Entry<String, String> entry : map.entrySet()) {
                request.data(entry.getKey(), entry.getValue());
            }
            LocalRouter.getInstance(MaApplication.getMaApplication()).route(context, request);
        } catch (Exception e) {
            e.printStackTrace();
            SuperCommonUtils.printError(TAG, e);
        }
    }

    /**
     * 更新报警消息已读状态
     *
     * @param context Context对象
     * @param guid    设备唯一id
     * @param aguids  报警消息的唯一id集合
     */
    public static void updateAlarmMsgState(Context context, String guid, final List<String> aguids) {
        // The ids are sent as one JSON array string under "list".
        String json = JSON.toJSONString(aguids);
        try {
            final RouterResponse response = LocalRouter.getInstance(MaApplication.getMaApplication())
                    .route(context, RouterRequest.obtain(context)
                            .provider(PlaySettings.getInstance().getRequestModule())
                            .action("settings")
                            .data("operation", "updateAlarmMsgState")
                            .data("guid", guid)
                            .data("list", json));
            BackgroundHandler.execute(new SimpleTask() {
                @Override
                public void doInBackground() {
                    try {
                        response.getData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinish(boolean result) {
                    try {
                        // A non-1 code clears the caller's own list in place. This happens in
                        // onFinish after the method has returned, so after success the caller's
                        // list later becomes empty, while after a refusal the ids remain. An
                        // exception from clear, for example on a list that cannot be changed, is
                        // caught below.
                        if (response.getCode() != 1) {
                            aguids.clear();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            SuperCommonUtils.printError(TAG, e);
        }
    }

    /**
     * 设备打开次数+1
     *
     * @param context Context对象
     * @param index   设备在列表中的index
     */
    public static void updateDeviceUseRate(Context context, int index) {
        // The index is sent as a string together with the current version, and the response is
        // ignored.
        try {
            LocalRouter.getInstance(MaApplication.getMaApplication()).route(context, RouterRequest.obtain(context)
                    .provider(PlaySettings.getInstance().getRequestModule())
                    .action("settings")
                    .data("operation", "updateDeviceUseRate")
                    .data("version", PlaySettings.getInstance().getVersion())
                    .data("deviceIndex", String.valueOf(index)));
        } catch (Exception e) {
            e.printStackTrace();
            SuperCommonUtils.printError(TAG, e);
        }
    }

    /**
     * call back主模块,请求踢出号码等操作
     */
    public static void handleCombatKick(Context context) {
        try {
            // Only the operation key is sent, and the response is ignored.
            LocalRouter.getInstance(MaApplication.getMaApplication()).route(context, RouterRequest.obtain(context)
                    .provider(PlaySettings.getInstance().getRequestModule())
                    .action("settings")
                    .data("operation", "combatkick"));
        } catch (Exception e) {
            e.printStackTrace();
            SuperCommonUtils.printError(TAG, e);
        }
    }

}
