/*
 * Drives the live-view screen through PlayHost. Each test signs in, adds a recorder and opens its
 * live view. It then changes the layout, the page or a channel's surface. It checks how many video
 * windows are visible, which channel names show and how many connects are reported. After every
 * layout change a test calls surfaces() so that the newly shown windows get surfaces before
 * windows() counts the SurfaceViews visible on screen.
 */
package com.dratelor.play;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import com.dratelor.AppHost;
import com.dratelor.base.play.PlayLibCallback;
import com.dratelor.play.bean.Channel;
import com.dratelor.main.JVMainActivity;
import com.dratelor.play.ui.JVPlayActivity;
import com.dratelor.play.ui.PlayWindowManager;
import com.spinytech.macore.MaApplication;
import com.spinytech.macore.router.LocalRouter;
import com.spinytech.macore.router.RouterRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Live view of multi-channel recorders: layouts, pages and touches on the video windows. */
@RunWith(RobolectricTestRunner.class)
public class WindowsTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void layoutsAndTouches() throws Exception {
        // There is one device with four channels, so PlayHost opens its live view on window 0;
        // window labels are the device number, an underscore and the channel number, hence
        // "A362_1".
        PlayHost play = new PlayHost(host, "A362", 4);
        assertTrue(play.texts(), play.texts().contains("A362_1"));
        // single tap: the control bar hides
        play.touch(play.surfaceViews().get(0), 0);
        assertEquals(View.GONE, play.host.find("play_ver_layout").getVisibility());
        // Real time passes before the next touches so they are not paired with this tap.
        play.idle(600);

        play.tap("right_btn");
        play.item("multiscreen_gridview", 0);
        play.surfaces();
        assertEquals(4, play.windows());
        // double tap on a window: back to one window
        SurfaceView first = play.surfaceViews().get(0);
        play.touch(first, 0);
        play.touch(first, 0);
        play.surfaces();
        assertEquals(1, play.windows());
        // long press: neither a tap nor a double tap
        play.touch(play.surfaceViews().get(0), 700);
        assertEquals(1, play.windows());
        // swipe to the next page: channel 2
        play.host.step("item:play_viewpager=1");
        play.idle(800);
        play.surfaces();
        assertTrue(play.texts(), play.texts().contains("A362_2"));
        // and back: the first page, built before, plays again
        play.host.step("item:play_viewpager=0");
        // waitFor gives up without failing after 10 s, so the assert below is what fails if window
        // 0 never plays again.
        play.waitFor(() -> play.playing(0));
        assertTrue(play.playing(0));
    }

    @Test
    public void surfaceOfConnectingWindowOffPageConnectsOnce() throws Exception {
        PlayHost play = new PlayHost(host, "A362", 4);
        final JVPlayActivity screen = (JVPlayActivity) play.host.top();
        final Channel fourth = PlayWindowManager.getIntance(screen).getChannel(3);
        final int[] connects = new int[1];
        PlayLibCallback.getInstance().setCurrentNotifyer((what, arg1, arg2, obj) -> {
            // Forwards every notification to the screen so playback goes on as usual, and counts
            // only the ones matching these three values; the final check wants exactly one after
            // two surface creations.
            connects[0] += what == 161 && arg1 == 3 && arg2 == 1 ? 1 : 0;
            screen.onNotify(what, arg1, arg2, obj);
        });
        // the window off the page gets its surface: it connects in the background; while it is still
        // connecting its surface is made again
        screen.onLifecycle(3, 1, null, 0, 0);
        // Waits up to 200 × 50 ms = 10 s for the fourth channel to start connecting, so the second
        // surface call lands while it is still connecting.
        for (int i = 0; i < 200 && !fourth.isConnecting(); i++) {
            Thread.sleep(50);
        }
        screen.onLifecycle(3, 1, null, 0, 0);
        // A real sleep lets the background connect threads run; idle then runs the main looper so
        // that queued notifications reach the counter.
        Thread.sleep(1500);
        play.idle(300);
        assertEquals(1, connects[0]);
    }

    @Test
    public void allChannelsThroughRouter() throws Exception {
        PlayHost play = new PlayHost(host, "A369", 9);
        play.host.step("back");
        play.waitFor(() -> play.host.top() instanceof JVMainActivity);
        Context context = play.host.top();
        LocalRouter.getInstance(MaApplication.getMaApplication()).route(context, RouterRequest.obtain(context)
                .provider("play").action("startPlay")
                .data("deviceIndex", "0").data("channelIndex", "0").data("isConnectAll", "true"));
        play.waitFor(() -> play.host.top() instanceof JVPlayActivity);
        play.surfaces();
        assertTrue(play.host.top() instanceof JVPlayActivity);
        // With isConnectAll the screen opens four windows at once; grid positions 1 and 2 must
        // each show all nine channels.
        assertEquals(4, play.windows());
        play.tap("right_btn");
        play.item("multiscreen_gridview", 1);
        play.surfaces();
        assertEquals(9, play.windows());
        play.item("multiscreen_gridview", 2);
        play.surfaces();
        assertEquals(9, play.windows());
    }
}
