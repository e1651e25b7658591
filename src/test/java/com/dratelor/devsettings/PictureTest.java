/*
 * Drives picture-related device settings through Dev: the on-screen name, wide dynamic range,
 * switching the device into hotspot mode, and the hotspot password on a camera reached over its
 * own hotspot. It also draws smart-analysis regions and lines on a surface. Most tests edit a
 * value, save, leave and reopen the screen to see what the device kept, waiting with dev.until
 * because answers arrive asynchronously. unansweredSavesFail drops the device's replies with
 * loseAnswers and waits past the app's 10 s timer for the failure toast.
 */
package com.dratelor.devsettings;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.draneto.CloudSee.play.R;
import com.dratelor.AppHost;
import com.dratelor.main.JVMainActivity;
import com.dratelor.play.devsettings.JVSmartAnalysisActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** On-screen name, wide dynamic range, hotspot mode and smart analysis regions. */
@RunWith(RobolectricTestRunner.class)
public class PictureTest {

    @Rule
    public final AppHost host = new AppHost();

    /**
     * Sends one touch at the given point straight to the view with zero times, without the
     * on-screen location that Dev.touch works out.
     */
    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void onScreenName() throws Exception {
        Dev dev = new Dev(host, "C206", 0);
        dev.item(Dev.LIST, 2);
        dev.until(() -> "C206".equals(dev.text("et_osd")));
        ((EditText) dev.host.find("et_osd")).setText(" Porch ");
        dev.tap("save_btn");
        dev.until(() -> dev.string(R.string.str_save_succ).equals(Dev.toast()));
        dev.back();
        dev.item(Dev.LIST, 2);
        // Set with surrounding spaces, the name reads back trimmed.
        dev.until(() -> "Porch".equals(dev.text("et_osd")));
    }

    @Test
    public void wideDynamicRangeThenHotspot() throws Exception {
        Dev dev = new Dev(host, "C207", 0);
        dev.item(Dev.LIST, 4);
        // Waits until the screen has loaded with the switch off before tapping it.
        dev.until(() -> Dev.background(dev.host.find("iv_on_off")) == R.drawable.morefragment_normal_icon);
        dev.tap("iv_on_off");
        dev.until(() -> dev.string(R.string.str_save_succ).equals(Dev.toast()));
        dev.back();
        dev.item(Dev.LIST, 4);
        dev.until(() -> Dev.background(dev.host.find("iv_on_off")) == R.drawable.morefragment_selector_icon);
        dev.back();

        // the device turns into a hotspot: its connection ends, back to the device list
        dev.item(Dev.LIST, 5);
        // Row 5 offers to open hotspot mode; tapping its switch ends the connection and the app
        // returns to the main screen.
        assertEquals(dev.string(R.string.open_ap_model), dev.text("tv_item"));
        dev.tap("iv_on_off");
        dev.until(() -> dev.host.top() instanceof JVMainActivity);
    }

    /** Saves the device never answers fail, and a screen left while its save waits leaves no timer running. */
    @Test
    public void unansweredSavesFail() throws Exception {
        Dev dev = new Dev(host, "C216", 0);
        dev.item(Dev.LIST, 2);
        dev.until(() -> "C216".equals(dev.text("et_osd")));
        ((EditText) dev.host.find("et_osd")).setText("Yard");
        // Clicked directly rather than through tap, so no idle passes before loseAnswers catches
        // the reply.
        dev.host.find("save_btn").performClick();
        dev.loseAnswers();
        dev.untilTimer(() -> dev.string(R.string.str_save_fail).equals(Dev.toast()));
        dev.back();

        // Threads alive now are recorded so that only timers started later count in the final
        // check.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        dev.item(Dev.LIST, 4);
        dev.until(() -> !dev.host.texts().contains(dev.string(R.string.waiting)));
        // Clears the earlier failure toast so the next wait can only match a new one.
        ShadowToast.reset();
        dev.host.find("iv_on_off").performClick();
        dev.loseAnswers();
        dev.untilTimer(() -> dev.string(R.string.str_save_fail).equals(Dev.toast()));
        // A failed save leaves the switch showing off.
        assertEquals(R.drawable.morefragment_normal_icon, Dev.background(dev.host.find("iv_on_off")));

        dev.host.find("iv_on_off").performClick();
        dev.loseAnswers();
        // Leaves while this save's timer is still pending; the wait below passes once no Timer-
        // thread started since the snapshot remains.
        dev.back();
        dev.until(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> !before.contains(t) && t.getName().startsWith("Timer-")));
    }

    @Test
    public void hotspotPasswordOnTheCameraHotspot() throws Exception {
        Dev dev = new Dev(host, "C209");
        // Reached over the camera's own hotspot, row 3, the hotspot password, is shown.
        assertTrue(dev.shown(3));
        dev.item(Dev.LIST, 3);
        ((EditText) dev.host.find("et_osd")).setText("1234567");
        dev.tap("save_btn");
        // Seven digits are refused with a notice; eight are saved.
        assertEquals(dev.string(R.string.APemptynamenote), Dev.toast());
        ((EditText) dev.host.find("et_osd")).setText("12345678");
        dev.tap("save_btn");
        dev.until(() -> dev.string(R.string.str_save_succ).equals(Dev.toast()));
        dev.back();
        // With the password set, row 5's title offers station mode.
        assertEquals(dev.string(R.string.open_sta_model), dev.title(5));
    }

    @Test
    public void smartAnalysisRegionAndLine() throws Exception {
        Dev dev = new Dev(host, "C208", 0);
        dev.item(Dev.LIST, 6);
        dev.until(() -> dev.host.top() instanceof JVSmartAnalysisActivity && "0".equals(dev.text("spinner_region")));
        // Enables the region check; four taps at the corners of a 190 by 140 rectangle then make
        // one region, and the spinner reads 1 after switching to line mode.
        dev.tap("ll_check_layout_1");
        View surface = dev.host.find("surfaceview");
        for (float[] p : new float[][]{{10, 10}, {200, 10}, {200, 150}, {10, 150}}) {
            touch(surface, MotionEvent.ACTION_DOWN, p[0], p[1]);
        }
        dev.tap("btn_mixline");
        assertEquals("1", dev.text("spinner_region"));
        // A drag from (20, 20) to (120, 90) draws one line.
        touch(surface, MotionEvent.ACTION_DOWN, 20, 20);
        touch(surface, MotionEvent.ACTION_UP, 120, 90);
        assertEquals("1", dev.text("spinner_mixline"));
        dev.tap("btn_save");
        assertEquals(dev.string(R.string.smart_analysis_save_ok), Dev.toast());

        dev.back();
        dev.item(Dev.LIST, 6);
        dev.until(() -> "1".equals(dev.text("spinner_region")) && "1".equals(dev.text("spinner_mixline")));
        // Reopened, the region switch still shows on.
        assertEquals(R.drawable.morefragment_selector_icon, Dev.background(dev.host.find("iv_region")));

        // Clearing and saving removes both region and line, so both spinners read 0 on reopening.
        dev.tap("btn_clear");
        dev.tap("btn_save");
        dev.back();
        dev.item(Dev.LIST, 6);
        dev.until(() -> "0".equals(dev.text("spinner_region")) && "0".equals(dev.text("spinner_mixline")));
        assertTrue(dev.host.top() instanceof JVSmartAnalysisActivity);
    }
}
