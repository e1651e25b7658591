package com.dratelor.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.dratelor.AppHost;
import com.dratelor.consts.AppConsts;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/** The device list tab: the account's devices, their state and each row's actions. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        System.clearProperty("cloudsee.lan.devices");
    }

    @Test
    public void accountDevicesShow() throws Exception {
        System.setProperty("cloudsee.lan.devices", "A361@10.0.0.61:9101");
        File scene = new File(AppConsts.SCENE_PATH + "A361/1.jpg");
        scene.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(scene)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Screen.openDeviceList(host, "A361", "A362");
        host.step("wait:2000");
        host.step("wait:2000");
        System.out.println("TEXTS " + Screen.texts(host));
        host.step("tap:left_btn");
        host.step("wait:2000");
        Thread.sleep(500);
        host.step("wait:2000");
        System.out.println("TEXTS " + Screen.texts(host));
        dump(host.top().getWindow().getDecorView());
        System.out.println("IP " + com.dratelor.commons.DeviceUtil.getDeviceByFullNo("A361").getIp());
    }

    private void dump(View v) {
        if (v instanceof SimpleDraweeView) {
            SimpleDraweeView d = (SimpleDraweeView) v;
            System.out.println("DRAWEE " + d.getWidth() + "x" + d.getHeight() + " " + d.getController() + " top=" + d.getTopLevelDrawable() + " ctl=" + (d.getController() == null ? null : d.getController().getClass()));
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i));
        }
    }
}
