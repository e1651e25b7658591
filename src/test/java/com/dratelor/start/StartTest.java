/*
 * Opens JVWelcomeActivity as the launcher would through AppHost. It checks the folders the splash
 * creates, the timed hand-off to sign-in or main screen, a url passed in the start intent, and
 * both ways out of the denied-permissions dialog. The permission tests open the splash without
 * granting PERMS and answer its request with all denied. They then either cancel, or go to
 * settings and come back granted.
 */
package com.dratelor.start;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.TextView;

import com.dratelor.AppHost;
import com.dratelor.base.utils.CommonPermissionUtils;
import com.dratelor.consts.AppConsts;
import com.dratelor.login.JVLoginActivity;
import com.dratelor.main.JVMainActivity;
import com.dratelor.person.consts.OEMConsts;
import com.dratelor.web.JVWebViewActivity;
import com.dratelor.welcome.JVWelcomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher start: splash, its permissions, folders and where it goes after 3 s. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The denied-dialog tests build both the permission answer and the expected permission_miss
     * text from this array. Its contents must therefore match what the splash requests.
     */
    private static final String[] PERMS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.RECORD_AUDIO};

    @Rule

    public final AppHost host = new AppHost();

    @Test
    public void signedOutSplashCreatesFoldersAndOpensSignInAfterThreeSeconds() throws Exception {
        // Deletes the capture folder first, so the later isDirectory check shows the splash made
        // it. File.delete fails on a non-empty folder and leaves it in place.
        new File(AppConsts.CAPTURE_PATH).delete();
        host.launch();
        // 2900 ms is still under the 3 s delay; the next 200 ms crosses it.
        host.step("wait:2900");
        assertTrue(host.top() instanceof JVWelcomeActivity);
        host.step("wait:200");
        assertTrue(host.top() instanceof JVLoginActivity);
        // The test polls for both folders instead of asserting once.
        host.until(() -> new File(AppConsts.CAPTURE_PATH).isDirectory()
                && new File(AppConsts.VIDEO_PATH).isDirectory());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void adBuildInChineseOpensSignInAfterThreeSecondsToo() throws Exception {
        // Forces the ad start flag on; under zh-rCN the hand-off to sign-in must keep the same
        // timing.
        OEMConsts.BOOLEAN_AD_START = true;
        host.launch();
        host.step("wait:3100");
        assertTrue(host.top() instanceof JVLoginActivity);
    }

    @Test
    public void signedInSplashOpensMainScreenAndThePageItWasStartedFor() throws Exception {
        // Signs in through JacJni without the UI, so the splash starts with a signed-in account.
        Steps.account(host, "demo", "secret");
        Bundle extra = new Bundle();
        extra.putString("url", "https://example.com/notice.html");
        // Grants PERMS up front so the splash does not stop at the permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        // The url travels in a Bundle under "extra". After the main screen, JVWebViewActivity
        // opens on it, and back lands on JVMainActivity below.
        host.open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), JVWelcomeActivity.class).putExtra("extra", extra));
        host.step("wait:3100");
        assertTrue(host.top() instanceof JVWebViewActivity);
        assertEquals("https://example.com/notice.html",
                shadowOf((WebView) host.find("webview")).getLastLoadedUrl());
        host.step("back");
        assertTrue(host.top() instanceof JVMainActivity);
    }

    @Test
    public void deniedPermissionsDialogCancelClosesTheApp() throws Exception {
        Activity splash = openWithoutPermissions();
        deny(splash);
        assertEquals(splash.getString(com.draneto.CloudSee.customer.R.string.permission_miss,
                        CommonPermissionUtils.getInstance().getNameByPermissionArray(splash, PERMS)),
                ((TextView) host.find("base_dialog_message")).getText().toString());
        // Cancel on the permission dialog must finish the splash.
        host.find("base_dialog_negative").performClick();
        host.settle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deniedPermissionsSettingThenGrantedGoesOn() throws Exception {
        Activity splash = openWithoutPermissions();
        deny(splash);
        host.find("base_dialog_positive").performClick();
        // The positive button starts system settings for a result. The test grants PERMS and
        // returns RESULT_CANCELED, so the splash must re-check the permissions rather than rely on
        // the result code.
        Intent settings = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_SETTINGS, settings.getAction());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMS);
        shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null);
        host.step("wait:3100");
        assertTrue(host.top() instanceof JVLoginActivity);
    }

    private Activity openWithoutPermissions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        host.open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, JVWelcomeActivity.class));
        return host.top();
    }

    private void deny(Activity splash) throws Exception {
        // The splash must request with code 123, and the denial is delivered under the same code.
        assertEquals(123, shadowOf(splash).getLastRequestedPermission().requestCode);
        int[] denied = new int[PERMS.length];
        // Every permission is denied, which is why the dialog text names all four of PERMS.
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        splash.onRequestPermissionsResult(123, PERMS, denied);
        host.settle();
    }
}
