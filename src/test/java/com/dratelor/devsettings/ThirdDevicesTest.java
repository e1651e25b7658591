/*
 * Covers the third-party alarm devices of a type-2 device, reached from its alarm settings. open()
 * goes through item 0, waits for row 6, and opens JVDevSettingsAlarmThirdActivity with its two
 * rows: the door sensor at 0 and the doorbell at 1. The small static helpers read a row's name,
 * its armed state or a CommonItem's time text through the host. One test switches, renames and
 * removes devices, then reopens the screen to see the changes kept. The other sets the doorbell's
 * times and switches on ThirdDevSetVoiceActivity and reads them back after reopening.
 */
package com.dratelor.devsettings;

import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.draneto.CloudSee.play.R;
import com.dratelor.AppHost;
import com.dratelor.play.devsettings.JVDevSettingsAlarmThirdActivity;
import com.dratelor.play.devsettings.ThirdDevSetVoiceActivity;
import com.dratelor.play.view.CommonItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Third-party alarm devices (a door sensor and a doorbell) of a type-2 camera, from its alarm settings. */
@RunWith(RobolectricTestRunner.class)
public class ThirdDevicesTest {

    /**
     * A new AppHost for each test instance, as JUnit creates one instance per test.
     */
    @Rule
    public final AppHost host = new AppHost();

    /**
     * The id of the third-device list, which is separate from Dev.LIST, the list of the settings
     * screens.
     */
    private static final String LIST = "third_dev_listview";

    private Dev open(String guid) throws Exception {
        Dev dev = new Dev(host, guid, 2);
        dev.item(Dev.LIST, 0);
        // Row 6 only shows once the alarm settings have loaded, so the tap waits for it.
        dev.until(() -> dev.shown(6));
        dev.item(Dev.LIST, 6);
        // Waits for both the right screen and the adapter holding the two devices.
        dev.until(() -> dev.host.top() instanceof JVDevSettingsAlarmThirdActivity && count(dev) == 2);
        return dev;
    }

    private static int count(Dev dev) {
        // Reads the count from the adapter, so rows that are not laid out are counted too.
        return ((AdapterView<?>) dev.host.find(LIST)).getCount();
    }

    private static String name(Dev dev, int position) {
        return ((TextView) dev.row(LIST, position, R.id.third_dev_nick)).getText().toString();
    }

    private static boolean armed(Dev dev, int position) {
        // A row is armed when its checkbox background is the selector icon. The doorbell row uses
        // a settings icon there instead.
        return Dev.background(dev.row(LIST, position, R.id.alarm_checkbox)) == R.drawable.morefragment_selector_icon;
    }

    private static CommonItem item(Dev dev, String id) {
        return (CommonItem) dev.host.find(id);
    }

    private static String time(Dev dev, String id) {
        // The right-hand text of a CommonItem, shaped like 07:00-09:00.
        return item(dev, id).getContentTextViewR().getText().toString();
    }

    @Test
    public void switchRenameAndRemove() throws Exception {
        Dev dev = open("C202");
        // The third-device screen shows entry 6 of the alarm settings array, the same label as the
        // row that opened it.
        assertTrue(dev.host.texts().contains(dev.host.top().getResources().getStringArray(R.array.array_devset_alarm)[6]));
        assertEquals("door", name(dev, 0));
        assertTrue(armed(dev, 0));
        // the doorbell shows its settings button, not a switch
        assertEquals(R.drawable.ic_dev_set_new, Dev.background(dev.row(LIST, 1, R.id.alarm_checkbox)));

        // Clicking the door sensor's checkbox disarms it, and the wait below confirms the change.
        dev.row(LIST, 0, R.id.alarm_checkbox).performClick();
        dev.until(() -> !armed(dev, 0));

        // A long press opens the rename dialog with et_pwd. It is given 200 ms to show.
        dev.row(LIST, 0, R.id.item_layout).performLongClick();
        dev.idle(200);
        ((EditText) dev.host.find("et_pwd")).setText("");
        dev.tap("btn_ok");
        // An empty name gets the empty-nickname message, and a name containing ';' gets the
        // voice-name refusal.
        assertEquals(dev.string(R.string.channel_error_nickname_empty), Dev.toast());
        ((EditText) dev.host.find("et_pwd")).setText("front;");
        dev.tap("btn_ok");
        assertEquals(dev.string(R.string.dev_setting_voice_name_not), Dev.toast());
        ((EditText) dev.host.find("et_pwd")).setText("front");
        dev.tap("btn_ok");
        dev.until(() -> "front".equals(name(dev, 0)));

        // The move button on the doorbell row asks for confirmation, and confirming removes the
        // row.
        dev.row(LIST, 1, R.id.third_dev_move).performClick();
        dev.idle(200);
        dev.tap("base_dialog_positive");
        dev.until(() -> count(dev) == 1);

        dev.back();
        // Reopening reloads the list: one row remains, with the new name and the disarmed state.
        dev.item(Dev.LIST, 6);
        dev.until(() -> dev.host.top() instanceof JVDevSettingsAlarmThirdActivity && count(dev) == 1);
        assertEquals("front", name(dev, 0));
        assertFalse(armed(dev, 0));
    }

    @Test
    public void doorbellVoiceTimesAndSwitch() throws Exception {
        Dev dev = open("C203");
        // On the doorbell row the checkbox opens ThirdDevSetVoiceActivity instead of toggling.
        dev.row(LIST, 1, R.id.alarm_checkbox).performClick();
        dev.idle(300);
        assertTrue(dev.host.top() instanceof ThirdDevSetVoiceActivity);
        // Both the doorbell and alarm switches start out on.
        assertTrue(item(dev, "doorbell_switch").isChecked());
        assertTrue(item(dev, "alarm_switch").isChecked());

        // The customize switch is turned on and the welcome time is set to 07:00-09:00.
        dev.touch("customize_switch");
        dev.touch("welcome_time");
        dev.tap("start_time");
        dev.pick(7, 0);
        dev.tap("end_time");
        dev.pick(9, 0);
        dev.back();
        assertEquals("07:00-09:00", time(dev, "welcome_time"));
        // overlapping times are refused
        dev.touch("alarm_time");
        dev.tap("start_time");
        // A start of 08:00 falls inside the 07:00-09:00 welcome window, so saving is refused.
        dev.pick(8, 0);
        dev.back();
        dev.tap("right_btn");
        assertEquals(dev.string(R.string.third_device_alarm_err), Dev.toast());
        dev.tap("alarm_time");
        dev.tap("start_time");
        // 22:00-06:00 crosses midnight but does not touch 07:00-09:00, so the save succeeds.
        dev.pick(22, 0);
        dev.tap("end_time");
        dev.pick(6, 0);
        dev.back();
        dev.tap("right_btn");
        dev.until(() -> dev.string(R.string.str_save_succ).equals(Dev.toast()));

        dev.back();
        dev.until(() -> dev.host.top() instanceof JVDevSettingsAlarmThirdActivity);
        // Reopening the doorbell's screen reads back the saved switch and both times.
        dev.row(LIST, 1, R.id.alarm_checkbox).performClick();
        dev.idle(300);
        assertTrue(item(dev, "customize_switch").isChecked());
        assertEquals("07:00-09:00", time(dev, "welcome_time"));
        assertEquals("22:00-06:00", time(dev, "alarm_time"));

        // doorbell off: the device keeps it
        dev.tap("doorbell_switch");
        dev.until(() -> !item(dev, "doorbell_switch").isChecked());
        dev.back();
        dev.idle(300);
        // Reopening once more shows the doorbell switch still off.
        dev.row(LIST, 1, R.id.alarm_checkbox).performClick();
        dev.idle(300);
        assertFalse(item(dev, "doorbell_switch").isChecked());
    }
}
