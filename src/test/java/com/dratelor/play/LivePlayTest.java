/*
 * Drives the live-play screen under Robolectric. Each test builds a PlayHost on the AppHost rule
 * to reach play for the given device guids, then works the screen by tapping grid items and views
 * by id name or number, or by feeding PlayLibCallback.onNotify. It asserts on drawable resource
 * ids, toasts, popups, files written under today's folder, visible texts and the passwords stored
 * for devices. Some tests steer the app through system properties before building PlayHost, and
 * tearDown clears them afterwards. Text checks pass play.texts() as the failure message, so a
 * failing assertion shows what was on screen.
 */
package com.dratelor.play;

import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.draneto.CloudSee.play.R;
import com.dratelor.AppHost;
import com.dratelor.base.play.PlayLibCallback;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.consts.AppConsts;
import com.dratelor.main.JVMainActivity;
import com.dratelor.play.devsettings.JVDevSettingsMainActivity;
import com.dratelor.play.ui.JVPlayActivity;
import com.dratelor.play.ui.JVPlayFaildReasonActivity;
import com.dratelor.play.ui.PlayWindowManager;
import com.dratelor.play.ui.JVRemoteLinePlayActivity;
import com.dratelor.play.ui.JVRemotePlayActivity;
import com.dratelor.request.JacJni;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Live view of a one-channel camera, opened from its row in the device list. */
@RunWith(RobolectricTestRunner.class)
public class LivePlayTest {

    @Rule
    public final AppHost host = new AppHost();

    @After
    public void tearDown() {
        // System properties belong to the whole JVM, so one a test sets would carry into later
        // tests run in the same process; clearing one that was never set does nothing.
        System.clearProperty("cloudsee.device.passwords");
        System.clearProperty("cloudsee.device.old.firmware");
        System.clearProperty("cloudsee.push");
    }

    private static int drawable(View view) {
        // Gives the resource id the image view's drawable was created from, so tests can compare
        // against R.drawable constants; a view that is not an ImageView throws ClassCastException.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    private static String[] today(String folder) {
        // Joins the folder and the date with no separator, so the folder must end in one for the
        // result to be a subfolder; Locale.US keeps the formatted digits ASCII whatever the
        // default locale.
        String[] files = new File(folder + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date())).list();
        // File.list returns null when the path is not an existing directory, so a day with nothing
        // saved counts as zero files instead of failing.
        return files == null ? new String[0] : files;
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static PopupWindow popup() {
        // Popups are read through the application's shadow right after the tap that opened them,
        // so the latest one is the one under test.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void soundCaptureRecordAndArm() throws Exception {
        PlayHost play = new PlayHost(host, "A361", 1);
        assertTrue(play.host.top() instanceof JVPlayActivity);
        GridView grid = (GridView) play.host.find("playfunc_gridview");

        play.item("playfunc_gridview", 0);
        // The first tap turns sound on, shown in the grid cell's own image; the second turns it
        // off, checked on the horizontal sound image instead.
        assertEquals(R.drawable.ic_sound_on_hor, drawable(grid.getChildAt(0).findViewById(R.id.func_img)));
        play.item("playfunc_gridview", 0);
        assertEquals(R.drawable.ic_sound_off_hor, drawable(play.host.find("sound_himg")));

        // capture and record land in the album's folder of the day
        play.item("playfunc_gridview", 1);
        // Exactly one capture is expected, so the day's folder must hold none before this test.
        assertEquals(1, today(AppConsts.CAPTURE_PATH).length);
        play.item("playfunc_gridview", 2);
        // Sleeping 3100 ms keeps the recording past the 3 s minimum, so stopping it on the next
        // tap saves one video.
        Thread.sleep(3100);
        play.item("playfunc_gridview", 2);
        assertEquals(1, today(AppConsts.VIDEO_PATH).length);
        // shorter than 3 s: dropped
        play.item("playfunc_gridview", 2);
        play.item("playfunc_gridview", 2);
        // Starting and stopping at once stays under 3 s, so the count stays at one.
        assertEquals(1, today(AppConsts.VIDEO_PATH).length);

        play.tap("right_btn_extend");
        // Each toggle waits 800 ms of play time before its icon is checked.
        play.idle(800);
        assertEquals(R.drawable.selector_nav_mode_open_icon, drawable(play.host.find("right_btn_extend")));
        play.tap("right_btn_extend");
        play.idle(800);
        assertEquals(R.drawable.selector_nav_mode_close_icon, drawable(play.host.find("right_btn_extend")));
    }

    @Test
    public void streamPtzAndLight() throws Exception {
        PlayHost play = new PlayHost(host, "A361", 1);
        play.item("playfunc_gridview", 3);
        play.item("changestream_gridview", 2);
        play.idle(500);
        // Grid item 3 opens the stream chooser, and its item 2 switches to the smooth stream.
        assertTrue(play.texts(), play.texts().contains("Switched to Smooth quality"));
        play.tap("changestream_close_img");

        play.item("playfunc_gridview", 5);
        SeekBar speed = (SeekBar) play.host.find("ptz_seekbar");
        assertTrue(speed.isShown());
        speed.setProgress(200);
        play.idle(100);
        // The fragment ", 200]" only matches when 200 is the last entry in the texts string.
        assertTrue(play.texts(), play.texts().contains(", 200]"));

        play.tap("light_vimg");
        ListView lights = (ListView) popup().getContentView().findViewById(R.id.light_listview);
        // Clicks the third row (view, position and id all 2); choosing a light mode must close the
        // popup.
        lights.performItemClick(lights.getChildAt(2), 2, 2);
        assertFalse(popup().isShowing());
        // the device's own parameters, read back, show the chosen mode
        play.tap("right_btn_extend");
        play.idle(800);
        play.tap("light_vimg");
        lights = (ListView) popup().getContentView().findViewById(R.id.light_listview);
        // Builds a fresh row from the adapter rather than reading a shown child, so its colour
        // reflects the mode the adapter holds after the read-back.
        android.widget.TextView row = (android.widget.TextView) lights.getAdapter().getView(2, null, lights)
                .findViewById(R.id.stream_textview);
        assertEquals(play.host.top().getResources().getColor(R.color.main1), row.getCurrentTextColor());
    }

    @Test
    public void twoWayTalk() throws Exception {
        PlayHost play = new PlayHost(host, "A361", 1);
        play.item("playfunc_gridview", 4);
        // Grid item 4 opens a two-way call on A361, and the vertical double-call button ends it;
        // each step is confirmed by its toast.
        assertEquals(play.host.top().getString(R.string.call_open), toast());
        play.tap("doublecall_ver_btn");
        assertEquals(play.host.top().getString(R.string.call_close), toast());
    }

    @Test
    public void oneWayTalk() throws Exception {
        // A365 takes the hold-to-talk path, unlike A361 in twoWayTalk.
        PlayHost play = new PlayHost(host, "A365", 1, 2);
        play.item("playfunc_gridview", 4);
        assertEquals(play.host.top().getString(R.string.openning_call), toast());
        assertTrue(play.texts(), play.texts().contains("Hold to talk"));
        // held to talk, then the system cancels the touch: talking ends as on release
        View talk = play.host.find("singlecall_ver_btn");
        talk.performLongClick();
        assertTrue(play.texts(), play.texts().contains("Release to stop"));
        long t = SystemClock.uptimeMillis();
        // A cancel event with equal down and event times at 0,0 and no meta state stands for the
        // system taking the touch away.
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        assertTrue(play.texts(), play.texts().contains("Hold to talk"));
    }

    @Test
    public void oFrames() throws Exception {
        PlayHost play = new PlayHost(host, "A361", 1);
        JVPlayActivity screen = (JVPlayActivity) play.host.top();
        // one without its payload is passed over
        PlayLibCallback.onNotify(162, play.window, 0, null);
        play.idle(300);
        assertTrue(play.playing(play.window));
        // recording restarts 2 s after a new O-frame, but not once Back has closed the screen
        play.item("playfunc_gridview", 2);
        // The activity object is kept from before Back, so its recording field can still be read
        // after the screen has closed.
        assertTrue(screen.recording);
        PlayLibCallback.onNotify(162, play.window, 0, "{\"device_type\":4,\"audio_bit\":16,\"width\":1280,\"height\":720}");
        play.idle(100);
        play.host.step("back");
        play.waitFor(() -> host.top() instanceof JVMainActivity);
        // Waiting 2500 ms passes the 2 s restart delay, so a restart would already have happened.
        play.idle(2500);
        assertFalse(screen.recording);
    }

    @Test
    public void landscapeStreamPopup() throws Exception {
        PlayHost play = new PlayHost(host, "A361", 1);
        play.tap("full_img");
        // full_img requests landscape and notfull_himg requests portrait again; the stream popup
        // in between works in landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, play.host.top().getRequestedOrientation());
        play.tap("changestream_himg");
        ListView streams = (ListView) popup().getContentView().findViewById(R.id.stream_listview);
        streams.performItemClick(streams.getChildAt(1), 1, 1);
        play.idle(500);
        assertTrue(play.texts(), play.texts().contains("Switched to SD quality"));
        play.tap("notfull_himg");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, play.host.top().getRequestedOrientation());
    }

    @Test
    public void playbackListsAndPlaysRecordings() throws Exception {
        PlayHost play = new PlayHost(host, "A361", 1);
        play.item("playfunc_gridview", 6);
        assertTrue(play.host.top() instanceof JVRemoteLinePlayActivity);
        // Grid item 6 opens the timeline playback screen, and its list holds three recordings.
        assertEquals(3, ((ListView) play.host.find("remote_file_listview")).getCount());
        play.surfaces();
        play.item("remote_file_listview", 1);
        // The second recording starts playing at 12:30:00.
        assertTrue(play.texts(), play.texts().startsWith("[Playback, 12:30:00,"));
        play.host.step("back");
        play.idle(1000);
        // After Back, the live window plays again, and grid item 7 opens device settings.
        assertTrue(play.playing(play.window));
        play.item("playfunc_gridview", 7);
        assertTrue(play.host.top() instanceof JVDevSettingsMainActivity);
    }

    @Test
    public void olderFirmwarePlaysBackWithoutTimeLine() throws Exception {
        // Naming A391 as old firmware sends the same grid item to the plain playback screen.
        System.setProperty("cloudsee.device.old.firmware", "A391");
        PlayHost play = new PlayHost(host, "A391", 1);
        play.item("playfunc_gridview", 6);
        // Compares exact classes rather than instanceof, so a subclass such as the timeline screen
        // cannot pass.
        assertEquals(JVRemotePlayActivity.class, play.host.top().getClass());
        assertFalse(play.host.top().findViewById(R.id.remote_timeline_layout).isShown());
        assertEquals(3, ((ListView) play.host.find("remote_file_listview")).getCount());
        play.surfaces();
        play.item("remote_file_listview", 2);
        assertTrue(play.texts(), play.texts().startsWith("[Playback, 20:15:00,"));
    }

    @Test
    public void cameraRefusesOtherPasswordUntilItsOwnIsEntered() throws Exception {
        // A390 expects only right1, so connecting with the stored password is refused.
        System.setProperty("cloudsee.device.passwords", "A390=right1");
        final PlayHost play = new PlayHost(host, "A390", 1);
        play.waitFor(PlayHost::dialogShows);
        assertEquals(play.host.top().getString(R.string.user_or_pwd_wrong),
                ((android.widget.TextView) play.host.find("base_dialog_message")).getText().toString());
        // the window's failure hint opens the reason
        play.host.find(4368).performClick();
        play.idle(300);
        assertTrue(play.host.top() instanceof JVPlayFaildReasonActivity);
        assertEquals(play.host.top().getString(R.string.connect_failed_error20),
                ((android.widget.TextView) play.host.find("faild_reason_textview")).getText().toString());
        play.host.step("back");
        // leaving closed the dialog; retry (not within a double tap's 500 ms) asks again
        play.idle(600);
        play.host.find(4357).performClick();
        play.waitFor(PlayHost::dialogShows);
        play.host.step("tap:base_dialog_positive");
        // Types the new password into the dialog's field before confirming.
        play.host.step("type:devset_system_resetpwd_pwd=right1");
        play.host.step("tap:base_dialog_positive");
        // neither the failure nor the connecting layer covers the video once it connects
        play.waitFor(() -> play.playing(play.window));
        assertTrue(play.playing(play.window));
        // The device record kept by JacJni must now hold the quoted new password.
        assertTrue(JacJni.getInstance().getSingleDeviceSyn("A390").contains("\"right1\""));
    }

    @Test
    public void wrongPasswordThenReset() throws Exception {
        // the second device of the list: its first window is 4
        final PlayHost play = new PlayHost(host, "A360,A361", 4, 0);
        // Either guid may be the one played, so other names whichever device remains.
        final String other = play.played.equals("A361") ? "A360" : "A361";
        // the device refuses the stored password
        PlayLibCallback.onNotify(161, play.window, 4, "{\"msg\":\"password is wrong\"}");
        play.waitFor(PlayHost::dialogShows);
        assertEquals(play.host.top().getString(R.string.user_or_pwd_wrong),
                ((android.widget.TextView) play.host.find("base_dialog_message")).getText().toString());
        play.host.step("tap:base_dialog_positive");
        play.host.step("type:devset_system_resetpwd_pwd=abc123");
        // Read before confirming, so the first device's window can be shown to be unchanged
        // afterwards.
        String firstWindow = state(play, 0);
        play.host.step("tap:base_dialog_positive");
        // waitFor and settle let the saved password land before it is asserted.
        play.waitFor(() -> "abc123".equals(DeviceUtil.getDeviceByFullNo(play.played).getPwd()));
        play.host.settle();
        assertEquals("abc123", DeviceUtil.getDeviceByFullNo(play.played).getPwd());
        // the refused window reconnects; the first device's window is left as it was
        assertEquals(firstWindow, state(play, 0));

        // the device lists its accounts: admin may change the password
        PlayLibCallback.onNotify(165, play.window, 0x51, "{\"packet_type\":3,\"flag\":20,\"extend_type\":3,\"msg\":\"\","
                + "\"extend_msg\":\"ID=admin;POWER=4;DESCRIPT=owner;\"}");
        // Listing admin with full rights brings up the password dialog directly.
        play.waitFor(PlayHost::dialogShows);
        play.host.step("type:devset_system_resetpwd_pwd=xyz789");
        play.host.step("tap:base_dialog_positive");
        play.waitFor(() -> !"abc123".equals(DeviceUtil.getDeviceByFullNo(play.played).getPwd()));
        assertEquals(play.host.top().getString(R.string.devset_system_resetpwd_success), toast());
        assertEquals("xyz789", DeviceUtil.getDeviceByFullNo(play.played).getPwd());
        // The change must reach only the played device, not the other one in the list.
        assertFalse("xyz789".equals(DeviceUtil.getDeviceByFullNo(other).getPwd()));
        // a description past its 32 GBK bytes (17 Chinese characters) is cut to fit
        PlayLibCallback.onNotify(165, play.window, 0x51, "{\"packet_type\":3,\"flag\":20,\"extend_type\":3,\"msg\":\"\","
                + "\"extend_msg\":\"ID=admin;POWER=4;DESCRIPT=客厅摄像机客厅摄像机客厅摄像机客厅摄像机;\"}");
        // Same flow with an overlong description; the change must still go through.
        play.waitFor(PlayHost::dialogShows);
        play.host.step("type:devset_system_resetpwd_pwd=long20");
        play.host.step("tap:base_dialog_positive");
        play.waitFor(() -> "long20".equals(DeviceUtil.getDeviceByFullNo(play.played).getPwd()));
        assertEquals("long20", DeviceUtil.getDeviceByFullNo(play.played).getPwd());
    }

    @Test
    public void alarmPushPopsUpAndViewOpensItsChannel() throws Exception {
        // over live view of A361's first channel: an alarm of its second, one of a camera the list
        // doesn't hold, then one of the channel then shown
        System.setProperty("cloudsee.push", "alarm:A361:2:7@10,alarm:Z999:1:7@20,alarm:A361:2:7@30");
        new PlayHost(host, "A361", 2);
        host.until(() -> host.texts().contains("Motion alarm"));
        // The alarm dialog names the device and channel it came from.
        assertEquals("A361-Channel 2", ((android.widget.TextView) host.find("tv_value_device")).getText().toString());
        host.step("tap:dialog_view");
        // the play screen on top is reused for the second channel (window 1)
        PlayHost play = new PlayHost(host);
        play.waitFor(() -> play.playing(1));
        assertTrue(play.texts(), play.playing(1) && play.texts().contains("A361_2"));
        host.until(() -> host.texts().contains("Z999"));
        host.step("tap:dialog_view");
        // Viewing an alarm from Z999 leaves the play screen and its second channel as they were.
        assertTrue(play.texts(), host.top() instanceof JVPlayActivity && play.playing(1) && play.texts().contains("A361_2"));
        host.until(() -> host.texts().contains("Motion alarm"));
        host.step("tap:dialog_view");
        PlayHost again = new PlayHost(host);
        again.waitFor(() -> again.playing(1));
        assertTrue(again.playing(1));
        // one play screen: Back is the device list
        host.step("back");
        // Only one play screen was ever stacked, so one Back reaches the device list.
        again.waitFor(() -> host.top() instanceof JVMainActivity);
        assertTrue(host.top() instanceof JVMainActivity);
    }

    /** The connection state text over that window's picture. */
    private static String state(PlayHost play, int window) {
        // Reads the text view with id 4358 from the parent of that window's view in
        // PlayWindowManager; a missing window or view fails the test with an exception.
        android.view.View parent = (android.view.View) PlayWindowManager.getIntance(play.host.top()).getView(window).getParent();
        return ((android.widget.TextView) parent.findViewById(4358)).getText().toString();
    }
}
