package com.dratelor.play;

import com.dratelor.AppHost;
import com.dratelor.bean.Device;
import com.dratelor.bean.DeviceEvent;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseExtendListener;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LivePlayTest {

    static AppHost openPlay(final String guid, int channels) throws Exception {
        AppHost host = new AppHost();
        host.launch();
        for (String s : "wait:3500 type:login_user=demo type:login_pwd=secret tap:login_btn wait:1000".split(" ")) {
            host.step(s);
        }
        final Device device = new Device();
        device.setGuid(guid);
        device.setUser("admin");
        device.setPwd("");
        device.setNickname(guid);
        device.setChannel(channels);
        final boolean[] done = new boolean[1];
        JacJni.getInstance().addDevice(guid, "admin", "", channels, guid, new ResponseExtendListener() {
            public void onStart() { }
            public String processOriginData(String data, boolean b) {
                DeviceUtil.addDevice("test", device);
                return data;
            }
            public void onSuccess(String data, boolean b) { done[0] = true; }
            public void onError(int code, String msg) { done[0] = true; }
        });
        for (int i = 0; i < 100 && !done[0]; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        DeviceEvent event = new DeviceEvent(4);
        event.setDeviceIndex(DeviceUtil.getDeviceList().size() - 1);
        event.setDeviceNo(guid);
        EventBus.getDefault().post(event);
        Thread.sleep(500);
        host.settle();
        host.step("wait:2000");
        return host;
    }

    @Test
    public void explore() throws Exception {
        AppHost host = openPlay("A361", 1);
        host.report("play");
    }
}
