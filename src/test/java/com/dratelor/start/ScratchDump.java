package com.dratelor.start;

import android.view.View;
import android.view.ViewGroup;
import com.dratelor.AppHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class ScratchDump {
    @Test
    public void dump() throws Exception {
        AppHost host = new AppHost();
        host.launch();
        host.step("wait:3500");
        host.step("type:login_user=demo");
        host.step("type:login_pwd=secret");
        host.step("tap:login_btn");
        dump(host.top().getWindow().getDecorView(), ""); host.step("tap:lyt_tabs"); ((android.view.ViewGroup) host.find("tabs")).getChildAt(2).performClick(); host.settle(); host.report("me");
    }

    static void dump(View v, String ind) {
        int[] loc = new int[2];
        v.getLocationInWindow(loc);
        String id = "";
        try { id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : ""; } catch (Exception e) { }
        System.out.println(ind + v.getClass().getSimpleName() + " " + id + " @" + loc[0] + "," + loc[1] + " " + v.getWidth() + "x" + v.getHeight() + " vis=" + v.getVisibility()
            + " lp=" + (v.getLayoutParams() == null ? null : v.getLayoutParams().getClass().getName() + " " + v.getLayoutParams().width + "x" + v.getLayoutParams().height));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
        }
    }
}
