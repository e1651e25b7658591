/*
 * Holds the app's device list in one static in-memory list and mirrors it as JSON: visitors keep
 * it in preferences under LOCAL_DEVICE_LIST, signed-in users in a devices.json file under a folder
 * named by LAST_LOGIN_USER_ID. mergeDeviceList fills the list from server JSON, keeps per-device
 * runtime fields from the previous local copy matched by guid, then sets the big-data flag and
 * sorts. The mutators (add, remove, channel updates) change sDeviceList and then call
 * updateDeviceListJson, which persists it and refreshes or drops the request cache entry. Most of
 * them need sDeviceList to be non-null first, which mergeDeviceList or visitor-mode getDeviceList
 * provide. Further helpers fetch single devices and channel lists with synchronous calls, export
 * devices as org.json, remember up to three Wi-Fi passwords and open an AP connection.
 */
package com.dratelor.commons;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.Jni;
import com.dratelor.ap.WifiBean;
import com.dratelor.base.utils.DateUtils;
import com.dratelor.base.utils.MyList;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.bean.Channel;
import com.dratelor.bean.Device;
import com.dratelor.modularization.MainApplicationLogic;
import com.dratelor.request.JacJni;
import com.dratelor.request.cache.CacheManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;

public class DeviceUtil {

    static final private String TAG = "DeviceUtil";
    /**
     * Device count at or above which BIG_DEVICE_DATA is set while the large layout is shown;
     * MAX_BIG_DATA_SMALL is the same limit for the small layout.
     */
    private static final int MAX_BIG_DATA_LARGE = 20;//设备列表大图模式大数据界限
    private static final int MAX_BIG_DATA_SMALL = 30;//设备列表小图模式大数据界限
    /**
     * TYPE_ITEM_SMALL/LARGE are layout values and TYPE_ITEM_ORDER_* are sort values; they are
     * separate value spaces, so SMALL and ORDER_DATE sharing 1 does not clash.
     */
    public static final int TYPE_ITEM_SMALL = 1;
    public static final int TYPE_ITEM_LARGE = 0;
    public static final int TYPE_ITEM_ORDER_DATE = 1;//按添加时间排序
    public static final int TYPE_ITEM_ORDER_RATE = 2;//按活跃率排序
    public static final int TYPE_ITEM_ORDER_NAME = 0;//按名字排序
    private static int mDefaultLayoutStyle = TYPE_ITEM_SMALL; //默认样式
    private static int mDefaultOrder;

    private static List<Device> sDeviceList;
    /**
     * Last JSON text produced by mergeDeviceList or addDevice_visitor; updateDeviceListJson does
     * not refresh it, and releaseDeviceList clears it.
     */
    private static String sDeviceListJson;//设备列表json数据
    /**
     * Cached handle to the current user's devices.json; getJsonFile rebuilds it when the signed-in
     * user id changes.
     */
    private static File mDevicesJsonFile;

    /**
     * Key under which CacheManager holds the device list; updateDeviceListJson writes it when the
     * list is non-empty and removes it when empty.
     */
    private static String sCacheKey = "getDeviceList";//接口缓存的key值

    /**
     * With isSetList true the parsed JSON simply replaces the list; otherwise the server list
     * becomes the new list but keeps ip, port, online, new-message, condition-code and rate values
     * from the local copy. Returns the final list as JSON after persisting it.
     */
    public static String mergeDeviceList(boolean isSetList, String deviceListJson) {

        if (isSetList) {
            sDeviceList = JSON.parseArray(deviceListJson, Device.class);
        } else {
            //返回的服务器设备列表
            List<Device> serverDeviceList = JSON.parseArray(deviceListJson, Device.class);
            //本地设备列表
            List<Device> localDeviceList = null;
            // The local copy is the in-memory list when present, else the devices.json file;
            // visitors' preference copy is not read here.
            if (sDeviceList != null) {
                localDeviceList = sDeviceList;
            } else {
                String devicesJson = readDevicesJsonByFile();
                if (!TextUtils.isEmpty(devicesJson)) {
                    localDeviceList = JSON.parseArray(devicesJson, Device.class);
                }
            }

            int len = serverDeviceList.size();

            //linkMode为0的设备ip强制设置为空
            int iLinkMode;
            // Blanking runs before the merge below, so a device that also has a local match ends
            // up with the local ip even when its linkMode is 0.
            for (int i = 0; i < len; i++) {
                Device serverDevice = serverDeviceList.get(i);
                iLinkMode = serverDevice.getLinkMode();
                if (iLinkMode == 0) {
                    if (!TextUtils.isEmpty(serverDevice.getIp())) {//强制设置为空值
                        serverDevice.setIp("");
                    }
                }
            }

            if (localDeviceList != null && localDeviceList.size() > 0) {

                len = serverDeviceList.size();//最新设备列表长度
                int localSize = localDeviceList.size();//本地设备列表长度
                // Nested linear scan by guid, server size times local size comparisons; the first
                // local entry with the same guid wins, and server devices with no match keep
                // server values only.
                for (int i = 0; i < len; i++) {
                    Device serverDevice = serverDeviceList.get(i);
                    Device localDevice = null;
                    String guid = serverDevice.getGuid();
                    for (int j = 0; j < localSize; j++) {
                        if (TextUtils.equals(guid, localDeviceList.get(j).getGuid())) {
                            localDevice = localDeviceList.get(j);
                            break;
                        }
                    }

                    //如果本地存在旧数据就覆盖
                    if (localDevice != null) {
                        serverDevice.setIp(localDevice.getIp());
                        serverDevice.setPort(localDevice.getPort());
                        serverDevice.setConditionCodeDevice(localDevice.isConditionCodeDevice());
                        serverDevice.setOnline(localDevice.isOnline());
                        serverDevice.setHasNewMsg(localDevice.isHasNewMsg());
                        serverDevice.setRate(localDevice.getRate());
                    }
                }
            }
            sDeviceList = serverDeviceList;
        }

        // Sorting and the big-data flag both depend on the list, so they run only when parsing
        // produced one; setOrder also leaves visitor lists unsorted.
        if (sDeviceList != null) {
            setBigDataMode();//设置大数据模式
            setOrder();//设置排序
        }

        sDeviceListJson = JSON.toJSONString(sDeviceList);
        // Persisting goes through setDeviceListJson so visitors and signed-in users each write to
        // their own storage.
        setDeviceListJson(sDeviceListJson);//判断用户是否游客身份判断保存位置

        return sDeviceListJson;
    }

    /**
     * 存储设备列表
     */
    public static void setDeviceListJson(String deviceListJson) {

        // The is_visitor flag picks the store: preferences for visitors, the per-user file
        // otherwise; both hold the full list, overwritten each call.
        if (MySharedPreference.getBoolean("is_visitor", false)) {
            //游客身份的本地存储
            MySharedPreference.putString("LOCAL_DEVICE_LIST", deviceListJson);
        } else {
            writeDevicesJsonToFile(deviceListJson);
        }
    }

    /**
     * Visitor mode reloads the list from preferences on every call and replaces sDeviceList, so
     * unsaved in-memory changes for visitors are dropped. In the signed-in path a null list yields
     * a fresh empty ArrayList that is not stored, so adding to it does not reach sDeviceList.
     */
    public static List<Device> getDeviceList() {


        if (MySharedPreference.getBoolean("is_visitor", false)) {

            //读取游客身份的数据
            String deviceJSDeviceListStr = MySharedPreference.getString("LOCAL_DEVICE_LIST");

            if (!TextUtils.isEmpty(deviceJSDeviceListStr)) {

                try {
                    sDeviceList = JSON.parseArray(deviceJSDeviceListStr, Device.class);
                } catch (Exception e) {
                    // Unreadable visitor JSON is treated as an empty list rather than failing the
                    // caller.
                    e.printStackTrace();
                    sDeviceList = new ArrayList<>();
                }
            } else {
                sDeviceList = new ArrayList<>();
            }

            if (sDeviceList == null) {
                return new ArrayList<>();
            }
            return sDeviceList;
        }

        if (sDeviceList == null) {
            return new ArrayList<>();
        }

        return sDeviceList;
    }

    /**
     * 获取设备数量
     *
     * @return 返回设备数量
     */
    public static int getCount() {
        return sDeviceList == null ? 0 : sDeviceList.size();
    }

    /**
     * Sums each device's getChannel() value; e.g. devices reporting 4, 1 and 16 give 21, and a
     * null list gives 0.
     */
    public static int getTotalChannelCount() {
        int res = 0;
        int mCount = getCount();
        for (int i = 0; i < mCount; i++) {
            res += sDeviceList.get(i).getChannel();
        }
        return res;
    }

    /**
     * 清理设备列表但不置空
     */
    public static void clearDeviceList() {
        // Keeps the same list object, so references held elsewhere see it empty; nothing is
        // persisted and sDeviceListJson is left as it was.
        if (sDeviceList != null) {
            sDeviceList.clear();
        }
    }

    /**
     * 清空并置空列表资源
     */
    public static void releaseDeviceList() {
        // Unlike clearDeviceList this also drops the list and its JSON, so later getCount returns
        // 0 and mutators such as addDevice need a new list first.
        if (sDeviceList != null) {
            sDeviceList.clear();
            sDeviceList = null;
            sDeviceListJson = null;
        }
    }

    /**
     * Requires sDeviceList to be non-null; returns guids in current list order.
     */
    public static String[] getGuids() {
        int listSize = sDeviceList.size();
        String[] temp = new String[listSize];
        for (int i = 0; i < listSize; i++) {
            temp[i] = sDeviceList.get(i).getGuid();
        }
        return temp;
    }

    /**
     * * 添加设备到列表中（登录账号）
     *
     * @param TAG    上级tag
     * @param device 设备对象
     */
    public static boolean addDevice(String TAG, Device device) {

        //向服务器请求设备信息
        Device realDevice = getRealDeviceFromServer(TAG, device.getGuid());

        if (realDevice != null) {

            //数据是服务器返回的，需要把传入的数据中的重要信息写入
            realDevice.setIp(device.getIp());
            realDevice.setPort(device.getPort());
            realDevice.setOnline(device.isOnline());
            realDevice.setConditionCodeDevice(device.isConditionCodeDevice());

            // For devices that RegularUtil.isOctDev matches, the caller's type, subtype and
            // sub-stream count override the server's.
            if (RegularUtil.isOctDev(device.getGuid())) {//如果是八卡迪设备
                //设置设备类型和子类型
                realDevice.setDevType(device.getDevType());
                realDevice.setDevSubType(device.getDevSubType());
                realDevice.setSubStreamNum(device.getSubStreamNum());
            }

            sDeviceList.add(realDevice);

            updateDeviceListJson();

            return true;
        } else {
            MyLog.e(TAG, "real add device[" + device.getGuid() + "] failed.");

            //添加设备时间
            String addDev_time = DateUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss");
            // Stamps the fallback device with the current time in yyyy-MM-dd HH:mm:ss; this
            // fixed-width form lets the date sort compare bind times as plain strings.
            device.devConfig.bindTime = addDev_time;

            sDeviceList.add(device);

            updateDeviceListJson();
        }
        return false;
    }

    /**
     * 游客身份添加设备调用
     */
    public static boolean addDevice_visitor(String TAG, Device device) {
        try {
            if (sDeviceList == null) {
                sDeviceList = getDeviceList();
            }

            sDeviceList.add(device);

            updateDeviceListJson();

            // Also records the serialized list in sDeviceListJson, which updateDeviceListJson
            // alone does not do.
            sDeviceListJson = JSON.toJSONString(sDeviceList);
            setDeviceListJson(sDeviceListJson);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Requires sDeviceList to be non-null; appends all entries without checking for duplicate
     * guids and then persists once.
     */
    public static void addDevices(List<Device> list) {
        sDeviceList.addAll(list);
        updateDeviceListJson();
    }

    /**
     * 移除指定索引的设备
     *
     * @param iIndex 索引
     */
    public static void removeDevice(int iIndex) {
        // An index outside the list throws IndexOutOfBoundsException before anything is persisted.
        sDeviceList.remove(iIndex);
        updateDeviceListJson();
    }

    /**
     * 移除指定id的设备
     *
     * @param guid 32位id
     */
    public static void removeDevice(String guid) {
        // Looks up by guid and removes only the first match; a missing guid is logged and nothing
        // is persisted.
        int iIndex = getIndexByFullNo(guid);
        if (iIndex != -1) {
            removeDevice(iIndex);
        } else {
            MyLog.e(TAG, "[" + guid + "] is not found");
        }
    }

    /**
     * 由全球编号取顶级设备
     *
     * @param fullNo 全球编号
     * @return 返回顶级设备对象
     */
    public static Device getDeviceByFullNo(String fullNo) {
        // Returns the first device whose guid equals fullNo exactly, or null for an empty or
        // missing list.
        if (sDeviceList == null || sDeviceList.size() == 0) {
            return null;
        }
        int listSize = sDeviceList.size();
        Device temp = null;
        for (int i = 0; i < listSize; i++) {
            temp = sDeviceList.get(i);
            if (TextUtils.equals(temp.getGuid(), fullNo)) {
                return temp;
            }
        }
        return null;
    }

    /**
     * 由全球编号取设备对象在列表中的索引（针对八卡迪设备的特殊处理）
     *
     * @param fullNo 全球编号
     * @return 返回索引
     */
    public static int getIndexByDevFullNo(String fullNo) {

        // Returns the position of the device within its own kind: among isOctDev devices for such
        // a number, otherwise among the other devices. For the list [A, O1, B] with only O1
        // matched by isOctDev, O1 gives 0 and B gives 2 - 1 = 1.
        boolean isOctDev = RegularUtil.isOctDev(fullNo);//是否是八卡迪设备

        int octCount = 0;

        if (sDeviceList == null || sDeviceList.size() == 0) {
            return -1;
        }
        String _fullNo = null;
        // Matches on getFullNo ignoring case, unlike the guid lookups elsewhere; fullNo must be
        // non-null because it receives equalsIgnoreCase.
        for (int i = 0; i < sDeviceList.size(); i++) {
            _fullNo = sDeviceList.get(i).getFullNo();

            // octCount includes the current entry, which is why the octal branch subtracts one.
            if (RegularUtil.isOctDev(_fullNo)) {//是否是八卡迪设备
                octCount++;
            }

            if (fullNo.equalsIgnoreCase(_fullNo)) {
                if (isOctDev) {
                    return octCount - 1;
                } else {
                    return i - octCount;
                }
            }
        }
        return -1;
    }

    /**
     * 由全球编号取设备对象在列表中的索引
     *
     * @param guid 32位区分码
     * @return 返回索引
     */
    public static int getIndexByFullNo(String guid) {
        // Exact, case-sensitive guid match; -1 means absent or no list.
        if (sDeviceList == null || sDeviceList.size() == 0) {
            return -1;
        }
        int listSize = sDeviceList.size();
        for (int i = 0; i < listSize; i++) {
            if (TextUtils.equals(sDeviceList.get(i).getGuid(), guid)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Searches the devices.json file rather than the in-memory list, so visitors' preference data
     * and unsaved changes are not seen.
     */
    public static JSONObject getLocalJsonObjectByFullNo(String fullNo) {
        String local = readDevicesJsonByFile();
        JSONArray deviceArray = JSON.parseArray(local);
        return getLocalDeviceObjByFullNo(fullNo, deviceArray);
    }

    /**
     * 由全球编号判断设备是否在列表中
     *
     * @param fullNo 全球编号
     * @return 是否存在与列表中
     */
    public static boolean isExist(String fullNo) {
        if (sDeviceList == null || sDeviceList.size() == 0) {
            return false;
        }
        int listSize = sDeviceList.size();
        for (int i = 0; i < listSize; i++) {
            if (TextUtils.equals(sDeviceList.get(i).getGuid(), fullNo)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same guid check as above, but against a caller-supplied list instead of sDeviceList.
     */
    public static boolean isExist(String fullNo, List<Device> deviceList) {
        if (deviceList == null || deviceList.size() == 0) {
            return false;
        }
        int listSize = deviceList.size();
        for (int i = 0; i < listSize; i++) {
            if (TextUtils.equals(deviceList.get(i).getGuid(), fullNo)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Central persist step used after every list change: writes the JSON to the user's store, then
     * keeps the request cache in step, removing the entry when the list is empty.
     */
    public static void updateDeviceListJson() {
        //校验sDeviceList
        if (sDeviceList == null) {
            return;
        }

        //更新deviceListJson数据
        String deviceListJson = JSON.toJSONString(sDeviceList);
        setDeviceListJson(deviceListJson);

        if (null != sDeviceList && sDeviceList.size() > 0) {
            updateCache(deviceListJson);
        } else {
            removeCache();
        }
    }

    public static void updateCache(String deviceListJson) {

        CacheManager.getInstance().setCacheData(sCacheKey, deviceListJson);
    }

    public static void removeCache() {

        CacheManager.getInstance().removeCache(sCacheKey);
    }

    /**
     * 由全球编号取本地设备json对象
     *
     * @param fullNo 全球编号
     * @return 返回对应json对象
     */
    private static JSONObject getLocalDeviceObjByFullNo(String fullNo, JSONArray deviceArray) {

        // Compares each object's "guid" field with the given number and returns the first match,
        // or null.
        if (deviceArray == null || deviceArray.size() == 0) {
            return null;
        }

        String guid;
        int size = deviceArray.size();
        JSONObject temp;
        for (int i = 0; i < size; i++) {
            temp = deviceArray.getJSONObject(i);
            guid = temp.getString("guid");
            if (TextUtils.equals(guid, fullNo)) {
                return temp;
            }
        }
        return null;
    }

    // ======================================排序工具=======================================
    public static int getLayoutStyle() {
        // Stored layout style, falling back to the small layout when none is saved.
        return MySharedPreference.getInt("DEVICE_LIST_LAYOUT_STYLE", mDefaultLayoutStyle);
    }

    public static int getDefaultLayoutStyle() {
        return mDefaultLayoutStyle;
    }

    /**
     * Stored sort order, falling back to getDefaultOrder, i.e. by bind date.
     */
    public static int getOrder() {
        return MySharedPreference.getInt("DEVICE_LIST_ORDER", getDefaultOrder());
    }

    /**
     * Writes BIG_DEVICE_DATA from the current count and layout; e.g. in the small layout 30
     * devices set it true and 29 set it false, while in the large layout 20 already sets it.
     */
    public static void setBigDataMode() {

        int layoutStyle = getLayoutStyle();
        int max_Big_Data = layoutStyle == TYPE_ITEM_LARGE ? MAX_BIG_DATA_LARGE : MAX_BIG_DATA_SMALL;

        if (getCount() >= max_Big_Data) {
            //大数据带设备列表对应api调用请求服务器时使用
            MySharedPreference.putBoolean("BIG_DEVICE_DATA", true);
        } else {
            MySharedPreference.putBoolean("BIG_DEVICE_DATA", false);
        }
    }

    public static void setOrder() {
        setOrder(sDeviceList);
    }

    /**
     * Sorts the given list in place for signed-in users; visitors' lists keep their insertion
     * order. The list must be non-null.
     */
    public static void setOrder(List<Device> list) {

        boolean is_visitor = MySharedPreference.getBoolean("is_visitor", false);

        if (is_visitor) {
            return;
        }

        Collections.sort(list, new Comparator<Device>() {
            @Override
            public int compare(Device m1, Device m2) {
                //如果m1比m2小返回负数，相等返回零，大返回正数
                // 0小   1大


                //根据在线离线排序
                int isOnline_compare = m1.onlineInfo.isOnline - m2.onlineInfo.isOnline;
                if (isOnline_compare > 0) {
                    return -1;
                } else if (isOnline_compare == 0) {

                    //根据设备编号排序
                    if (getOrder() == TYPE_ITEM_ORDER_NAME) {
                        // Name order compares guids in ascending String order, not the nicknames.
                        int guid_compare = m1.getGuid().compareTo(m2.getGuid());
                        if (guid_compare > 0) {
                            return 1;
                        } else if (guid_compare == 0) {
                            return 0;
                        } else {
                            return -1;
                        }
                    }
                    //根据添加时间排序
                    else if (getOrder() == TYPE_ITEM_ORDER_DATE) {
                        String bindTime1 = m1.devConfig.bindTime;
                        String bindTime2 = m2.devConfig.bindTime;
                        // A device without a bind time goes after the devices that have one.
                        if (TextUtils.isEmpty(bindTime1) || TextUtils.isEmpty(bindTime2)) {
                            return TextUtils.isEmpty(bindTime1) ? (TextUtils.isEmpty(bindTime2) ? 0 : 1) : -1;
                        } else {
                            //获取比较大小的值
                            int compareTo = bindTime1.compareTo(bindTime2);

                            //降序排列
                            if (compareTo > 0) {
                                return -1;
                            } else if (compareTo == 0) {
                                return 0;
                            } else {
                                return 1;
                            }
                        }
                    }
                    //根据活跃率排序
                    else {
                        // Rate order puts the higher rate first and keeps equal rates tied.
                        long compare = m1.getRate() - m2.getRate();

                        if (compare > 0) {
                            return -1;
                        } else if (compare == 0) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                } else {
                    return 1;
                }
            }
        });
    }

    public static int getDefaultOrder() {
        return TYPE_ITEM_ORDER_DATE;
    }
    //======================================排序工具=======================================

    public static int getDeviceMaxCount() {
        // Limit read from preferences with 100 as default; isAddDeviceEnable allows adding only
        // while the count is strictly below it, so 100 devices block the 101st.
        return MySharedPreference.getInt("JV_DEVICE_MAX_COUNT", 100);
    }

    public static boolean isAddDeviceEnable() {
        return getDeviceMaxCount() > getCount();
    }

    /**
     * 设备通道数是否是一个
     *
     * @param devFullNo 设备编号
     * @return 返回true代表是一路通道
     */
    public static boolean isOnlyOneChannel(String devFullNo) {
        // Group H numbers count as single-channel before the list is consulted; otherwise the
        // listed device's condition-code flag decides, and an unlisted number gives false.
        if (TextUtils.equals(CommonUtil.getGroup(devFullNo), "H")) {
            //H系列一定是单通道
            return true;
        }

        Device temp = DeviceUtil.getDeviceByFullNo(devFullNo);
        if (temp != null) {//设备列表中有记录
            return temp.isConditionCodeDevice();
        }

        return false;
    }

    /**
     * 设备通道数是否是一个
     *
     * @param device 设备对象
     * @return 返回true代表是一路通道
     */
    public static boolean isOnlyOneChannel(Device device) {

        // Same rule as the number-based variant but uses the passed device directly, so it also
        // works for devices not in the list.
        if (device == null) {
            return false;
        }

        if (
                TextUtils.equals(CommonUtil.getGroup(device.getGuid()), "H")
        ) {
            //H系列一定是单通道
            return true;
        }
        return device.isConditionCodeDevice();
    }

    /**
     * 向服务器请求设备数据，返回Device实体类的细节
     *
     * @param guid 设备id
     * @return 设备实体类
     */
    public static Device getRealDeviceFromServer(String TAG, String guid) {

        // Blocking call through JacJni; an empty reply is treated as failure and the last error
        // code and its message are logged before returning null.
        String singleDeviceJson = JacJni.getInstance().getSingleDeviceSyn(guid);

        if (TextUtils.isEmpty(singleDeviceJson)) {

            int requestErrorCode = JacJni.getInstance().getLastErrorCode();
            String errorMsg = JacJni.getInstance().getErrorMsg(requestErrorCode);
            MyLog.e(TAG, "get real device[" + guid + "] data, error:[" + requestErrorCode + "]" + errorMsg);

            return null;
        }

        Device device = JSON.parseObject(singleDeviceJson, Device.class);

        return device;
    }

    /**
     * 设置设备通道列表
     */
    public static void setChannelList(Device device) {

        // Blocking fetch of the channel JSON; on an empty reply the device's current channel list
        // is left unchanged.
        String channelJson = JacJni.getInstance().getChannelListSyn(device.getGuid());

        if (TextUtils.isEmpty(channelJson)) {
            int requestErrorCode = JacJni.getInstance().getLastErrorCode();
            String errorMsg = JacJni.getInstance().getErrorMsg(requestErrorCode);
            MyLog.e(TAG, "guid:" + device.getGuid() + " channel error:[" + requestErrorCode + "]" + errorMsg);
            return;
        }
        setChannelList(device, channelJson);
    }

    /**
     * 游客身份设置设备通道列表
     */
    public static void setChannelList_visitor(String devID, MyList<Channel> channelMyList) {

        // Replaces the channels of the first device with a matching guid and persists only when
        // one was found.
        if (sDeviceList == null
                || sDeviceList.size() == 0) {
            return;
        }
        int listSize = sDeviceList.size();
        boolean dataChanged = false;
        for (int i = 0; i < listSize; i++) {
            if (TextUtils.equals(sDeviceList.get(i).getGuid(), devID)) {
                sDeviceList.get(i).setChannelList(channelMyList);
                dataChanged = true;
                break;
            }
        }

        if (dataChanged) {
            updateDeviceListJson();
        }
    }

    public static void setChannelList(Device device, String channelJson) {
        // Each parsed channel is added with its getChannel() value as the first MyList.add
        // argument; a null or empty parse still installs an empty list, replacing any previous
        // channels.
        MyList<Channel> channelList = new MyList<Channel>();
        List<Channel> temp = JSON.parseArray(channelJson, Channel.class);
        if (temp != null && temp.size() > 0) {
            int size = temp.size();
            for (int i = 0; i < size; i++) {
                Channel channel = temp.get(i);
                channelList.add(channel.getChannel(), channel);
            }
        }

        device.setChannelList(channelList);
    }

    public static String readDevicesJsonByFile() {
        String jsonStr = null;

        // getJsonFile creates a missing file, so a user without saved data reads an empty string
        // rather than null.
        File file = getJsonFile();

        FileInputStream inStream = null;
        FileChannel fc = null;
        ByteArrayOutputStream output = null;
        try {
            inStream = new FileInputStream(file);
            fc = inStream.getChannel();
            // Reads in 8 KB chunks; clear() after each write resets the buffer, so its data always
            // starts at array offset 0 and copying r bytes from index 0 is correct.
            ByteBuffer bb = ByteBuffer.allocate(8192);//每次读取8192个byte
            output = new ByteArrayOutputStream();
            while (true) {
                int r = fc.read(bb);
                if (r == -1) {
                    break;
                }
                bb.flip();
                output.write(bb.array(), 0, r);
                bb.clear();
            }
            // Bytes are decoded with the platform default charset.
            jsonStr = output.toString();
        } catch (IOException e) {
            e.printStackTrace();
            // Any read failure returns null, which mergeDeviceList treats as having no local list.
            jsonStr = null;
        } finally {

            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return jsonStr;
    }

    /**
     * FileWriter opens the file without append, so each call replaces the whole contents; the text
     * is copied through a 1024-char buffer. An IOException is only printed.
     */
    public static void writeDevicesJsonToFile(String devicesJson) {

        try {
            BufferedReader br = new BufferedReader(new StringReader(devicesJson));
            BufferedWriter bw = new BufferedWriter(new FileWriter(getJsonFile()));
            char[] buf = new char[1024];         // 字符缓冲区

            int len;
            while ((len = br.read(buf)) != -1) {
                bw.write(buf, 0, len);
            }
            bw.flush();
            bw.close();
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves to <app files dir>/<LAST_LOGIN_USER_ID>/devices.json, creating the folder and an
     * empty file when missing.
     */
    private static File getJsonFile() {
        // The path follows LAST_LOGIN_USER_ID, so another account signed in later in the same
        // process gets its own file.
        if (mDevicesJsonFile == null || !mDevicesJsonFile.getParentFile().getName()
                .equals(MySharedPreference.getString("LAST_LOGIN_USER_ID"))) {
            String filesPath = MainApplicationLogic.getInstance().getApplication().getFilesDir().getPath();
            String userPath = MySharedPreference.getString("LAST_LOGIN_USER_ID");
            filesPath = (new StringBuilder(filesPath)).append(File.separator).append(userPath).toString();
            FileUtil.createDirectory(filesPath);
            mDevicesJsonFile = new File(filesPath, "devices.json");
        }

        if (!mDevicesJsonFile.exists()) {
            try {
                mDevicesJsonFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return mDevicesJsonFile;
    }

    /**
     * 当设备列表同时存在正常设备和八卡迪设备时，返回true，否则返回false
     */
    public static boolean isHybridDeviceList() {
        // True only when at least one device matched by isOctDev and one not matched are present;
        // null and single-kind lists give false.
        if (sDeviceList != null) {
            boolean hasNormalDev = false;
            boolean hasOctDev = false;
            for (Device dev : sDeviceList) {
                if (!hasNormalDev) {
                    hasNormalDev = !RegularUtil.isOctDev(dev.getGuid());
                }
                if (!hasOctDev) {
                    hasOctDev = RegularUtil.isOctDev(dev.getGuid());
                }
            }

            if (hasNormalDev && hasOctDev) {
                return true;
            }
        }
        return false;
    }


    /**
     * 根据wifi名字获取密码
     */
    public static String getWifiPwd(String wifiName) {

        // Saved Wi-Fi records are a JSON array of WifiBean under ap_wifi_pwd; a name with no
        // exact, case-sensitive match, a missing store or a parse error all yield "".
        String devicesWiFiPWDstr = MySharedPreference.getString("ap_wifi_pwd");

        String wifi_password = "";

        if(TextUtils.isEmpty(devicesWiFiPWDstr)){
            return "";
        }

        if(TextUtils.isEmpty(wifiName)){
            return "";
        }

        try {

            List<WifiBean> wifiList = JSON.parseArray(devicesWiFiPWDstr, WifiBean.class);

            if (wifiList != null && wifiList.size() > 0) {

                for (int i=0;i<wifiList.size();i++){

                    if(wifiName.equals(wifiList.get(i).getWifiName())){
                        wifi_password = wifiList.get(i).getWifiPassWord();
                        return wifi_password;
                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 存储wifi名字密码
     */
    public static void saveWifiPwd(String wifiName, String wifiPwd){

        // Empty names or passwords are ignored, so an empty password never overwrites a saved one.
        if(TextUtils.isEmpty(wifiName)){
            return;
        }

        if(TextUtils.isEmpty(wifiPwd)){
            return;
        }

        WifiBean wifiBean = new WifiBean();
        wifiBean.setWifiName(wifiName);
        wifiBean.setWifiPassWord(wifiPwd);

        String devicesWiFiPWDstr = MySharedPreference.getString("ap_wifi_pwd");

        // Keeps a most-recent-first list of at most three networks. Saving D into [A, B, C] gives
        // [D, A, B, C] and then [D, A, B]; saving B gives [B, A, C] with B's new password.
        if(!TextUtils.isEmpty(devicesWiFiPWDstr)){

            try {

                boolean addBack = false;

                List<WifiBean> wifiList = JSON.parseArray(devicesWiFiPWDstr, WifiBean.class);

                if (wifiList != null && wifiList.size() > 0){

                    int i;
                    for (i=0;i<wifiList.size();i++){

                        if(wifiName.equals(wifiList.get(i).getWifiName())){
                            wifiList.get(i).setWifiPassWord(wifiPwd);
                            addBack = true;
                            break;
                        }
                    }

                    if(!addBack){
                        wifiList.add(0,wifiBean);
                    }else {

                        WifiBean currentWifiBean = wifiList.get(i);
                        wifiList.remove(i);
                        wifiList.add(0,currentWifiBean);
                    }

                    //最多保留3条记录
                    if(wifiList.size()> 3){

                        // Removes from the end down to index 3, leaving indices 0 to 2.
                        for(int j=wifiList.size()-1;j>2;j--){
                            wifiList.remove(j);
                        }
                    }

                    devicesWiFiPWDstr = JSON.toJSONString(wifiList);

                    MySharedPreference.putString("ap_wifi_pwd",devicesWiFiPWDstr);
                }else {
                    // A stored value that parses to no entries is reset to an empty string, and
                    // the new entry is not stored in that call.
                    MySharedPreference.putString("ap_wifi_pwd","");
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }else {
            List<WifiBean> wifiBeanList = new ArrayList<>();
            wifiBeanList.add(wifiBean);
            devicesWiFiPWDstr  = JSON.toJSONString(wifiBeanList);
            MySharedPreference.putString("ap_wifi_pwd",devicesWiFiPWDstr);
        }
    }


    /**
     * 为当前设备的通道设置索引
     */
    public static ArrayList<Device> prepareConnect(final ArrayList<Device> deviceList, int currentDevice) {
        // Numbers the current device's channels 0, 1, 2 in list order through setIndex on the
        // Channel objects returned by toList(); the device list itself is returned unchanged.
        Device curDev = deviceList.get(currentDevice);
        ArrayList<Channel> tempList = new ArrayList<Channel>();
        tempList.addAll(curDev.getChannelList().toList());

        int size = tempList.size();
        for (int i = 0; i < size; i++) {
            tempList.get(i).setIndex(i);
        }
        return deviceList;
    }

    public static String listToString(ArrayList<Device> devicelist) {
        return toJsonArray(devicelist).toString();
    }

    /**
     * Builds an org.json array in list order; a null or empty list gives an empty array, and a
     * JSONException stops filling and returns what was added so far.
     */
    public static org.json.JSONArray toJsonArray(ArrayList<Device> devicelist) {

        org.json.JSONArray deviceArray = new org.json.JSONArray();

        if (devicelist == null || devicelist.size() == 0) {
            return deviceArray;
        }

        try {
            int size = devicelist.size();
            for (int i = 0; i < size; i++) {
                deviceArray.put(i, toJson(devicelist.get(i)));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return deviceArray;
    }

    /**
     * Exports a device in a fixed key set where fullNo carries the guid and deviceVerNum,
     * onlineStateNet and onlineStateLan are constants rather than device values.
     */
    public static org.json.JSONObject toJson(Device deviceItem) {

        org.json.JSONObject deviceObj = new org.json.JSONObject();

        org.json.JSONArray channeltList;
        org.json.JSONObject channelobj;

        try {

            deviceObj.put("ip", deviceItem.getIp());
            deviceObj.put("port", deviceItem.getPort());
            deviceObj.put("gid", deviceItem.getGroupId());
            deviceObj.put("fullNo", deviceItem.getGuid());
            deviceObj.put("user", deviceItem.getUser());
            deviceObj.put("pwd", deviceItem.getPwd());
            deviceObj.put("deviceType", deviceItem.getDevType());
            deviceObj.put("nickName", deviceItem.getNickname());
            deviceObj.put("deviceVerNum", "");
            deviceObj.put("onlineStateNet", 1);
            deviceObj.put("onlineStateLan", 1);
            deviceObj.put("hasWifi", deviceItem.getWifi());

            channeltList = new org.json.JSONArray();

            try {

                // Channel export failures are caught separately, so the device object is still
                // returned, only without a channelList key.
                List<Channel> channelList = deviceItem.getChannelList().toList();
                int length = channelList.size();
                for (int i = 0; i < length; i++) {
                    Channel channelItem = channelList.get(i);
                    channelobj = channeltoJson(channelItem);
                    channeltList.put(i, channelobj);
                }
                deviceObj.put("channelList", channeltList);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return deviceObj;
    }

    /**
     * 频道对象
     */
    public static org.json.JSONObject channeltoJson(Channel _channel) {

        org.json.JSONObject channel_obj = new org.json.JSONObject();
        try {

            // Writes only index, channel number and name for each channel.
            channel_obj.put("index", _channel.getIndex());
            channel_obj.put("channel", _channel.getChannel());
            channel_obj.put("channelName", _channel.getChannelName());


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return channel_obj;
    }

    public static int connectDevice_AP(int index, Device device) {
        // Returns Jni.connect's result for the device's address, credentials, group and number, or
        // -1 when no device is given.
        if (null != device) {
            return Jni.connect(
                    1,
                    0, 1,
                    device.getIp(), device.getPort(), device.getUser(), device.getPwd(),
                    -1, device.getGroupId(),
                    1, 5, null, false,
                    "", 1, 1, true,
                    device.getFullNo(), 2);
        }
        return -1;
    }


}
