/*
 * Launches the app on the splash with AppHost and waits 3100 ms for the sign-in screen. It checks
 * sign-in validation, the remembered account on the next start, the visitor entry without an
 * account, and a routed logout landing on the sign-in guide.
 */
package com.dratelor.start;

import android.widget.TextView;

import com.draneto.CloudSee.customer.R;
import com.dratelor.AppHost;
import com.dratelor.login.JVLoginActivity;
import com.dratelor.login.JVLoginGuideActivity;
import com.dratelor.main.JVMainActivity;
import com.dratelor.request.JacJni;
import com.spinytech.macore.MaApplication;
import com.spinytech.macore.router.LocalRouter;
import com.spinytech.macore.router.RouterRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The sign-in screen, the visitor entry and the sign-in guide. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule

    public final AppHost host = new AppHost();

    @Test
    public void emptyAccountOrPasswordIsNamedAndNothingIsSent() throws Exception {
        host.launch();
        // 3100 ms passes the splash delay; StartTest shows 2900 ms still leaves the splash up.
        host.step("wait:3100");
        // The account is checked before the password: with both empty, only login_account_empty is
        // shown.
        host.step("tap:login_btn");
        assertEquals(host.top().getString(R.string.login_account_empty), ShadowToast.getTextOfLatestToast());
        host.step("type:login_user=demo");
        host.step("tap:login_btn");
        assertEquals(host.top().getString(R.string.login_password_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof JVLoginActivity);
        // Neither failed tap may sign in or leave the sign-in screen.
        assertFalse(JacJni.getInstance().isLogin());
    }

    @Test
    public void signInOpensMainScreenAndNextStartFillsTheAccount() throws Exception {
        Steps.signIn(host, "demo", "secret");
        assertTrue(JacJni.getInstance().isLogin());
        // Logs out directly, then a second AppHost launches the app again to see the remembered
        // account prefilled.
        JacJni.getInstance().logout();
        AppHost next = new AppHost();
        next.launch();
        next.step("wait:3100");
        assertEquals("demo", ((TextView) next.find("login_user")).getText().toString());
    }

    @Test
    public void visitorEntersWithoutAccountAndCannotOpenUserCentre() throws Exception {
        host.launch();
        host.step("wait:3100");
        host.step("tap:login_visitor");
        // login_visitor goes straight to the main screen without credentials.
        assertTrue(host.top() instanceof JVMainActivity);
        Steps.tapTab(host, 2);
        assertEquals(host.top().getString(R.string.guest_user),
                ((TextView) host.find("usercenter_nickname_show")).getText().toString());
        host.step("tap:user_center_head_img");
        // A visitor tapping the avatar gets guest_user_toast and stays on the main screen.
        assertEquals(host.top().getString(R.string.guest_user_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof JVMainActivity);
        // the push wake lock is for accounts only
        assertNull(ShadowPowerManager.getLatestWakeLock());
    }

    @Test
    public void routedLogoutOpensTheSignInGuide() throws Exception {
        Steps.signIn(host, "demo", "secret");
        // Sends the settings "logout" operation through the router as the play module would. It
        // calls get() on the response, then settles before checking the top screen.
        LocalRouter.getInstance(MaApplication.getMaApplication()).route(host.top(),
                RouterRequest.obtain(host.top()).provider("app").action("settings").data("operation", "logout")).get();
        host.settle();
        assertTrue(host.top() instanceof JVLoginGuideActivity);
        // From the guide, login_guide_login opens the sign-in screen.
        host.step("tap:login_guide_login");
        assertTrue(host.top() instanceof JVLoginActivity);
    }
}
