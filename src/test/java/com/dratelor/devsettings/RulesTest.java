/*
 * Drives a device's settings screens through a Dev helper built on the AppHost rule, and checks
 * what those screens refuse or grey out. Each test builds its own Dev for a device id, taps list
 * rows by position, and then waits with until or idle before it asserts on views, toasts or
 * dialogs. The recording cases share openRecorder to reach the custom-prompt recorder and press
 * its button with VoicesTest.hold. The version case writes the server's device info with
 * VersionTest.server.
 */
package com.dratelor.devsettings;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.draneto.CloudSee.play.R;
import com.dratelor.AppHost;
import com.dratelor.Jni;
import com.dratelor.base.view.CustomEditDialog;
import com.dratelor.play.devsettings.JVDevSettingsVoiceSetActivity;
import com.dratelor.play.devsettings.JVSmartAnalysisActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the settings screens keep: what they refuse, and what greys out. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * JUnit makes a new instance of the class for each test, so each test gets its own AppHost,
     * and every Dev built here works through it.
     */
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void pushOffGreysMotionDetection() throws Exception {
        // Device type 0. Item 0 of the main settings list opens the screen whose rows 1 to 3 are
        // the two switches and the sensitivity row checked below.
        Dev dev = new Dev(host, "C211", 0);
        dev.item(Dev.LIST, 0);
        // Wait until the sensitivity row shows its loaded value of 50, so the taps that follow act
        // on loaded switch states.
        dev.until(() -> "50".equals(dev.right(3)));
        // Turning row 1 off must also turn row 2 off, which is why the wait asks for both to be
        // off.
        dev.item(Dev.LIST, 1);
        dev.until(() -> !dev.on(1) && !dev.on(2));
        // An alpha of 0.4, within 0.01, is the greyed look of a disabled row.
        assertEquals(0.4f, dev.row(Dev.LIST, 3, R.id.devset_item_layout).getAlpha(), 0.01f);
        dev.item(Dev.LIST, 3);
        Dialog last = ShadowDialog.getLatestDialog();
        // A tap on the greyed row must open no sensitivity dialog. That holds when no dialog was
        // ever shown, when the latest one is closed, or when it has no seek bar.
        assertTrue(last == null || !last.isShowing() || last.findViewById(R.id.devset_sensity_seek) == null);

        dev.item(Dev.LIST, 1);
        // Turning row 1 back on brings both switches back on together.
        dev.until(() -> dev.on(1) && dev.on(2));
        // motion detection off: only the sensitivity greys
        dev.item(Dev.LIST, 2);
        dev.until(() -> !dev.on(2));
        // Row 1 is still on, so the grey on row 3 comes from row 2 being off.
        assertTrue(dev.on(1));
        assertEquals(0.4f, dev.row(Dev.LIST, 3, R.id.devset_item_layout).getAlpha(), 0.01f);
    }

    @Test
    public void updateRefusedWithoutVersionThenLatest() throws Exception {
        // No device info is written on the server before this screen opens, so the version is
        // unknown and the check is refused.
        Dev dev = new Dev(host, "C212", 0);
        dev.item(Dev.LIST, 7);
        dev.idle(500);
        dev.tap("deset_btn_pos");
        assertEquals(dev.string(R.string.devset_main_refused), Dev.toast());

        dev.back();
        // With device info for C212 written, reopening the screen shows V2.1 in row 1. No firmware
        // entry exists, so the check reports the version as already the latest.
        VersionTest.server("users/demo/devinfo.json", "{\"C212\":{\"softVer\":\"V2.1\",\"productString\":\"HC\"}}");
        dev.item(Dev.LIST, 7);
        dev.until(() -> "V2.1".equals(dev.right(1)));
        dev.tap("deset_btn_pos");
        dev.until(() -> dev.string(R.string.devset_version_latest).equals(Dev.toast()));
    }

    @Test
    public void shortRecordingAndBadNamesSaveNothing() throws Exception {
        // A 1000 ms hold is too short, so nothing is sent, the recorder panel closes and no name
        // dialog follows.
        Dev dev = openRecorder("C213");
        VoicesTest.hold(dev, 1000);
        assertFalse(Jni.isSendingAudio(0));
        assertFalse(dev.host.find("custom_alarm_layout").isShown());
        assertFalse(ShadowDialog.getLatestDialog() instanceof CustomEditDialog);

        dev.item(Dev.LIST, 3);
        // 2500 ms is long enough to reach the name dialog, as it also is in VoicesTest.
        VoicesTest.hold(dev, 2500);
        ((EditText) dev.host.find("et_pwd")).setText(" ");
        dev.tap("btn_ok");
        // A name of only whitespace and a name containing '=' get two different refusals.
        assertEquals(dev.string(R.string.dev_setting_voice_name_valid), Dev.toast());
        ((EditText) dev.host.find("et_pwd")).setText("a=b");
        dev.tap("btn_ok");
        assertEquals(dev.string(R.string.dev_setting_voice_name_not), Dev.toast());
        dev.tap("btn_cancel");
        // Cancelling at the name step sends no audio.
        assertFalse(Jni.isSendingAudio(0));

        dev.back();
        dev.item(Dev.LIST, 4);
        dev.idle(500);
        // Slot 0 of the reopened voice list is still not shown, so none of the refused or
        // cancelled recordings was saved.
        assertFalse(dev.shown(0));
    }

    @Test
    public void recorderOpenedTwiceRestoresTheVolume() throws Exception {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // The music stream starts at 3, so the restore can be told apart from the maximum.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        Dev dev = openRecorder("C217");
        // This tap opens the recorder a second time, after openRecorder already opened it once.
        // The volume is raised to the maximum while the recorder is open.
        dev.item(Dev.LIST, 3);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        dev.back();
        // After leaving, the volume must return to 3, the level from before the first opening, and
        // not the maximum that was in force when the second opening happened.
        dev.until(() -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 3);
    }

    @Test
    public void holdingPastTheFullBarAsksForOneName() throws Exception {
        Dev dev = openRecorder("C214");
        // the bar is full after about 5.5 s: recording ends there, however long the finger stays
        VoicesTest.hold(dev, 12000);
        // Counts the name dialogs still showing among every dialog shown. Exactly one means the
        // full bar and the later lift of the finger did not each ask for a name.
        int names = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            names += dialog instanceof CustomEditDialog && dialog.isShowing() ? 1 : 0;
        }
        assertEquals(1, names);
    }

    @Test
    public void emptyNameAndSmartAnalysisOffSendNothing() throws Exception {
        Dev dev = new Dev(host, "C214", 0);
        // Item 2 opens the editor with et_osd. A name of only spaces is refused with a toast.
        dev.item(Dev.LIST, 2);
        ((EditText) dev.host.find("et_osd")).setText("  ");
        dev.tap("save_btn");
        assertEquals(dev.string(R.string.OSDemptynamenote), Dev.toast());
        dev.back();

        dev.item(Dev.LIST, 6);
        // Waits for the smart analysis screen to show its region spinner at 0.
        dev.until(() -> dev.host.top() instanceof JVSmartAnalysisActivity && "0".equals(dev.text("spinner_region")));
        View surface = dev.host.find("surfaceview");
        // six corners close a region by themselves
        for (int i = 0; i < 6; i++) {
            // The six corners are at x = 10, 40, 70, 100, 130, 160, with y alternating 10 and 50.
            // Only ACTION_DOWN events are sent.
            surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10 + 30 * i, 10 + i % 2 * 40, 0));
        }
        assertEquals("1", dev.text("spinner_region"));
        // The toasts are cleared first, so the null below means the save showed nothing.
        ShadowToast.reset();
        dev.tap("btn_save");
        assertNull(Dev.toast());
        dev.back();
        dev.item(Dev.LIST, 6);
        dev.until(() -> dev.host.top() instanceof JVSmartAnalysisActivity);
        dev.idle(500);
        // After reopening, the region count is back to 0, so the drawn region was not kept.
        assertEquals("0", dev.text("spinner_region"));
    }

    /** From the alarm-voice screen: the voice list, then its recorder. */
    /** A new device's settings: alarm, voice prompts, then the recorder of a custom prompt. */
    private Dev openRecorder(String guid) throws Exception {
        Dev dev = new Dev(host, guid, 0);
        // Opens row 1 and pauses 500 ms before opening row 4, the alarm-voice screen.
        dev.item(Dev.LIST, 1);
        dev.idle(500);
        dev.item(Dev.LIST, 4);
        dev.until(() -> dev.host.top() instanceof JVDevSettingsVoiceSetActivity);
        // Row 3 of the voice list opens the recorder panel on the same screen, so the wait is for
        // its layout to show rather than for a new activity.
        dev.item(Dev.LIST, 3);
        dev.until(() -> dev.host.find("custom_alarm_layout").isShown());
        return dev;
    }
}
