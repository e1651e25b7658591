/*
 * Checks DeviceUtil's static device list against where it keeps data. mergeDeviceList saves the
 * merged list to files/<user>/devices.json, with the user taken from LAST_LOGIN_USER_ID. setOrder
 * sorts by the DEVICE_LIST_ORDER preference, and the visitor list is kept in the LOCAL_DEVICE_LIST
 * preference. The helpers build devices with a bind time and parse a saved file back with
 * fastjson, so order and fields can be compared.
 */
package com.dratelor.shared;

import com.alibaba.fastjson.JSON;
import com.dratelor.base.utils.MyList;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.bean.Channel;
import com.dratelor.bean.Device;
import com.dratelor.commons.DeviceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The device list rules under the device list, add and delete jobs: merge with local state,
 * order, big-data flag, add limit, per-account file and the visitor store.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceUtilTest {

    @Before
    public void setUp() {
        // Drops the static list that would otherwise carry over between tests in one process, so
        // each test reads only what was saved.
        DeviceUtil.releaseDeviceList();
    }

    static Device dev(String guid, boolean online, String bindTime) {
        Device d = new Device();
        d.setGuid(guid);
        d.setOnline(online);
        d.devConfig.bindTime = bindTime;
        return d;
    }

    static List<String> guids(List<Device> list) {
        List<String> out = new ArrayList<>();
        for (Device d : list) {
            out.add(d.getGuid());
        }
        return out;
    }

    /**
     * The file saved for that account: <user>/devices.json under the app's files directory.
     */
    static List<Device> savedList(String user) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), user + "/devices.json");
        return JSON.parseArray(new String(Files.readAllBytes(file.toPath()), "UTF-8"), Device.class);
    }

    @Test
    public void mergeKeepsLocalStateAndSavesPerAccount() throws Exception {
        MySharedPreference.putString("LAST_LOGIN_USER_ID", "merge1");
        Device local = dev("A361", true, "2020-01-01 00:00:00");
        local.setIp("10.0.0.7");
        local.setPort(9101);
        local.setRate(5);
        // The first merge, with true, stores this local copy (address, port, online, rate) for
        // account merge1.
        DeviceUtil.mergeDeviceList(true, JSON.toJSONString(Arrays.asList(local)));
        // 重启后本地列表只在文件里
        DeviceUtil.releaseDeviceList();

        Device a = dev("A361", false, "2020-01-01 00:00:00");
        a.setNickname("Door");
        a.setIp("10.1.1.1");
        Device b = dev("B362", false, "2020-01-02 00:00:00");
        b.setIp("10.0.0.9");
        Device c = dev("C363", false, "2020-01-03 00:00:00");
        c.devConfig.linkMode = 1;
        c.setIp("10.0.0.10");
        // The server merge (false) runs over the list reloaded from the file: A361 keeps its local
        // address, port, online state and rate but takes the server's nickname; B362 has no local
        // copy and loses the server's address; C363, with linkMode 1, keeps its own.
        DeviceUtil.mergeDeviceList(false, JSON.toJSONString(Arrays.asList(a, b, c)));

        Device merged = DeviceUtil.getDeviceByFullNo("A361");
        assertEquals("Door", merged.getNickname());
        assertEquals("10.0.0.7", merged.getIp());
        assertEquals(9101, merged.getPort());
        assertTrue(merged.isOnline());
        assertEquals(5, merged.getRate());
        assertEquals("", DeviceUtil.getDeviceByFullNo("B362").getIp());
        assertEquals("10.0.0.10", DeviceUtil.getDeviceByFullNo("C363").getIp());
        // Saved order: online A361 first, then the rest by bind time, newest first, so C363 (bound
        // a day later) comes before B362.
        assertEquals(Arrays.asList("A361", "C363", "B362"), guids(savedList("merge1")));

        // 另一个账号：整表替换，存到自己的文件里
        MySharedPreference.putString("LAST_LOGIN_USER_ID", "merge2");
        DeviceUtil.mergeDeviceList(true, JSON.toJSONString(Arrays.asList(dev("D364", true, ""))));
        assertEquals(Arrays.asList("D364"), guids(DeviceUtil.getDeviceList()));
        assertEquals(Arrays.asList("D364"), guids(savedList("merge2")));
        // The other account's merge leaves merge1's file as it was.
        assertEquals(3, savedList("merge1").size());
    }

    @Test
    public void orderPutsOnlineFirstThenChosenOrder() {
        Device a = dev("A1", false, "2020-01-01 00:00:00");
        Device b = dev("B1", true, "2020-01-02 00:00:00");
        Device c = dev("C1", true, "");
        Device d = dev("D1", true, "2021-05-05 00:00:00");
        a.setRate(9);
        c.setRate(3);
        d.setRate(1);
        List<Device> list = new ArrayList<>(Arrays.asList(a, b, c, d));

        // 默认按添加时间，新的在前，没有时间的排在后面
        DeviceUtil.setOrder(list);
        // In all three orders the online devices come before offline A1; here the order is D1
        // (newest bind), B1, then C1, which has no bind time.
        assertEquals(Arrays.asList("D1", "B1", "C1", "A1"), guids(list));

        MySharedPreference.putInt("DEVICE_LIST_ORDER", DeviceUtil.TYPE_ITEM_ORDER_RATE);
        DeviceUtil.setOrder(list);
        // Rate order, highest first among the online devices: C1 3, D1 1, then B1 with no rate
        // set; A1's rate of 9 does not move it ahead of them.
        assertEquals(Arrays.asList("C1", "D1", "B1", "A1"), guids(list));

        MySharedPreference.putInt("DEVICE_LIST_ORDER", DeviceUtil.TYPE_ITEM_ORDER_NAME);
        DeviceUtil.setOrder(list);
        // Name order among the online devices is B1, C1, D1, with offline A1 still last.
        assertEquals(Arrays.asList("B1", "C1", "D1", "A1"), guids(list));
    }

    @Test
    public void bigDataFlagAndAddLimit() {
        List<Device> list = new ArrayList<>();
        for (int i = 1; i <= 20; i++) {
            list.add(dev("A" + i, false, "2020-01-01 00:00:" + (10 + i)));
        }
        String json = JSON.toJSONString(list);
        MySharedPreference.putString("LAST_LOGIN_USER_ID", "big1");
        DeviceUtil.mergeDeviceList(true, json);
        assertFalse(MySharedPreference.getBoolean("BIG_DEVICE_DATA"));
        assertTrue(DeviceUtil.isAddDeviceEnable());

        MySharedPreference.putInt("DEVICE_LIST_LAYOUT_STYLE", DeviceUtil.TYPE_ITEM_LARGE);
        DeviceUtil.mergeDeviceList(true, json);
        // The same twenty devices set the flag only in the large layout, so the flag depends on
        // the layout style as well as on the count.
        assertTrue(MySharedPreference.getBoolean("BIG_DEVICE_DATA"));

        MySharedPreference.putInt("JV_DEVICE_MAX_COUNT", 20);
        // A maximum of 20 with twenty devices saved disables adding; removing one below enables it
        // again.
        assertFalse(DeviceUtil.isAddDeviceEnable());
        // With only the numbers A1 to A20 the list is not hybrid; adding AB1234 in the next test
        // makes it hybrid.
        assertFalse(DeviceUtil.isHybridDeviceList());
        DeviceUtil.removeDevice("A20");
        assertTrue(DeviceUtil.isAddDeviceEnable());
    }

    @Test
    public void addAndRemoveAreSaved() throws Exception {
        MySharedPreference.putString("LAST_LOGIN_USER_ID", "add1");
        // Starts account add1 with an empty list saved.
        DeviceUtil.mergeDeviceList(true, "[]");
        Device x = dev("A361", true, null);
        x.setIp("10.0.0.7");
        // 服务器不认识的设备照样加到列表，带上添加时间
        assertFalse(DeviceUtil.addDevice("test", x));
        DeviceUtil.addDevice("test", dev("AB1234", false, null));

        assertTrue(DeviceUtil.isExist("A361"));
        assertTrue(DeviceUtil.isHybridDeviceList());
        // A bind time is filled in although the device came with none.
        assertNotNull(DeviceUtil.getDeviceByFullNo("A361").devConfig.bindTime);
        // Saved in list order: online A361 before offline AB1234.
        assertEquals(Arrays.asList("A361", "AB1234"), guids(savedList("add1")));

        DeviceUtil.removeDevice("AB1234");
        // Removing a number that is not in the list neither throws nor changes the list.
        DeviceUtil.removeDevice("Z999");
        assertNull(DeviceUtil.getDeviceByFullNo("AB1234"));
        assertEquals(Arrays.asList("A361"), guids(savedList("add1")));
        // The saved file keeps fields set before adding, such as the address.
        assertEquals("10.0.0.7", savedList("add1").get(0).getIp());
    }

    @Test
    public void visitorListLivesInPrefsUnsorted() {
        MySharedPreference.putBoolean("is_visitor", true);
        DeviceUtil.addDevice_visitor("test", dev("A361", false, "2020-01-01 00:00:00"));
        DeviceUtil.addDevice_visitor("test", dev("B362", true, "2021-01-01 00:00:00"));
        MyList<Channel> channels = new MyList<>();
        for (int chn : new int[]{1, 2}) {
            Channel channel = new Channel();
            channel.setChannel(chn);
            channel.setChannelName("B362_" + chn);
            channels.add(chn, channel);
        }
        DeviceUtil.setChannelList_visitor("B362", channels);
        // setOrder() runs on the visitor list, yet the reload below keeps insertion order although
        // B362 is online and bound later.
        DeviceUtil.setOrder();

        DeviceUtil.releaseDeviceList();
        List<Device> list = DeviceUtil.getDeviceList();
        assertEquals(Arrays.asList("A361", "B362"), guids(list));
        assertEquals("B362_2", list.get(1).getChannelList().get(2).getChannelName());
        // The visitor list, channel names included, is kept in the LOCAL_DEVICE_LIST preference,
        // not in an account file.
        assertTrue(MySharedPreference.getString("LOCAL_DEVICE_LIST").contains("B362_2"));
    }
}
