/*
 * Drives the app through Robolectric from login to the device list's add menu, then through each
 * way of adding a device, and checks toasts, the stored device and the device list's text. Every
 * test opens the add menu with openAddMenu, feeds space-separated step tokens to the AppHost rule
 * through steps, and ends with assertDeviceListShows where a device is added. Wi-Fi, scan results,
 * location and camera state are set on Robolectric shadows before the screen that reads them is
 * opened. LAN devices found by searches come from the cloudsee.lan.devices system property, which
 * tearDown clears after each test.
 */
package com.dratelor.adddevice;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.draneto.CloudSee.customer.R;
import com.dratelor.AppHost;
import com.dratelor.play.PlayHost;
import com.dratelor.base.play.PlayLibCallback;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.main.JVMainActivity;
import com.dratelor.person.consts.OEMConsts;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding a device from the device list's add button, by each way the add menu offers. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {

    /**
     * The AppHost rule is shared by every test and helper here: it launches the app and runs the
     * step tokens, waits and view lookups.
     */
    @Rule

    public final AppHost host = new AppHost();
    /**
     * Robolectric's application, used for string resources, system services, permissions and the
     * shadow that records started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Clears the LAN device list a test set, so devices found in one test do not show up in
     * searches of the next.
     */
    @After
    public void tearDown() {
        System.clearProperty("cloudsee.lan.devices");
    }

    @Test
    public void numberAddShowsInDeviceList() throws Exception {
        // A logged-in user, so the added device is expected to carry the user name typed on the
        // next screen.
        openAddMenu("login_btn");
        // The number is typed in lower case; the next line expects the form to show it
        // upper-cased.
        steps("type:et_add_device=a362 tap:btn_add");
        assertEquals("A362", ((TextView) host.find("tv_gid")).getText().toString());
        steps("type:et_user=admin type:et_pwd=123 tap:btn_sure");
        // Polls until the app shows a toast, since the save that raises it does not finish within
        // the taps.
        host.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(text(R.string.add_dev_success), ShadowToast.getTextOfLatestToast());
        assertEquals("admin", DeviceUtil.getDeviceByFullNo("A362").getUser());
        assertDeviceListShows("A362");
        // Adding the same number a second time is refused with the conflict toast instead of a
        // second entry.
        steps("tap:right_btn type:et_add_device=A362 tap:btn_add");
        assertEquals(text(R.string.add_dev_conflict), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void visitorNumberAddIsKeptLocally() throws Exception {
        // A visitor login; the add is still expected to create a device, here with four channels.
        openAddMenu("login_visitor");
        steps("type:et_add_device=B7 tap:btn_add tap:btn_sure wait:500");
        // Four channels, though no channel count was typed on the form.
        assertEquals(4, DeviceUtil.getDeviceByFullNo("B7").getChannelList().size());
        assertDeviceListShows("B7");
    }

    @Test
    public void addMenuRefusesBadInput() throws Exception {
        openAddMenu("login_btn");
        // The number checks run in order: an empty field, then a malformed number, then an
        // unsupported one.
        steps("tap:btn_add");
        assertEquals(text(R.string.add_dev_yst_id_empty), ShadowToast.getTextOfLatestToast());
        steps("type:et_add_device=12A tap:btn_add");
        assertEquals(text(R.string.add_dev_yst_id_error), ShadowToast.getTextOfLatestToast());
        steps("type:et_add_device=X5 tap:btn_add");
        assertEquals(text(R.string.str_not_support_device), ShadowToast.getTextOfLatestToast());
        // a "C" number is offered the download page instead
        steps("type:et_add_device=c12 tap:btn_add tap:base_dialog_positive");
        // Taking the dialog's positive button starts a view intent, read back from the shadow's
        // record of started activities.
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // AP search needs the location provider
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With the GPS provider off, the AP mode is refused with the permission toast.
        steps("tap:mode_other_ap");
        assertEquals(text(R.string.ap_config_permission_refuse), ShadowToast.getTextOfLatestToast());
        // IP screen checks the port
        steps("tap:mode_ip_domain type:et_ip=cam.example.org type:et_port=70000 tap:btn_sure");
        // 70000 is above 65535, the largest TCP port, so the IP form refuses it.
        assertEquals(text(R.string.adddev_port_error), ShadowToast.getTextOfLatestToast());
        steps("back");
        // at the device-count limit every way is refused
        MySharedPreference.putInt("JV_DEVICE_MAX_COUNT", DeviceUtil.getCount());
        steps("tap:mode_other_zhineng");
        assertEquals(text(R.string.add_dev_most_count), ShadowToast.getTextOfLatestToast());
        // The refusal leaves the add menu on top; no setup screen is opened.
        assertEquals(JVAddDeviceActivity.class, host.top().getClass());
    }

    @Test
    public void qrScanFromCameraFrameAddsDevice() throws Exception {
        openAddMenu("login_btn");
        steps("tap:iv_qr");
        assertEquals(JVAddScanDeviceActivity.class, host.top().getClass());
        SurfaceView view = (SurfaceView) host.find("sv_scan");
        SurfaceHolder holder = view.getHolder();
        // Iterates over a copy, so the loop is not disturbed if a callback changes the holder's
        // list while it runs.
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(view).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // The scan screen's camera is read by reflection so the test can push a preview frame
        // through Robolectric's camera shadow.
        Camera camera = ReflectionHelpers.getField(host.top(), "mCamera");
        // The frame is built at the preview size the activity set, so its byte length matches what
        // the decoder expects.
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame("a369", size.width, size.height));
        // Decoding and the switch to the add form happen after the callback returns, so the test
        // waits for the form.
        host.until(() -> host.top() instanceof JVAddLineDeviceAcitivity);
        assertEquals("A369", host.top().getIntent().getStringExtra("gid"));
        steps("tap:btn_sure wait:500");
        assertDeviceListShows("A369");
        assertEquals("admin", DeviceUtil.getDeviceByFullNo("A369").getUser());
    }

    @Test
    public void cameraPermissionRefusedLeadsToSettings() throws Exception {
        openAddMenu("login_btn");
        // Denying CAMERA keeps the scan screen from opening; the add menu asks for the permission
        // with request code 6.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        steps("tap:iv_qr");
        assertEquals(JVAddDeviceActivity.class, host.top().getClass());
        assertEquals(6, shadowOf(host.top()).getLastRequestedPermission().requestCode);
        // an interrupted request (empty arrays) is a cancellation
        host.top().onRequestPermissionsResult(6, new String[0], new int[0]);
        assertEquals(JVAddDeviceActivity.class, host.top().getClass());
        host.top().onRequestPermissionsResult(6, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work queued on the main looper by the button click, so the settings intent is
        // recorded before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // The shadow grants the permission before the granted result is delivered, so the scan
        // screen's own permission check also passes.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        host.top().onRequestPermissionsResult(6, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        host.settle();
        assertEquals(JVAddScanDeviceActivity.class, host.top().getClass());
    }

    @Test
    public void soundWaveSetupFindsAndAddsDevice() throws Exception {
        // 2437 MHz is a 2.4 GHz channel, which the screen is expected to show as "2.4G".
        joinWifi("Home", 2437);
        System.setProperty("cloudsee.lan.devices", "A370@10.0.0.70:9101");
        // Turns the sound-wave entry on for the add menu; without it the wave mode is not offered.
        OEMConsts.BOOLEAN_WAVE_SET = true;
        openAddMenu("login_btn");
        steps("tap:mode_wave");
        JVAddWifiDeviceActivity wave = (JVAddWifiDeviceActivity) host.top();
        // Expects the English audio file for index 1, the locale the test run uses.
        assertEquals("waveconfig/voice_next_en_new.mp3", wave.getAudioFilePath(1));
        assertEquals("Home", ((TextView) host.find("et_ssid")).getText().toString());
        assertEquals("2.4G", ((TextView) host.find("tv_ssid_frequency")).getText().toString());
        steps("type:et_ssid_pwd=secret1 tap:btn_next");
        // Waits long enough for sending to finish; the next-step button is checked as enabled
        // after the wait.
        steps("tap:iv_wave_send wait:3500");
        assertTrue(host.find("btn_next").isEnabled());
        steps("tap:btn_next tap:base_dialog_positive wait:500");
        RecyclerView list = (RecyclerView) host.find("rv_wave_result");
        // One LAN device was set in the property, so the result list is expected to show one row.
        host.until(() -> list.getChildCount() == 1);
        assertEquals("A370", ((TextView) list.getChildAt(0).findViewById(R.id.tv_guid)).getText().toString());
        list.getChildAt(0).findViewById(R.id.flyt_add).performClick();
        host.until(() -> DeviceUtil.getDeviceByFullNo("A370") != null);
        assertDeviceListShows("A370");
    }

    @Test
    public void smartLinkAddsOneThenAll() throws Exception {
        joinWifi("Home", 2437);
        System.setProperty("cloudsee.lan.devices", "A371@10.0.0.71:9101,A372@10.0.0.72:9101,A373@10.0.0.73:9101");
        openAddMenu("login_btn");
        steps("tap:mode_other_zhineng");
        assertEquals("Home", ((TextView) host.find("editview_ssid")).getText().toString());
        steps("type:editview_ssid_pwd=secret1 tap:waveconfig_second_next_tip wait:500");
        RecyclerView list = (RecyclerView) host.find("search_result_list");
        // Three LAN devices give four rows: one per device and a fourth that carries the add-all
        // button, used below.
        host.until(() -> list.getChildCount() == 4);
        // Adds only the second device; the other two stay in the list for add-all.
        list.getChildAt(1).findViewById(R.id.flyt_add).performClick();
        host.until(() -> DeviceUtil.getDeviceByFullNo("A372") != null);
        // the device config notice lets the user go on
        PlayLibCallback.onNotify(177, 0, 0, null);
        host.settle();
        assertTrue(((TextView) host.find("tv_third_tips1")).getText().toString()
                .contains(text(R.string.add_dev_send_received)));
        View addAll = list.getChildAt(3).findViewById(R.id.btn_addAll);
        assertTrue(addAll.isShown());
        addAll.performClick();
        // Add-all is expected to add the two devices still listed.
        host.until(() -> DeviceUtil.getDeviceByFullNo("A371") != null && DeviceUtil.getDeviceByFullNo("A373") != null);
        assertDeviceListShows("A373");
    }

    @Test
    public void smartLinkSpecialDeviceIsAddedOnItsOwn() throws Exception {
        joinWifi("Home", 2437);
        // The ";timer_count=1" suffix of the entry makes this a device the search shows in its
        // special layout.
        System.setProperty("cloudsee.lan.devices", "A374@10.0.0.74:9101;timer_count=1");
        openAddMenu("login_btn");
        steps("tap:mode_other_zhineng tap:waveconfig_second_next_tip");
        host.until(() -> host.find("wave_config_search_special").getVisibility() == View.VISIBLE);
        // The device is already stored with one channel when the special layout shows, before the
        // result button is tapped.
        assertEquals(1, DeviceUtil.getDeviceByFullNo("A374").getChannel());
        steps("tap:btn_result");
        assertEquals(JVMainActivity.class, host.top().getClass());
        assertDeviceListShows("A374");
    }

    @Test
    public void otherSearchesLanFromDeviceList() throws Exception {
        openAddMenu("login_btn");
        steps("tap:mode_other");
        // Without a Wi-Fi connection the LAN search is refused with a toast.
        assertEquals(text(R.string.notwifi_forbid_func), ShadowToast.getTextOfLatestToast());
        joinWifi("Home", 2437);
        System.setProperty("cloudsee.lan.devices", "A375@10.0.0.75:9101");
        // The first wait lets the menu settle after the refusal; the add menu is then opened again
        // from the device list.
        steps("wait:3000 tap:right_btn tap:mode_other wait:3000");
        if (!host.texts().contains("A375")) {
            // the device list's 3-minute state search (its timer runs on its own thread) can take the broadcast
            // over; the not-found dialog then offers a new search
            steps("tap:base_dialog_positive wait:3000");
        }
        // Checks every found device, confirms the add, then takes the negative button of the
        // dialog that follows.
        steps("tap:cb_check_all tap:base_dialog_positive wait:2000 tap:base_dialog_negative");
        assertDeviceListShows("A375");
    }

    @Test
    public void apHotspotSetupFindsDevice() throws Exception {
        joinWifi("Home", 2437);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // A copy of the list joinWifi set, so the hotspot can be added and both shown to the app.
        List<ScanResult> results = new ArrayList<>(wifi.getScanResults());  // "Home" from joinWifi
        results.add(scanResult("IPC-A376", 2412));
        shadowOf(wifi).setScanResults(results);
        // The location provider is turned on here, the opposite of the refusal case in
        // addMenuRefusesBadInput.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        System.setProperty("cloudsee.lan.devices", "A376@10.0.0.76:9101");
        openAddMenu("login_btn");
        steps("tap:mode_other_ap wait:500");
        // Picks item 1 of the dialog's list; the next assertion checks that it is the camera's
        // hotspot.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        host.settle();
        assertEquals("IPC-A376", ((TextView) host.find("tv_ap_name")).getText().toString());
        steps("type:et_ap_pwd=12345678 tap:btn_ap_connect");
        // Joining the hotspot after the connect tap; the scan results set above are kept, since
        // joinWifi only fills an empty list.
        joinWifi("IPC-A376", 2412);
        steps("wait:1500");
        assertEquals("A376", ((TextView) host.find("tv_ap_device")).getText().toString());
        // a look at the camera's picture on the hotspot, then "next" to the add form
        steps("tap:btn_ap_add");
        // Created before the picture grid is checked; PlayHost takes the rule as its argument.
        new PlayHost(host);
        assertTrue(host.find("check_video_gridview").isShown());
        steps("tap:btn_next_for_checkview");
        host.until(() -> host.top() instanceof JVAddLineDeviceAcitivity);
        steps("tap:btn_sure wait:500");
        // Back on the home Wi-Fi before the device list is checked.
        joinWifi("Home", 2437);
        assertDeviceListShows("A376");
    }

    @Test
    public void mainScreenOpensQuickSettingOnCameraHotspot() throws Exception {
        // The phone already sits on the camera's hotspot when the app starts, so login leads to
        // quick setting, not the main screen.
        joinWifi("IPC_A377", 2412);
        System.setProperty("cloudsee.lan.devices", "A377@10.0.0.77:9101");
        host.launch();
        steps("wait:3500 type:login_user=demo type:login_pwd=secret tap:login_btn wait:1000");
        assertEquals(JVQuickSettingActivity.class, host.top().getClass());
        // The hotspot's name is expected to be saved in shared preferences under AP_SSID.
        assertEquals("IPC_A377", MySharedPreference.getString("AP_SSID"));
        assertEquals("A377", ((TextView) host.find("tv_ap_device")).getText().toString());

        // its picture, then its settings: the camera leaves its hotspot for the Wi-Fi, on to the add form
        steps("tap:btn_ap_add");
        PlayHost live = new PlayHost(host);
        live.item("check_video_gridview", 3);
        live.item("devsettings_main_listview", 5);
        steps("tap:iv_on_off");
        host.until(() -> host.top() instanceof JVAddLineDeviceAcitivity);
        assertEquals("A377", ((TextView) host.find("tv_gid")).getText().toString());
        // Leaving the add form returns to the main screen, not to quick setting.
        steps("back");
        assertEquals(JVMainActivity.class, host.top().getClass());
    }

    @Test
    public void ipAddShowsInDeviceList() throws Exception {
        openAddMenu("login_btn");
        steps("tap:mode_ip_domain type:et_ip=cam.example.org type:et_port=9101 tap:btn_sure wait:500");
        // The IP add stores the typed port and the default user, and the host name serves as the
        // device's number.
        assertEquals(9101, DeviceUtil.getDeviceByFullNo("cam.example.org").getPort());
        assertEquals("admin", DeviceUtil.getDeviceByFullNo("cam.example.org").getUser());
        assertDeviceListShows("cam.example.org");
    }

    // ---------------------------------------------------------------- helpers

    private void openAddMenu(String loginButton) throws Exception {
        // Launches the app, logs in with the given button and waits for the main screen, then
        // opens the add menu from its right button.
        host.launch();
        steps("wait:3500 type:login_user=demo type:login_pwd=secret tap:" + loginButton);
        host.until(() -> host.top() instanceof JVMainActivity);
        steps("wait:2000 tap:right_btn");
        assertEquals(JVAddDeviceActivity.class, host.top().getClass());
    }

    /**
     * Tokens are split on single spaces, so no step value may contain a space.
     */
    private void steps(String steps) throws Exception {
        for (String step : steps.split(" ")) {
            host.step(step);
        }
    }

    private String text(int id) {
        return app.getString(id);
    }

    /**
     * Presses back up to five times until the main screen is on top; the text check then runs
     * whether or not it got there.
     */
    private void assertDeviceListShows(String guid) throws Exception {
        for (int i = 0; i < 5 && !(host.top() instanceof JVMainActivity); i++) {
            host.step("back");
        }
        host.step("wait:1500");
        assertTrue(host.texts().contains(guid));
    }

    /** Connected to that Wi-Fi, with it in the scan results. */
    private void joinWifi(String ssid, int frequency) throws Exception {
        // Sets connection info, scan results and the active network together, since the screens
        // under test read all three.
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        // The BSSID's last digit depends on the band: 2437 MHz gives 1 and 2412 MHz gives 2,
        // matching scanResult.
        shadowOf(info).setBSSID("02:00:00:00:00:0" + (frequency > 2420 ? 1 : 2));
        shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[]{10, 0, 0, 2}));
        shadowOf(wifi).setConnectionInfo(info);
        // A scan list set earlier in the test is kept, so a hotspot added to it stays visible
        // after a later joinWifi.
        if (wifi.getScanResults() == null || wifi.getScanResults().isEmpty()) {
            shadowOf(wifi).setScanResults(Arrays.asList(scanResult(ssid, frequency)));
        }
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Builds a WPA2 scan entry whose BSSID follows the same band rule as joinWifi.
     */
    private static ScanResult scanResult(String ssid, int frequency) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = "02:00:00:00:00:0" + (frequency > 2420 ? 1 : 2);
        result.frequency = frequency;
        result.capabilities = "[WPA2-PSK-CCMP][ESS]";
        return result;
    }

    /** An NV21 camera frame showing a QR code of the text. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // The QR code is drawn at the full frame size, one matrix cell per pixel.
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
        // NV21 holds a full-size luma plane followed by a half-size chroma plane; a 4x2 frame
        // needs 4*2*3/2 = 12 bytes, 8 of luma and 4 of chroma.
        byte[] data = new byte[width * height * 3 / 2];
        // 128 is neutral chroma, so the frame is grey-scale; the loop below then overwrites only
        // the luma plane.
        Arrays.fill(data, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // A set cell becomes black luma 0 and an empty one white luma 255.
                data[y * width + x] = (byte) (qr.get(x, y) ? 0 : 255);
            }
        }
        return data;
    }
}
