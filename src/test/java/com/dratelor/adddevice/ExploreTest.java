package com.dratelor.adddevice;

import com.dratelor.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
    @Test
    public void explore() throws Exception {
        AppHost host = new AppHost();
        host.launch();
        for (String s : "wait:3500 type:login_user=demo type:login_pwd=secret tap:login_btn wait:2000 tap:right_btn type:et_add_device=A362 tap:btn_add".split(" ")) {
            try { host.step(s); } catch (Throwable t) { t.printStackTrace(System.out); }
        }
    }
}
