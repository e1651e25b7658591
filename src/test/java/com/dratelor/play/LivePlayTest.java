package com.dratelor.play;

import android.view.SurfaceView;
import android.widget.GridView;
import android.widget.ImageView;

import com.dratelor.consts.AppConsts;
import com.dratelor.play.ui.JVPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Live view opened from the device list, one device, its functions. */
@RunWith(RobolectricTestRunner.class)
public class LivePlayTest {

    private static int drawable(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static String[] today(String folder) {
        String[] files = new File(folder + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date())).list();
        return files == null ? new String[0] : files;
    }

    @Test
    public void zzsoundCaptureRecordAndAlarm() throws Exception {
        PlayHost play = new PlayHost("A361", 1);
        assertTrue(play.host.top() instanceof JVPlayActivity);
        GridView grid = (GridView) play.host.find("playfunc_gridview");

        play.item("playfunc_gridview", 0);
        assertEquals(com.draneto.CloudSee.play.R.drawable.ic_sound_on_hor,
                drawable((ImageView) grid.getChildAt(0).findViewById(com.draneto.CloudSee.play.R.id.func_img)));
        play.item("playfunc_gridview", 0);
        assertEquals(com.draneto.CloudSee.play.R.drawable.ic_sound_off_hor,
                drawable((ImageView) play.host.find("sound_himg")));

        play.item("playfunc_gridview", 1);
        assertEquals(1, today(AppConsts.CAPTURE_PATH).length);

        play.item("playfunc_gridview", 2);
        Thread.sleep(3100);
        play.item("playfunc_gridview", 2);
        assertEquals(1, today(AppConsts.VIDEO_PATH).length);

        play.tap("right_btn_extend");
        play.idle(800);
        System.out.println("texts " + play.texts() + " toast " + ShadowToast.getTextOfLatestToast());
        assertEquals(com.draneto.CloudSee.play.R.drawable.selector_nav_mode_open_icon,
                drawable((ImageView) play.host.find("right_btn_extend")));
    }

    @Test
    public void zzstreamTalkPtzAndLight() throws Exception {
        PlayHost play = new PlayHost("A361", 1);
        play.item("playfunc_gridview", 3);
        play.item("changestream_gridview", 2);
        play.idle(500);
        System.out.println("stream " + play.texts() + " toast " + ShadowToast.getTextOfLatestToast());
        play.tap("changestream_close_img");

        play.item("playfunc_gridview", 4);
        System.out.println("talk " + play.texts() + " toast " + ShadowToast.getTextOfLatestToast());
        play.host.report("talk");

        play.item("playfunc_gridview", 5);
        System.out.println("ptz " + play.texts());
        play.host.report("ptz");

        play.tap("light_vimg");
        System.out.println("light " + play.texts());
        play.host.report("light");
    }

    @Test
    public void zzwindowsPagesAndTaps() throws Exception {
        PlayHost play = new PlayHost("A362", 4);
        System.out.println("one " + play.surfaceViews().size() + play.texts());
        play.tap("right_btn");
        play.item("multiscreen_gridview", 0);
        play.surfaces();
        System.out.println("four " + play.surfaceViews().size() + play.texts());
        play.host.report("four");
        SurfaceView first = play.surfaceViews().get(0);
        play.touch(first, 0);
        play.touch(first, 0);
        play.surfaces();
        System.out.println("double " + play.surfaceViews().size() + play.texts());
        play.host.report("double");
        play.touch(play.surfaceViews().get(0), 700);
        System.out.println("long " + play.surfaceViews().size() + play.texts());
        play.tap("full_img");
        System.out.println("land " + play.host.top().getRequestedOrientation() + play.texts());
        play.host.report("land");
    }

    @Test
    public void playbackAndSettings() throws Exception {
        PlayHost play = new PlayHost("A361", 1);
        play.item("playfunc_gridview", 6);
        play.idle(500);
        System.out.println("remote " + play.host.top() + play.texts());
        play.surfaces();
        play.item("remote_file_listview", 1);
        play.idle(300);
        System.out.println("remote2 " + play.texts() + " toast " + ShadowToast.getTextOfLatestToast());
        play.host.step("back");
        play.idle(500);
        play.item("playfunc_gridview", 7);
        System.out.println("settings " + play.host.top() + play.texts());
    }

    @Test
    public void wrongPasswordAndReset() throws Exception {
        PlayHost play = new PlayHost("A361", 1);
        com.dratelor.base.play.PlayLibCallback.onNotify(161, 0, 4, "{\"msg\":\"password is wrong\"}");
        play.idle(300);
        play.host.report("wrong");
        play.host.step("tap:base_dialog_positive");
        play.host.report("modify");
        play.host.step("type:devset_system_resetpwd_pwd=abc123");
        play.host.step("tap:base_dialog_positive");
        play.idle(1000);
        play.surfaces();
        System.out.println("after " + play.texts() + " stored " + com.alibaba.fastjson.JSON.toJSONString(com.dratelor.commons.DeviceUtil.getDeviceList()));

        com.dratelor.base.play.PlayLibCallback.onNotify(165, 0, 0x51,
                "{\"packet_type\":3,\"packet_count\":0,\"flag\":20,\"extend_type\":3,\"msg\":\"\","
                + "\"extend_msg\":\"ID=admin;POWER=4;DESCRIPT=owner;\"}");
        play.idle(300);
        play.host.report("reset");
        play.host.step("type:devset_system_resetpwd_pwd=xyz789");
        play.host.step("tap:base_dialog_positive");
        play.idle(1000);
        System.out.println("reset done toast " + ShadowToast.getTextOfLatestToast() + " stored " + com.alibaba.fastjson.JSON.toJSONString(com.dratelor.commons.DeviceUtil.getDeviceList()));
    }

    @Test
    public void alarmPopupView() throws Exception {
        PlayHost play = new PlayHost("A361", 1);
        java.lang.reflect.Method toggle = com.dratelor.play.base.BaseActivity.class
                .getDeclaredMethod("toggleAlarmDialog", boolean.class, String.class);
        toggle.setAccessible(true);
        toggle.invoke(play.host.top(), true, "{\"parm\":{\"aguid\":\"al1\",\"dguid\":\"A361\",\"amsg\":\"\",\"dcn\":1,\"atype\":7}}");
        play.host.settle();
        play.host.report("alarm");
        play.host.step("tap:dialog_view");
        play.idle(500);
        System.out.println("view " + play.host.top() + " " + play.host.top().getIntent().getExtras());
    }

    @Test
    public void allChannelsSwipe() throws Exception {
        PlayHost play = new PlayHost("A362", 4);
        play.host.step("back");
        play.idle(1500);
        android.content.Context ctx = play.host.top();
        com.spinytech.macore.router.LocalRouter.getInstance(com.spinytech.macore.MaApplication.getMaApplication())
                .route(ctx, com.spinytech.macore.router.RouterRequest.obtain(ctx).provider("play").action("startPlay")
                        .data("deviceIndex", "0").data("channelIndex", "0").data("isConnectAll", "true"));
        play.idle(1000);
        play.surfaces();
        System.out.println("all " + play.host.top() + play.surfaceViews().size() + play.texts());
        play.host.report("all");
        play.host.step("tap:right_btn");
        play.item("multiscreen_gridview", 1);
        play.surfaces();
        System.out.println("nine " + play.surfaceViews().size() + play.texts());
        play.item("multiscreen_gridview", 0);
        play.surfaces();
        play.item("multiscreen_gridview", 0);
        ((android.support.v4.view.ViewPager) play.host.find("play_viewpager")).setCurrentItem(1);
        play.idle(500);
        play.surfaces();
        System.out.println("swiped " + play.surfaceViews().size() + play.texts());
    }
}
