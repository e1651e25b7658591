/*
 * Walks one camera's alarm settings through Dev, which opens live view of a newly added device and
 * then its settings list. The test changes the guard time with time pickers, turns row 4's switch
 * off and sets sensitivity to 70. It then leaves and reopens the screen to check what the device
 * kept. Rows are addressed by list position, so every check depends on the alarm screen's row
 * order.
 */
package com.dratelor.devsettings;

import android.widget.SeekBar;

import com.dratelor.AppHost;
import com.dratelor.play.devsettings.JVDevSettingsAlarmActivity;
import com.dratelor.play.devsettings.JVDevSettingsMainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Alarm settings of a camera, from live view's settings button. */
@RunWith(RobolectricTestRunner.class)
public class AlarmSettingsTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void guardTimeSoundAndSensitivityAreKept() throws Exception {
        Dev dev = new Dev(host, "C201", 0);
        dev.item(Dev.LIST, 0);
        // Waits for the device's current values to load: sensitivity 50 in row 3 and row 4's
        // switch on.
        dev.until(() -> "50".equals(dev.right(3)) && dev.on(4));
        assertFalse(dev.shown(6)); // no third-party devices on this type

        dev.item(Dev.LIST, 0);
        dev.touch("alarm_time_all_day");
        dev.touch("alarm_time_start");
        dev.pick(8, 0);
        dev.touch("alarm_time_end");
        dev.pick(18, 30);
        dev.tap("right_btn");
        dev.until(() -> dev.host.top() instanceof JVDevSettingsAlarmActivity);
        // The picked times come back as a start-end range with seconds.
        assertEquals("08:00:00-18:30:00", dev.right(0));

        dev.item(Dev.LIST, 4);
        dev.until(() -> !dev.on(4));
        dev.item(Dev.LIST, 3);
        ((SeekBar) dev.host.find("devset_sensity_seek")).setProgress(70);
        dev.tap("base_dialog_positive");
        dev.until(() -> "70".equals(dev.right(3)));

        // again from the settings list: what the device keeps
        dev.back();
        assertTrue(dev.host.top() instanceof JVDevSettingsMainActivity);
        dev.item(Dev.LIST, 0);
        dev.until(() -> "70".equals(dev.right(3)));
        assertEquals("08:00:00-18:30:00", dev.right(0));
        assertFalse(dev.on(4));
        assertTrue(dev.on(1));
        assertTrue(dev.on(2));
    }
}
