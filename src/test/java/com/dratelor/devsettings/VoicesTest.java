/*
 * Covers the alarm-voice screens of a type-0 device, and provides hold(), which RulesTest also
 * uses, to press the recorder's button for a given time. The single test changes the volume from
 * 50 to 65, records and names a custom voice that becomes the one in use, and switches back to a
 * device voice. It then deletes the custom voice and checks that the volume and the choice of
 * voice are kept.
 */
package com.dratelor.devsettings;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.draneto.CloudSee.play.R;
import com.dratelor.AppHost;
import com.dratelor.play.devsettings.JVDevSettingsVoiceCustomizedActivity;
import com.dratelor.play.devsettings.JVDevSettingsVoiceSetActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Alarm voices: the device's own two, the volume, and custom voices recorded on the phone. */
@RunWith(RobolectricTestRunner.class)
public class VoicesTest {

    /**
     * A new AppHost for each test instance.
     */
    @Rule
    public final AppHost host = new AppHost();

    /** A finger on the record button for holdMs. */
    static void hold(Dev dev, int holdMs) throws Exception {
        View button = dev.host.find("tv_touch");
        long t = SystemClock.uptimeMillis();
        // The down and up events share the down time t, and the up event's time is t + holdMs. The
        // idle in between lets the recording run for that long.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        dev.idle(holdMs);
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + holdMs, MotionEvent.ACTION_UP, 5, 5, 0));
        // The 200 ms idle lets the release be handled before callers assert on dialogs or audio.
        dev.idle(200);
    }

    @Test
    public void enableVolumeRecordAndDelete() throws Exception {
        Dev dev = new Dev(host, "C205", 0);
        dev.item(Dev.LIST, 1);
        // Item 1 opens JVDevSettingsVoiceCustomizedActivity. Row 3 is the volume, which starts at
        // 50.
        dev.until(() -> dev.host.top() instanceof JVDevSettingsVoiceCustomizedActivity && "50".equals(dev.right(3)));
        // Of the device's two voices, row 0 is on and row 1 is off.
        assertTrue(dev.on(0));
        assertFalse(dev.on(1));

        dev.item(Dev.LIST, 3);
        ((SeekBar) dev.host.find("devset_sensity_seek")).setProgress(65);
        dev.tap("base_dialog_positive");
        dev.until(() -> "65".equals(dev.right(3)));

        // a custom voice: record, name it; it becomes the one in use
        dev.item(Dev.LIST, 4);
        dev.until(() -> dev.host.top() instanceof JVDevSettingsVoiceSetActivity);
        // The voice set screen has no custom voice in slot 0 yet.
        assertFalse(dev.shown(0));
        dev.item(Dev.LIST, 3);
        dev.until(() -> dev.host.find("custom_alarm_layout").isShown());
        hold(dev, 2500);
        ((EditText) dev.host.find("et_pwd")).setText("hello");
        dev.tap("btn_ok");
        // Once named, the custom voice fills slot 0 as "hello" and is selected.
        dev.until(() -> dev.shown(0) && "hello".equals(dev.title(0)));
        assertTrue(dev.on(0));
        assertEquals(dev.string(R.string.dev_setting_voice_record_success), Dev.toast());

        dev.back();
        // Back on the voices screen, row 0 is off because the custom voice is now the one in use.
        // Choosing row 1 selects that device voice.
        assertFalse(dev.on(0));
        dev.item(Dev.LIST, 1);
        dev.until(() -> dev.on(1));

        // not in use any more: it may be deleted
        dev.item(Dev.LIST, 4);
        // Waits until the custom voice is listed but no longer selected, which is the state in
        // which it may be deleted.
        dev.until(() -> "hello".equals(dev.title(0)) && !dev.on(0));
        // A long press on the custom voice asks for confirmation, and confirming removes it from
        // slot 0.
        dev.longItem(Dev.LIST, 0);
        dev.tap("base_dialog_positive");
        dev.until(() -> !dev.shown(0));

        dev.back();
        dev.back();
        dev.item(Dev.LIST, 1);
        // After going back twice and reopening, the volume of 65 and the choice of row 1 are both
        // kept.
        dev.until(() -> "65".equals(dev.right(3)));
        assertTrue(dev.on(1));
        assertFalse(dev.on(0));
    }
}
