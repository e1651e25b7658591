package com.dratelor.devsettings;

import com.draneto.CloudSee.play.R;
import com.dratelor.AppHost;
import com.dratelor.main.JVMainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Device version: the account server's device info and firmware, then the upgrade steps on the device. */
@RunWith(RobolectricTestRunner.class)
public class VersionTest {

    @Rule
    public final AppHost host = new AppHost();

    /** The account server holds this text in its file (files/jacjni/...). */
    static void server(String path, String json) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "jacjni/" + path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(json.getBytes("UTF-8"));
        }
    }

    /** The device of this type runs current and the server has newer: Check for updates offers it. */
    private Dev offered(String guid, int type, String product, String current, String newer) throws Exception {
        Dev dev = new Dev(host, guid, type);
        server("users/demo/devinfo.json", "{\"" + guid + "\":{\"softVer\":\"" + current + "\",\"productString\":\"" + product + "\",\"product\":7}}");
        server("firmware.json", "{\"" + type + "_7\":{\"version\":\"" + newer + "\",\"fileSize\":1024,\"url\":\"u\",\"description\":\"\"}}");
        dev.item(Dev.LIST, 7);
        dev.until(() -> current.equals(dev.right(1)));
        dev.tap("deset_btn_pos");
        dev.until(() -> dev.host.texts().contains(String.format(dev.string(R.string.devset_update_new), newer)));
        return dev;
    }

    @Test
    public void infoCheckAndUpgrade() throws Exception {
        Dev dev = offered("C204", 0, "HC-520", "V1.0.0", "V1.0.1");
        assertEquals("HC-520", dev.right(0));
        dev.tap("base_dialog_positive");
        // the screen keeps drawing while it waits to ask again: each step of the download and the write shows
        dev.until(() -> dev.host.texts().contains("50%"));
        dev.until(() -> dev.host.texts().contains("50/100"));
        dev.until(() -> dev.host.texts().contains(dev.string(R.string.dev_update_success)));

        // restart declined, the upgrade is started again from this screen: it runs through again
        dev.tap("base_dialog_negative");
        dev.tap("deset_btn_pos");
        dev.until(() -> dev.host.texts().contains(String.format(dev.string(R.string.devset_update_new), "V1.0.1")));
        dev.tap("base_dialog_positive");
        dev.until(() -> dev.host.texts().contains(dev.string(R.string.dev_update_success)));
        dev.tap("base_dialog_positive");
    }

    @Test
    public void newerFirmwareWithALongerNumberIsOffered() throws Exception {
        offered("C216", 0, "HC", "V1.0.9", "V1.0.10");
    }

    @Test
    public void typeOneUpgradeEndsAtDownloadAndLiveViewCloses() throws Exception {
        Dev dev = offered("C215", 1, "HC", "V1.0.0", "V1.0.1");
        dev.tap("base_dialog_positive");
        dev.until(() -> dev.string(R.string.cat_update_success).equals(Dev.toast()));
        dev.until(() -> dev.host.top() instanceof JVMainActivity);
    }
}
