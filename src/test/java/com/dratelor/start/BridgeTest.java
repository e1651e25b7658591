/*
 * Calls AppBridgeUtil, the play module's way into the app, directly from a signed-in main screen
 * and checks what follows. A web page request opens JVWebViewActivity with its url and title, and
 * a combat kick signs out after a dialog. The device list survives being set from itself.
 * JVWebViewNativeActivity is also opened directly to check its url, title and back button.
 */
package com.dratelor.start;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.draneto.CloudSee.customer.R;
import com.dratelor.AppHost;
import com.dratelor.login.JVLoginActivity;
import com.dratelor.main.JVMainActivity;
import com.dratelor.play.bean.Device;
import com.dratelor.play.modularization.AppBridgeUtil;
import com.dratelor.web.JVWebViewActivity;
import com.dratelor.web.JVWebViewNativeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the play module asks of the app through the router ("app" / "settings"), and the web pages. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    private static final String PAGE = "https://example.com/cloud/help.html";

    @Rule

    public final AppHost host = new AppHost();

    @Test
    public void playModuleWebPageRequestOpensThePage() throws Exception {
        Steps.signIn(host, "demo", "secret");
        // A page request is a map with "url" and "title" keys.
        HashMap<String, String> page = new HashMap<>();
        page.put("url", PAGE);
        page.put("title", "Cloud help");
        AppBridgeUtil.jumpWebPage(host.top(), page);
        host.until(() -> host.top() instanceof JVWebViewActivity);
        // The WebView shadow records the last url passed to it, which must be PAGE unchanged.
        assertEquals(PAGE, shadowOf((WebView) host.find("webview")).getLastLoadedUrl());
        assertEquals("Cloud help", ((TextView) host.find("base_topbar_title")).getText().toString());
    }

    @Test
    public void playModuleCombatKickSignsOutAfterTheNotice() throws Exception {
        Steps.signIn(host, "demo", "secret");
        // The kick is not immediate: the test waits for the base_combat_kick message, and sign-out
        // happens only after the positive button.
        AppBridgeUtil.handleCombatKick(host.top());
        host.until(() -> host.top().getString(R.string.base_combat_kick).equals(
                ((TextView) host.find("base_dialog_message")).getText().toString()));
        host.step("tap:base_dialog_positive");
        assertTrue(host.top() instanceof JVLoginActivity);
        assertFalse(com.dratelor.request.JacJni.getInstance().isLogin());
    }

    @Test
    public void playModuleDeviceListSetAgainKeepsItsDevices() {
        Device device = new Device();
        device.setGuid("A361");
        ArrayList<Device> list = new ArrayList<>();
        list.add(device);
        AppBridgeUtil.setDeviceList(list);
        // Setting the list to what getDeviceList returns must not empty it. The same Device
        // instance, not a copy, must still be found by guid.
        AppBridgeUtil.setDeviceList(AppBridgeUtil.getDeviceList(RuntimeEnvironment.getApplication()));
        assertSame(device, AppBridgeUtil.getDeviceByGuid("A361"));
        // Clears AppBridgeUtil's devices so this test leaves none behind.
        AppBridgeUtil.clearDevices();
    }

    @Test
    public void nativeWebPageLoadsItsUrlUnderItsTitle() throws Exception {
        Steps.signIn(host, "demo", "secret");
        // The isHelpPage and titleResId extras pick the help page mode and the top bar title.
        host.top().startActivity(new Intent(host.top(), JVWebViewNativeActivity.class).putExtra("url", PAGE)
                .putExtra("isHelpPage", true).putExtra("titleResId", R.string.help_center));
        host.settle();
        assertEquals(PAGE, shadowOf((WebView) host.find("webview")).getLastLoadedUrl());
        assertEquals(host.top().getString(R.string.help_center),
                ((TextView) host.find("base_topbar_title")).getText().toString());
        // left_btn returns to the main screen that started the page.
        host.step("tap:left_btn");
        assertTrue(host.top() instanceof JVMainActivity);
    }
}
