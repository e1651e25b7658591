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

    @Test
    public void infoCheckAndUpgrade() throws Exception {
        Dev dev = new Dev(host, "C204", 0);
        server("users/demo/devinfo.json", "{\"C204\":{\"softVer\":\"V1.0.0\",\"productString\":\"HC-520\",\"product\":7}}");
        server("firmware.json", "{\"0_7\":{\"version\":\"V1.0.1\",\"fileSize\":1024,\"url\":\"u\",\"description\":\"\"}}");
        dev.item(Dev.LIST, 7);
        dev.until(() -> "V1.0.0".equals(dev.right(1)));
        assertEquals("HC-520", dev.right(0));

        dev.tap("deset_btn_pos");
        dev.until(() -> dev.host.texts().contains(String.format(dev.string(R.string.devset_update_new), "V1.0.1")));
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
        Dev dev = new Dev(host, "C216", 0);
        server("users/demo/devinfo.json", "{\"C216\":{\"softVer\":\"V1.0.9\",\"productString\":\"HC\",\"product\":7}}");
        server("firmware.json", "{\"0_7\":{\"version\":\"V1.0.10\",\"fileSize\":1024,\"url\":\"u\",\"description\":\"\"}}");
        dev.item(Dev.LIST, 7);
        dev.until(() -> "V1.0.9".equals(dev.right(1)));
        dev.tap("deset_btn_pos");
        dev.until(() -> dev.host.texts().contains(String.format(dev.string(R.string.devset_update_new), "V1.0.10")));
    }

    @Test
    public void typeOneUpgradeEndsAtDownloadAndLiveViewCloses() throws Exception {
        Dev dev = new Dev(host, "C215", 1);
        server("users/demo/devinfo.json", "{\"C215\":{\"softVer\":\"V1.0.0\",\"productString\":\"HC\",\"product\":7}}");
        server("firmware.json", "{\"1_7\":{\"version\":\"V1.0.1\",\"fileSize\":1024}}");
        dev.item(Dev.LIST, 7);
        dev.until(() -> "V1.0.0".equals(dev.right(1)));
        dev.tap("deset_btn_pos");
        dev.until(() -> dev.host.texts().contains(String.format(dev.string(R.string.devset_update_new), "V1.0.1")));
        dev.tap("base_dialog_positive");
        dev.until(() -> dev.string(R.string.cat_update_success).equals(Dev.toast()));
        dev.until(() -> dev.host.top() instanceof JVMainActivity);
    }
}
