/*
 * Covers JVChannelActivity, the channel screen opened with a device row's edit button. Each test
 * sets up the account through JacJni: openChannels logs in and adds a device with a given number
 * of channels, and then opens the list beside A362. Each test then adds, renames or deletes
 * channels and checks three views of the data: the names in the RecyclerView, the server's list
 * from getChannelListSyn, and the channel count DeviceUtil holds after going back. Screen.reset
 * runs before each test.
 */
package com.dratelor.main;

import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.draneto.CloudSee.customer.R;
import com.dratelor.AppHost;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.bean.Channel;
import com.dratelor.bean.Device;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.consts.AppConsts;
import com.dratelor.request.JacJni;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** The channel screen, opened with a device row's edit button: its channels and deleting the device. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

    /**
     * A new AppHost for each test instance.
     */
    @Rule

    public final AppHost host = new AppHost();

    @Before
    public void setUp() {
        // Screen.reset runs before each test, ahead of any list being opened.
        Screen.reset();
    }

    @Test
    public void addsFourChannelsAtATimeUpToSixtyFour() throws Exception {
        openChannels("A361", 1);
        assertEquals(Arrays.asList("A361_1"), channels());
        // One add on a one-channel device gives five channels, A361_1 to A361_5: four are added at
        // a time.
        tapAdd();
        host.until(() -> channels().size() == 5);
        assertEquals(Arrays.asList("A361_1", "A361_2", "A361_3", "A361_4", "A361_5"), channels());
        assertEquals(5, serverChannels("A361").size());
        host.step("back");
        // After going back, the local device record also holds 5 channels.
        assertEquals(5, DeviceUtil.getDeviceByFullNo("A361").getChannel());

        // Starting from 62 channels, one add stops at 64 rather than 66. The next add is refused
        // with the full message.
        openChannelsOf("A363", 62);
        tapAdd();
        host.until(() -> serverChannels("A363").size() == 64);
        tapAdd();
        assertEquals(host.top().getString(R.string.channel_error_has_full), ShadowToast.getTextOfLatestToast());
        // The adapter holds the 64 channel rows plus one more item, the add button that tapAdd
        // clicks.
        assertEquals(64 + 1, ((android.support.v7.widget.RecyclerView) host.find("recycler_view")).getAdapter().getItemCount());
    }

    @Test
    public void renameChecksTheNameThenSaves() throws Exception {
        openChannels("A361", 2);
        // Clicking a channel opens the rename dialog, filled with its current name.
        row(1).performClick();
        host.settle();
        EditText name = (EditText) host.find("et_channel_nickname");
        assertEquals("A361_2", name.getText().toString());
        name.setText(" ");
        host.step("tap:base_dialog_positive");
        // A blank name and a name containing '/' are refused with warnings in tv_warn inside the
        // dialog, not with toasts.
        assertEquals(host.top().getString(R.string.channel_error_nickname_empty), text("tv_warn"));
        name.setText("door/1");
        host.step("tap:base_dialog_positive");
        assertEquals(host.top().getString(R.string.device_nickname_format_error), text("tv_warn"));
        name.setText("Front door");
        host.step("tap:base_dialog_positive");
        host.until(() -> channels().equals(Arrays.asList("A361_1", "Front door")));
        // The new name is saved on the server for channel index 1.
        assertEquals("Front door", serverChannels("A361").get(1).getChannelName());
    }

    @Test
    public void deletesTheCheckedChannels() throws Exception {
        openChannels("A361", 3);
        // right_btn enters check mode. Deleting with nothing checked shows a toast.
        host.step("tap:right_btn");
        host.step("tap:btn_del");
        assertEquals(host.top().getString(R.string.channel_del_no_data_selected), ShadowToast.getTextOfLatestToast());
        // Checks row 1 (A361_2), which leads to the confirmation for deleting a channel.
        row(1).performClick();
        host.step("tap:btn_del");
        assertEquals(host.top().getString(R.string.delete_dev_channel), text("base_dialog_message"));
        host.step("tap:base_dialog_positive");
        host.until(() -> channels().size() == 2);
        // The remaining channels keep their names, A361_1 and A361_3, and are not renumbered.
        assertEquals(Arrays.asList("A361_1", "A361_3"), channels());
        assertEquals(2, serverChannels("A361").size());
        // The first back leaves check mode but stays on JVChannelActivity. The second back returns
        // to the list, which now has 2 channels.
        host.step("back");
        assertEquals(JVChannelActivity.class, host.top().getClass());
        host.step("back");
        assertEquals(2, DeviceUtil.getDeviceByFullNo("A361").getChannel());
    }

    @Test
    public void checkingEveryChannelDeletesTheDevice() throws Exception {
        // An empty scene file under A361's folder lets the test check that the folder is removed
        // with the device.
        File scene = new File(AppConsts.SCENE_PATH + "A361/1.jpg");
        scene.getParentFile().mkdirs();
        new java.io.FileOutputStream(scene).close();
        openChannels("A361", 2);
        host.step("tap:right_btn");
        host.step("tap:right_btn");
        host.step("tap:btn_del");
        // With every channel checked after the second right_btn tap, the confirmation becomes the
        // device-deletion message. Confirming unbinds the whole device and returns to the main
        // screen.
        assertEquals(host.top().getString(R.string.delete_dev_channel_x), text("base_dialog_message"));
        host.step("tap:base_dialog_positive");
        host.until(() -> host.top() instanceof JVMainActivity);
        // An empty string from getSingleDeviceSyn means the server no longer has A361.
        assertEquals("", JacJni.getInstance().getSingleDeviceSyn("A361"));
        assertNull(DeviceUtil.getDeviceByFullNo("A361"));
        assertFalse(scene.getParentFile().exists());
        host.step("wait:500");
        // Only A362 is left, shown as its three row texts.
        assertEquals(Arrays.asList("A362", "A362", "(Offline)"), Screen.rows(host));
    }

    @Test
    public void visitorChannelsAreKeptOnTheRightDevice() throws Exception {
        // a guest's hybrid list: the standard device is not the first of the whole list
        Screen.openVisitorList(host, "AB381", "A382");
        Screen.row(host, 0).findViewById(R.id.btn_edit).performClick();
        host.settle();
        assertEquals(Arrays.asList("A382_1"), channels());
        tapAdd();
        assertEquals(5, channels().size());
        host.step("back");
        // The guest's devices are kept in the LOCAL_DEVICE_LIST preference as JSON.
        List<Device> stored = JSON.parseArray(MySharedPreference.getString("LOCAL_DEVICE_LIST"), Device.class);
        for (Device device : stored) {
            // A382 must hold 5 channels and every other device 1. The count comes from the channel
            // list's size, or from getChannel when the list is null.
            assertEquals(device.getGuid(), device.getGuid().equals("A382") ? 5 : 1, device.getChannelList() == null
                    ? device.getChannel() : device.getChannelList().size());
        }
    }

    // ---------------------------------------------------------------- helpers

    /** The device list with the devices A361 (that many channels) and A362, then A361's edit button. */
    private void openChannels(String guid, int count) throws Exception {
        // The one-element array lets the callbacks change the counter. The wait below needs it to
        // reach 0 through Screen.done.
        int[] left = {1};
        JacJni.getInstance().login("demo", "secret", new com.dratelor.request.ResponseListener() {
            @Override
            public void onSuccess(String data, boolean b) {
                // The device is added only after login succeeds. onError does nothing, so a failed
                // login leaves the wait below waiting.
                JacJni.getInstance().addDevice(guid, "admin", "", count, guid, Screen.done(left));
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
        host.until(() -> left[0] == 0);
        // The list holds the device just added plus A362.
        Screen.openDeviceList(host, "A362");
        editRow(guid);
    }

    /** Back to the list, a device bound elsewhere with that many channels, pull to refresh, its edit button. */
    private void openChannelsOf(String guid, int count) throws Exception {
        // Goes back from the channel screen to the list before binding the other device.
        host.step("back");
        int[] left = {1};
        JacJni.getInstance().addDevice(guid, "admin", "", count, guid, Screen.done(left));
        host.until(() -> left[0] == 0);
        ((com.dratelor.base.refresh.PtrClassicFrameLayout) host.find("ptr_frame")).autoRefresh();
        host.until(() -> Screen.rows(host).contains(guid));
        editRow(guid);
    }

    private void editRow(String guid) throws Exception {
        // Screen.rows gives three texts per row, so index / 3 is the row. For example, in the list
        // A361, A361, (Online), A362, the guid A362 sits at index 3, which is row 1.
        Screen.row(host, Screen.rows(host).indexOf(guid) / 3).findViewById(R.id.btn_edit).performClick();
        host.settle();
        // The screen was opened for this guid.
        assertEquals(guid, host.top().getIntent().getStringExtra("guid"));
        // Waits until the channels have loaded.
        host.until(() -> !channels().isEmpty());
    }

    private void tapAdd() throws Exception {
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) host.find("recycler_view");
        // Scrolls to the last item, the add button, so that it is laid out. It is then the last
        // child and is clicked after 100 ms.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        host.step("wait:100");
        list.getChildAt(list.getChildCount() - 1).performClick();
        host.settle();
    }

    private View row(int index) {
        // Uses the child index among laid-out views, which is not the adapter position once the
        // list scrolls.
        return ((android.view.ViewGroup) host.find("recycler_view")).getChildAt(index);
    }

    /** The channel names the screen holds, in order. */
    private List<String> channels() {
        List<String> out = new ArrayList<>();
        JVChannelActivity screen = (JVChannelActivity) host.top();
        android.support.v7.widget.RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Only children with tv_channel_name are collected, so the add item is skipped. Only
        // laid-out rows are read, which is why the 64-channel case checks the server and the
        // adapter instead.
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = list.getChildAt(i).findViewById(R.id.tv_channel_name);
            if (name != null) {
                out.add(((android.widget.TextView) name).getText().toString());
            }
        }
        return out;
    }

    private String text(String id) {
        return ((android.widget.TextView) host.find(id)).getText().toString();
    }

    private static List<Channel> serverChannels(String guid) {
        // The server's channel list for the guid, parsed from JSON.
        return JSON.parseArray(JacJni.getInstance().getChannelListSyn(guid), Channel.class);
    }
}
