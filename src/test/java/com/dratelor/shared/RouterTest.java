/*
 * Sends requests to provider "app" through LocalRouter the way the play module would, and checks
 * the RouterResponse code and data. It covers the device list filtered by version and guid,
 * not-found answers, the restart operation and a visitor password change. route builds each
 * request from alternating key/value strings, and the device fixtures and guid extraction come
 * from DeviceUtilTest.
 */
package com.dratelor.shared;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.bean.Device;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.welcome.JVWelcomeActivity;
import com.spinytech.macore.MaApplication;
import com.spinytech.macore.router.LocalRouter;
import com.spinytech.macore.router.RouterRequest;
import com.spinytech.macore.router.RouterResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The play module reaches the main module through the router: provider "app", actions "devices"
 * and "settings".
 */
@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Releases DeviceUtil's device list before each test, so each test's assertions rest on
        // the devices it merges or adds itself.
        DeviceUtil.releaseDeviceList();
    }

    /**
     * data is read in pairs, key then value, so callers must pass an even count; an odd one
     * indexes past the array end. For example ("guid", "") adds one pair with an empty guid.
     */
    private RouterResponse route(String provider, String action, String... data) {
        RouterRequest request = RouterRequest.obtain(context).provider(provider).action(action);
        for (int i = 0; i < data.length; i += 2) {
            request.data(data[i], data[i + 1]);
        }
        return LocalRouter.getInstance(MaApplication.getMaApplication()).route(context, request);
    }

    /**
     * Parses the response data as a JSON array of Device and reduces it to guids; the assertions
     * compare ordered lists, so order matters.
     */
    private static List<String> guids(String json) {
        return DeviceUtilTest.guids(JSON.parseArray(json, Device.class));
    }

    @Test
    public void devicesActionAnswersFilteredList() {
        // Sets the last signed-in user id before the merge; the assertions rely on the merged
        // devices being visible to the router afterwards.
        MySharedPreference.putString("LAST_LOGIN_USER_ID", "router1");
        DeviceUtil.mergeDeviceList(true, JSON.toJSONString(Arrays.asList(
                DeviceUtilTest.dev("A361", true, "2020-01-02 00:00:00"),
                DeviceUtilTest.dev("AB1234", true, "2020-01-01 00:00:00"))));

        // An empty guid filter returns both devices in merge order: A361 first, then AB1234.
        assertEquals(Arrays.asList("A361", "AB1234"), guids(route("app", "devices", "guid", "").getData()));
        // Filtering by version splits the two: V1 yields only A361 and V2 only AB1234. An empty
        // guid beside a version narrows nothing further.
        assertEquals(Arrays.asList("A361"), guids(route("app", "devices", "version", "V1", "guid", "").getData()));
        assertEquals(Arrays.asList("AB1234"), guids(route("app", "devices", "version", "V2").getData()));
        // The guid filter ignores case: lowercase "ab1234" finds AB1234.
        assertEquals(Arrays.asList("AB1234"), guids(route("app", "devices", "guid", "ab1234").getData()));
    }

    @Test
    public void unknownProviderOrActionIsNotFound() {
        // An unknown provider and an unknown action on a known provider are both expected to
        // answer code 1 with empty data.
        RouterResponse response = route("nothing", "devices");
        assertEquals(1, response.getCode());
        assertEquals("", response.getData());
        response = route("app", "nothing");
        assertEquals(1, response.getCode());
        assertEquals("", response.getData());
    }

    @Test
    public void restartOpensTheSplashInAFreshTask() {
        // Code 0 means the operation was taken; the restart itself is then checked through the
        // next activity start that Robolectric recorded.
        assertEquals(0, route("app", "settings", "operation", "restartApp").getCode());
        Intent splash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(JVWelcomeActivity.class.getName(), splash.getComponent().getClassName());
        // The flags must equal exactly NEW_TASK | CLEAR_TASK, so adding any other flag to the
        // restart intent fails here.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, splash.getFlags());
    }

    @Test
    public void visitorPasswordChangeHitsThatDeviceInHybridList() {
        // With is_visitor set, the devices go in through the visitor path: AB1234 first, then
        // A361. That fixes the order checked at the end.
        MySharedPreference.putBoolean("is_visitor", true);
        DeviceUtil.addDevice_visitor("test", DeviceUtilTest.dev("AB1234", true, null));
        DeviceUtil.addDevice_visitor("test", DeviceUtilTest.dev("A361", true, null));

        RouterResponse response = route("app", "settings", "operation", "modify",
                "guid", "A361", "user", "admin", "pwd", "secret1");
        assertEquals(0, response.getCode());

        // The list is released and fetched again, so the new password must survive that round trip
        // and not just sit on the objects added above.
        DeviceUtil.releaseDeviceList();
        List<Device> saved = DeviceUtil.getDeviceList();
        assertEquals(Arrays.asList("AB1234", "A361"), DeviceUtilTest.guids(saved));
        // Only the routed guid A361 (index 1) gets the new password; AB1234 at index 0 keeps a
        // null one.
        assertEquals("secret1", saved.get(1).getPwd());
        assertNull(saved.get(0).getPwd());
    }
}
