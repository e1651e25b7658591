/*
 * Drives the real screens through AppHost and Steps and checks what the signed-in main screen and
 * its account tab (tab index 2) do. That covers handing settings to the play module, reacting to a
 * lost network, showing the stored avatar, and storing feedback. It also covers the service-centre
 * copy and call actions, confirmed logout, and the double back press. Every test signs in with
 * Steps.signIn, so a change on the sign-in path affects them all.
 */
package com.dratelor.start;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.draneto.CloudSee.customer.R;
import com.dratelor.AppHost;
import com.dratelor.about.JVAboutActivity;
import com.dratelor.about.JVSpitActivity;
import com.dratelor.about.SWServiceCenterActivity;
import com.dratelor.consts.AppConsts;
import com.dratelor.login.JVLoginActivity;
import com.dratelor.play.tools.PlayConsts;
import com.dratelor.play.tools.PlaySettings;
import com.dratelor.request.JacJni;
import com.dratelor.set.JVSetActivity;
import com.dratelor.usercenter.JVUserCenterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen of a signed-in account and its account tab. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * JUnit makes a new test instance per method, so each test gets a fresh AppHost. Its step
     * strings ("tap:id", "type:id=text", "back", "wait:ms") name views by their id.
     */
    @Rule

    public final AppHost host = new AppHost();

    @Test
    public void mainScreenHandsPlaySettingsOnAndWatchesThePushAndNetwork() throws Exception {
        // Both values are blanked first, so the asserts after sign-in prove the main screen set
        // them: request module "app" and the app's own capture path.
        PlayConsts.CAPTURE_PATH = "";
        PlaySettings.getInstance().setRequestModule("");
        Steps.signIn(host, "demo", "secret");
        assertEquals("app", PlaySettings.getInstance().getRequestModule());
        assertEquals(AppConsts.CAPTURE_PATH, PlayConsts.CAPTURE_PATH);
        // A signed-in account is expected to hold a wake lock; LoginTest checks that a visitor
        // gets none.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        Context app = RuntimeEnvironment.getApplication();
        // The test drops the active network and then sends the connectivity-change broadcast.
        // After settling, the app must show the error_code_1001 toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new android.content.Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        host.settle();
        assertEquals(app.getString(R.string.error_code_1001), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountTabShowsNicknameAndAvatarAndOpensUserCentreAndSettings() throws Exception {
        Steps.signIn(host, "demo", "secret");
        // The avatar file is USERCENTER_IMAGE_HEAD + user name + ".png". It is written before the
        // tab opens, so the tab can load it.
        new File(AppConsts.USERCENTER_IMAGE_HEAD).mkdirs();
        try (FileOutputStream out = new FileOutputStream(AppConsts.USERCENTER_IMAGE_HEAD + "demo.png")) {
            // A 7x7 bitmap makes the loaded avatar recognisable by its width, checked below.
            Bitmap.createBitmap(7, 7, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Steps.tapTab(host, 2);
        // The test waits until the nickname shows instead of asserting at once.
        host.until(() -> "demo".equals(((TextView) host.find("usercenter_nickname_show")).getText().toString()));
        Drawable avatar = ((ImageView) host.find("user_center_head_img")).getDrawable();
        assertEquals(7, ((BitmapDrawable) avatar).getBitmap().getWidth());
        host.step("tap:user_center_head_img");
        assertTrue(host.top() instanceof JVUserCenterActivity);
        host.step("back");
        host.step("tap:account_software_settings");
        assertTrue(host.top() instanceof JVSetActivity);
        // This assumes the alarm sound starts on, since one tap must leave it off. The value has
        // to persist: PlaySettings reads false, and reopened settings show the box unchecked.
        host.step("tap:set_alarm_sound");
        host.step("back");
        assertFalse(PlaySettings.getInstance().isAlarmSoundOn());
        host.step("tap:account_software_settings");
        assertFalse(((CheckBox) host.find("set_alarm_sound")).isChecked());
    }

    @Test
    public void aboutFeedbackIsStoredAndServiceCentreOpens() throws Exception {
        Steps.signIn(host, "demo", "secret");
        Steps.tapTab(host, 2);
        host.step("tap:account_about_us");
        assertTrue(host.top() instanceof JVAboutActivity);
        host.step("tap:about_spit");
        assertTrue(host.top() instanceof JVSpitActivity);
        host.step("type:about_spit_info=Live view stalls");
        host.step("type:about_spit_contact=demo@example.com");
        host.step("tap:right_btn");
        // The test waits for second_layer to be shown before reading the stored file.
        host.until(() -> host.find("second_layer").isShown());
        // Feedback is stored as a JSON array under the app's files dir at
        // jacjni/users/<user>/feedback.json. Its first entry carries msg, contact and user.
        File stored = new File(RuntimeEnvironment.getApplication().getFilesDir(), "jacjni/users/demo/feedback.json");
        JSONObject item = JSON.parseArray(new String(Files.readAllBytes(stored.toPath()), "UTF-8")).getJSONObject(0);
        assertEquals("Live view stalls", item.getString("msg"));
        assertEquals("demo@example.com", item.getString("contact"));
        assertEquals("demo", item.getString("user"));
        host.step("tap:btn_close");
        host.step("tap:about_service_center");
        assertTrue(host.top() instanceof SWServiceCenterActivity);
        String qq = host.top().getString(R.string.service_center_qq);
        String tel = host.top().getString(R.string.service_center_tel);
        // The service centre must show the mail, qq and tel strings among its visible texts.
        assertTrue(host.texts().containsAll(Arrays.asList(host.top().getString(R.string.service_center_mail), qq, tel)));
        host.step("tap:about_qq");
        // Tapping about_qq copies the qq string to the clipboard.
        assertEquals(qq, ((ClipboardManager) host.top().getSystemService(Context.CLIPBOARD_SERVICE)).getText());
        host.step("tap:tv_phone");
        // The call is confirmed through a dialog; the started intent must be ACTION_CALL to "tel:"
        // plus the tel string.
        host.find("base_dialog_positive").performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + tel, call.getDataString());
    }

    @Test
    public void logoutAsksThenSignsOutToTheSignInScreen() throws Exception {
        Steps.signIn(host, "demo", "secret");
        Steps.tapTab(host, 2);
        host.step("tap:do_logout");
        // Logout first asks with the user_logout_tips dialog; only the positive button signs out.
        assertEquals(host.top().getString(R.string.user_logout_tips),
                ((TextView) host.find("base_dialog_message")).getText().toString());
        host.step("tap:base_dialog_positive");
        assertTrue(host.top() instanceof JVLoginActivity);
        assertFalse(JacJni.getInstance().isLogin());
    }

    @Test
    public void backTwiceExitsAfterAWarning() throws Exception {
        Steps.signIn(host, "demo", "secret");
        Activity main = host.top();
        main.onBackPressed();
        // The first press only warns: idling the main looper runs posted work, so the exit toast
        // is shown and the activity stays.
        ShadowLooper.idleMainLooper();
        assertEquals(main.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // The second press closes every screen. Not settled further: ending the process would end the test run.
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
    }
}
