/*
 * Covers the main device list tab: loading account or guest devices, LAN state and snapshots, the
 * layout switch, refresh, deletion, LAN search and add, the three-minute LAN timer, the auto-test
 * summary, alarm pushes, the signed-in-elsewhere notice and the app update offer. The system
 * properties cloudsee.lan.devices and cloudsee.push set what a LAN search finds and which pushes
 * arrive. JacJni calls change the server's bindings, and files under files/jacjni or the scene
 * path hold server data and snapshots. Screen.rows reads the list as text, three texts per row in
 * the account list and two in the guest list. tearDown clears both properties after each test.
 */
package com.dratelor.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.draneto.CloudSee.customer.R;
import com.dratelor.AppHost;
import com.dratelor.base.refresh.PtrClassicFrameLayout;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.bean.AutoTestEvent;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.consts.AppConsts;
import com.dratelor.login.JVLoginActivity;
import com.dratelor.modularization.MainApplicationLogic;
import com.dratelor.play.ui.JVPlayActivity;
import com.dratelor.play.PlayHost;
import com.dratelor.request.JacJni;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device list tab: the account's (or the visitor's) devices, their state, layout and each row's actions. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

    /**
     * A new AppHost for each test instance.
     */
    @Rule

    public final AppHost host = new AppHost();

    @Before
    public void setUp() {
        // Screen.reset runs before each test.
        Screen.reset();
    }

    @After
    public void tearDown() {
        // System properties are JVM-wide, so they are cleared to keep one test's LAN devices and
        // pushes out of the next.
        System.clearProperty("cloudsee.lan.devices");
        System.clearProperty("cloudsee.push");
    }

    @Test
    public void accountDevicesShowLanStateAndSnapshot() throws Exception {
        File scene = new File(AppConsts.SCENE_PATH + "A361/1.jpg");
        scene.getParentFile().mkdirs();
        // A solid red 64x36 JPEG saved as A361's channel 1 scene.
        Bitmap red = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(scene)) {
            red.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Entries take the form guid@ip:port, separated by commas.
        System.setProperty("cloudsee.lan.devices", "A361@10.0.0.61:9101");
        Screen.joinWifi();
        Screen.openDeviceList(host, "A361", "A362");
        // Waits for the LAN search to set A361's IP, then 500 ms more for the rows to redraw.
        host.until(() -> "10.0.0.61".equals(DeviceUtil.getDeviceByFullNo("A361").getIp()));
        host.step("wait:500");
        assertEquals(Arrays.asList("A361", "A361", "(Online)", "A362", "A362", "(Offline)"), Screen.rows(host));
        // A362 was not found on the LAN, so its IP stays empty.
        assertEquals("", DeviceUtil.getDeviceByFullNo("A362").getIp());

        View snapshot = Screen.row(host, 0).findViewById(R.id.dev_snapshot_large);
        Bitmap shot = Bitmap.createBitmap(snapshot.getWidth(), snapshot.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the snapshot view into a bitmap. Its centre pixel must be clearly red (red above
        // 200, green below 60), which leaves room for JPEG loss. The message shows the pixel in
        // hex.
        snapshot.draw(new Canvas(shot));
        int pixel = shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2);
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 200 && Color.green(pixel) < 60);
    }

    @Test
    public void leftButtonSwitchesLargeAndSmallRows() throws Exception {
        Screen.openDeviceList(host, "A361");
        int style = DeviceUtil.getLayoutStyle();
        host.step("tap:left_btn");
        // The left button flips the stored style between 0 and 1.
        assertEquals(1 - style, MySharedPreference.getInt("DEVICE_LIST_LAYOUT_STYLE", -1));
        // Per these asserts, style 1 shows the state as "(Offline)" and style 0 as "Offline". For
        // example, starting from 1, the first tap stores 0 and the text reads "Offline".
        assertEquals(style == 1 ? "Offline" : "(Offline)", Screen.rows(host).get(2));
        host.step("tap:left_btn");
        assertEquals(style, DeviceUtil.getLayoutStyle());
        assertEquals(style == 1 ? "(Offline)" : "Offline", Screen.rows(host).get(2));
    }

    @Test
    public void pullRefreshShowsDeviceBoundElsewhere() throws Exception {
        Screen.openDeviceList(host, "A361");
        int[] left = {1};
        // Garden (A363) is bound only on the server. The open list shows it only after a pull to
        // refresh.
        JacJni.getInstance().addDevice("A363", "admin", "", 1, "Garden", Screen.done(left));
        host.until(() -> left[0] == 0);
        ((PtrClassicFrameLayout) host.find("ptr_frame")).autoRefresh();
        host.until(() -> Screen.rows(host).contains("Garden"));
        assertEquals(2, DeviceUtil.getCount());
    }

    @Test
    public void hybridListPlaysOctDeviceFromItsTab() throws Exception {
        Screen.joinWifi();
        Screen.openDeviceList(host, "A361", "AB362");
        assertEquals(Arrays.asList("A361", "A361", "(Offline)"), Screen.rows(host));
        ((android.support.v4.view.ViewPager) host.find("viewpager")).setCurrentItem(1);
        host.step("wait:500");
        assertEquals(Arrays.asList("AB362", "AB362", "(Offline)"), Screen.rows(host));
        Screen.row(host, 0).findViewById(R.id.card_device).performClick();
        host.until(() -> host.top() instanceof JVPlayActivity);
        // Clicking the card opens live view, which shows the channel name AB362_1.
        assertTrue(host.texts().toString(), host.texts().contains("AB362_1"));
    }

    @Test
    public void deleteAsksThenUnbinds() throws Exception {
        Screen.openDeviceList(host, "A361", "A362");
        // A long press on the card opens a popup, and its delete button asks for confirmation.
        Screen.row(host, Screen.rows(host).indexOf("A361") / 3).findViewById(R.id.card_device).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.iv_del).performClick();
        host.settle();
        // The first text is the delete tip, filled in with the device name.
        assertEquals(host.top().getString(R.string.main_delete_device_tip, "A361"),
                host.texts().get(0));
        host.step("tap:base_dialog_positive");
        host.until(() -> !Screen.rows(host).contains("A361"));
        // After confirming, A361 is gone from the local list and from the server.
        assertNull(DeviceUtil.getDeviceByFullNo("A361"));
        assertEquals("", JacJni.getInstance().getSingleDeviceSyn("A361"));
    }

    @Test
    public void visitorListIsLocalAndDeleteKeepsItLocal() throws Exception {
        // the guest's devices from an earlier visit
        Screen.openVisitorList(host, "A381", "A382");
        // Guest rows have two texts each, so index / 2 gives the row.
        Screen.row(host, Screen.rows(host).indexOf("A381") / 2).findViewById(R.id.card_device).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.iv_del).performClick();
        host.settle();
        host.step("tap:base_dialog_positive");
        assertEquals(Arrays.asList("A382", "A382"), Screen.rows(host));
        // The guest's delete only changes the local preference list; no login happens.
        assertFalse(MySharedPreference.getString("LOCAL_DEVICE_LIST").contains("A381"));
        assertFalse(JacJni.getInstance().isLogin());
    }

    @Test
    public void threeMinuteTimerFindsDeviceOnLan() throws Exception {
        Screen.joinWifi();
        Screen.openDeviceList(host, "A361");
        host.step("wait:2500");
        // No LAN device is set yet, so after 2.5 s A361 is still offline.
        assertEquals("(Offline)", Screen.rows(host).get(2));
        System.setProperty("cloudsee.lan.devices", "A361@10.0.0.61:9101");
        // not while another screen shows
        Screen.row(host, 0).findViewById(R.id.btn_edit).performClick();
        host.settle();
        new JVMainActivity.MyTimerTask().run();
        host.step("wait:2500");
        host.step("back");
        // Back on the list, A361 is still offline: the timer run made while the edit screen was on
        // top found nothing, even though the property now lists A361.
        assertEquals("(Offline)", Screen.rows(host).get(2));
        new JVMainActivity.MyTimerTask().run();
        // A run with the list on top finds A361 and sets its IP and its port of 9101.
        host.until(() -> "(Online)".equals(Screen.rows(host).get(2)));
        host.until(() -> "10.0.0.61".equals(DeviceUtil.getDeviceByFullNo("A361").getIp()));
        assertEquals(9101, DeviceUtil.getDeviceByFullNo("A361").getPort());
    }

    @Test
    public void lanSearchErrorPaths() throws Exception {
        Screen.openDeviceList(host, "A361");
        host.step("tap:right_btn");
        host.step("tap:mode_other");
        // right_btn followed by mode_other starts the LAN search, which is refused without Wi-Fi.
        assertEquals(host.top().getString(R.string.notwifi_forbid_func), ShadowToast.getTextOfLatestToast());
        Screen.joinWifi();
        host.step("tap:right_btn");
        host.step("tap:mode_other");
        String none = host.top().getString(R.string.broad_zero);
        // On Wi-Fi with no devices set, the dialog reports that none were found.
        host.until(() -> host.texts().get(0).equals(none));
        System.setProperty("cloudsee.lan.devices", "A361@10.0.0.61:9101,A364@10.0.0.64:9101");
        // Setting the property and confirming runs the search again.
        host.step("tap:base_dialog_positive");
        host.until(() -> host.texts().contains("A364"));
        // the device already in the list is not offered again
        assertTrue(host.texts().toString(), host.texts().contains("A364"));
        assertFalse(host.texts().contains("A361"));
        host.step("tap:base_dialog_positive");
        // Confirming with nothing checked shows the no-selection toast.
        assertEquals(host.top().getString(R.string.lan_devices_no_data_selected), ShadowToast.getTextOfLatestToast());
        // With a maximum of 1 and A361 already listed, adding A364 would make 2 devices, so
        // checking all is refused with the most-count toast.
        MySharedPreference.putInt("JV_DEVICE_MAX_COUNT", 1);
        host.step("tap:cb_check_all");
        host.step("tap:base_dialog_positive");
        assertEquals(host.top().getString(R.string.add_dev_most_count), ShadowToast.getTextOfLatestToast());
        // unchecked again, it is not counted or added any more
        host.step("tap:cb_check_all");
        // After unchecking all, the refusal is again for nothing selected, not for the limit.
        host.step("tap:base_dialog_positive");
        assertEquals(host.top().getString(R.string.lan_devices_no_data_selected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lanAddShowsResultsAndAddsFailedOneAgain() throws Exception {
        Screen.joinWifi();
        Screen.openDeviceList(host, "A361");
        System.setProperty("cloudsee.lan.devices", "A371@10.0.0.71:9101,A372@10.0.0.72:9101");
        // as a user, wait until the list's own search (begun by its load) has ended
        Object list = MainApplicationLogic.getInstance().getCurrentNotifyer();
        // Reads the current notifyer's two private flags and waits until both are true.
        host.until(() -> ReflectionHelpers.<Boolean>getField(list, "is3MinuteFinishV1")
                && ReflectionHelpers.<Boolean>getField(list, "is3MinuteFinishV2"));
        host.step("tap:right_btn");
        host.step("tap:mode_other");
        host.until(() -> host.texts().contains("A372"));
        host.step("tap:cb_check_all");
        // another phone binds A372 meanwhile
        int[] left = {1};
        // A372 is bound on the server before confirming, so its add fails.
        JacJni.getInstance().addDevice("A372", "admin", "", 1, "A372", Screen.done(left));
        host.until(() -> left[0] == 0);
        Screen.tap(host, R.id.base_dialog_positive);
        host.until(() -> host.texts().contains(host.top().getString(R.string.fail)));
        String added = host.top().getString(R.string.common_add_success);
        // The results show in this order: the title, A371 added, A372 failed, then the add-again
        // and close buttons.
        assertEquals(Arrays.asList(host.top().getString(R.string.str_scanlandevice), "A371", added, "A372",
                host.top().getString(R.string.fail), host.top().getString(R.string.main_add_again),
                host.top().getString(R.string.close)), host.texts());
        // ... and lets it go again
        left[0] = 1;
        // Unbinding A372 on the server lets the retry succeed, and the fail text disappears.
        JacJni.getInstance().delDevice("A372", Screen.done(left));
        host.until(() -> left[0] == 0 && host.find(R.id.btn_add_again).isShown());
        Screen.tap(host, R.id.btn_add_again);
        host.until(() -> !host.texts().contains(host.top().getString(R.string.fail)));
        // Closing the results reloads the list with both devices.
        Screen.tap(host, R.id.base_dialog_negative);
        host.until(() -> Screen.rows(host).contains("A372") && Screen.rows(host).contains("A371"));
        assertEquals("10.0.0.71", DeviceUtil.getDeviceByFullNo("A371").getIp());
        // The list holds 3 devices: A361, A371 and A372.
        assertEquals(3, DeviceUtil.getCount());
    }

    @Test
    public void closingLaterLanAddsResultsActsOnThem() throws Exception {
        Screen.joinWifi();
        Screen.openDeviceList(host, "A361");
        Object list = MainApplicationLogic.getInstance().getCurrentNotifyer();
        host.until(() -> ReflectionHelpers.<Boolean>getField(list, "is3MinuteFinishV1")
                && ReflectionHelpers.<Boolean>getField(list, "is3MinuteFinishV2"));
        // First round: A371 alone, closed before the second round.
        lanAdd("A371@10.0.0.71:9101", "A371");
        Screen.tap(host, R.id.base_dialog_negative);
        host.until(() -> Screen.rows(host).contains("A371"));
        // Second round: A373 and A374. The wait is for A374, the last name passed.
        lanAdd("A373@10.0.0.73:9101,A374@10.0.0.74:9101", "A374");
        // another phone binds A375 meanwhile: closing the results of two loads the list again
        int[] left = {1};
        JacJni.getInstance().addDevice("A375", "admin", "", 1, "A375", Screen.done(left));
        host.until(() -> left[0] == 0);
        Screen.tap(host, R.id.base_dialog_negative);
        host.until(() -> Screen.rows(host).contains("A375"));
        // Closing reloads the list with 5 devices: A361, A371, A373, A374 and A375.
        assertEquals(5, DeviceUtil.getCount());
    }

    /** The LAN search from the add screen finds these devices; all of them checked are added and their results show. */
    private void lanAdd(String found, String last) throws Exception {
        // Sets what the search finds, then waits for last, the final name listed in found.
        System.setProperty("cloudsee.lan.devices", found);
        host.step("tap:right_btn");
        host.step("tap:mode_other");
        host.until(() -> host.texts().contains(last));
        host.step("tap:cb_check_all");
        Screen.tap(host, R.id.base_dialog_positive);
        // The close button shows once the results are complete.
        host.until(() -> host.texts().contains(host.top().getString(R.string.close)));
    }

    @Test
    public void autoTestSummaryAveragesEachRunOnItsOwn() throws Exception {
        Screen.openDeviceList(host, "A361");
        // One attempt per run.
        MySharedPreference.putInt("JV_AUTOTEST_COUNT", 1);
        // the one attempt only dropped: no disconnect was asked for
        assertTrue(autoTestRun(-1).contains("断开连接0次\n平均断开用时0.0秒\n"));
        // The two runs wait 2000 ms and 0 ms between the asked disconnect and its done event. Each
        // summary must average its own run only, so the quick average stays below the slow one,
        // which is at least 2 s.
        double slow = averageDisconnect(autoTestRun(2000));
        double quick = averageDisconnect(autoTestRun(0));
        assertTrue(slow + " " + quick, slow >= 2 && quick < slow);
    }

    /**
     * A run of one attempt, reported as the play screen reports it: connected, then dropped (ms < 0)
     * or an I-frame, and the asked disconnect done that many ms later. The run's summary.
     */
    private String autoTestRun(long ms) throws Exception {
        MySharedPreference.putBoolean("JV_AUTOTEST_CONNECT", true);
        EventBus.getDefault().post(autoTest(7, 1));
        EventBus.getDefault().post(autoTest(3, 1));
        if (ms < 0) {
            EventBus.getDefault().post(autoTest(3, 6));
        } else {
            EventBus.getDefault().post(autoTest(4, 0));
            // Waits until the top screen's disconnectCount field reaches 1, then counts ms from
            // that point.
            host.until(() -> ReflectionHelpers.<Integer>getField(host.top(), "disconnectCount") == 1);
            long asked = Calendar.getInstance().getTimeInMillis();
            // Waits on wall-clock time until at least ms have passed.
            host.until(() -> Calendar.getInstance().getTimeInMillis() - asked >= ms);
            EventBus.getDefault().post(autoTest(1, 0));
            EventBus.getDefault().post(autoTest(3, 2));
        }
        host.settle();
        // Picks the summary out of the dialog's texts by its leading prefix. The error message
        // lists every text shown.
        String summary = host.texts().stream().filter(t -> t.startsWith("共连接")).findFirst()
                .orElseThrow(() -> new AssertionError("no summary: " + host.texts()));
        // Dismisses the summary dialog, so the next run's summary is the one found.
        host.step("tap:base_dialog_positive");
        return summary;
    }

    private static AutoTestEvent autoTest(int tag, int extra) {
        AutoTestEvent event = new AutoTestEvent(tag);
        event.setExtra(extra);
        return event;
    }

    private static double averageDisconnect(String summary) {
        // Captures the average, allowing digits, '-', '.' and 'E', which covers scientific
        // notation from Double.toString.
        Matcher m = Pattern.compile("平均断开用时([-0-9.E]+)秒").matcher(summary);
        assertTrue(summary, m.find());
        return Double.parseDouble(m.group(1));
    }

    @Test
    public void alarmPushMarksRowAndItsAlarmListShowsIt() throws Exception {
        // Queues an alarm push for A362 before the list opens.
        System.setProperty("cloudsee.push", "alarm:A362:1:7@4");
        Screen.openDeviceList(host, "A361", "A362");
        // Only A362 gets the new-alarm icon; A361 keeps the plain one.
        host.until(() -> alarmIcon(host, "A362") == R.drawable.selector_function_alarm_new_icon);
        assertEquals(R.drawable.selector_function_alarm_icon, alarmIcon(host, "A361"));
        Screen.row(host, Screen.rows(host).indexOf("A362") / 3).findViewById(R.id.btn_alarm).performClick();
        host.settle();
        // The alarm list has one entry, marked New.
        host.until(() -> ((ListView) host.find("alarm_list")).getCount() == 1);
        String row = host.texts().get(1);
        assertTrue(row, row.endsWith("\nMotion alarm  New"));
        host.step("back");
        // Visiting the alarm list clears the new mark on the row.
        assertEquals(R.drawable.selector_function_alarm_icon, alarmIcon(host, "A362"));
    }

    private static int alarmIcon(AppHost host, String guid) {
        View icon = Screen.row(host, Screen.rows(host).indexOf(guid) / 3).findViewById(R.id.btn_alarm);
        // Reads, through the shadow, the resource id the icon's drawable was created from.
        return shadowOf(((ImageView) icon).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void signedInElsewhereNoticeLeadsToSignIn() throws Exception {
        // it arrives while live view is open
        System.setProperty("cloudsee.push", "kick@8");
        // Opens live view of A361 through PlayHost.
        new PlayHost(host, "A361", 1, 0);
        String notice = host.top().getString(R.string.base_combat_kick);
        host.until(() -> host.texts().contains(notice));
        // Confirming the notice leads to the login screen, and the account is signed out.
        host.step("tap:base_dialog_positive");
        assertTrue(host.top() instanceof JVLoginActivity);
        assertFalse(JacJni.getInstance().isLogin());
        // no screen of the signed-out account stays behind it
        host.step("back");
        // After one back nothing is left open, so no screen of the old account was kept.
        assertTrue(host.closed());
    }

    @Test
    public void newerAppVersionOnServerOffersDownloadAtStart() throws Exception {
        // The server's app version file offers 1.1.
        File latest = new File(RuntimeEnvironment.getApplication().getFilesDir(), "jacjni/app_version.json");
        latest.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(latest)) {
            out.write("{\"version\":\"1.1\",\"url\":\"https://example.com/app.apk\"}".getBytes());
        }
        host.launch();
        // Starts the app, waits 3100 ms, signs in as demo and taps login.
        for (String step : "wait:3100 type:login_user=demo type:login_pwd=secret tap:login_btn".split(" ")) {
            host.step(step);
        }
        String offer = host.top().getString(R.string.devset_update_new, "1.1");
        host.until(() -> host.texts().contains(offer));
        host.find("base_dialog_positive").performClick();
        // Confirming the offer starts an ACTION_VIEW intent with the download URL from the file.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://example.com/app.apk", download.getDataString());
    }
}
