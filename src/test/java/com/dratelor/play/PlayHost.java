package com.dratelor.play;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratelor.AppHost;
import com.dratelor.bean.Device;
import com.dratelor.bean.DeviceEvent;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.main.JVMainActivity;
import com.dratelor.play.ui.JVPlayActivity;
import com.dratelor.play.ui.PlayWindowManager;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseExtendListener;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;


/** Opens live view as a user does: sign in, add a device, tap its row in the device list. */
public class PlayHost {

    final AppHost host;
    /** The device whose live view is open, and its first channel's window (channels of all devices in a row). */
    String played;
    int window;

    PlayHost(AppHost host, String guid, int channels) throws Exception {
        this(host, guid, channels, 0);
    }

    /** guid: device numbers to add, comma separated; live view opens for the lowest row. devType: the type the
     *  account server reports (2 talks one way). */
    public PlayHost(AppHost host, final String guid, int channels, final int devType) throws Exception {
        this.host = host;
        // a new app process: the stores kept in statics start empty
        DeviceUtil.releaseDeviceList();
        com.dratelor.play.modularization.AppBridgeUtil.clearDevices();
        host.launch();
        for (String s : "wait:3500 type:login_user=demo type:login_pwd=secret tap:login_btn".split(" ")) {
            host.step(s);
        }
        waitFor(() -> host.top() instanceof JVMainActivity);
        // the app's add path: account server, then the list's store, then DeviceEvent 0 reloads the list
        for (final String one : guid.split(",")) {
            final Device device = new Device();
            device.setGuid(one);
            device.setUser("admin");
            device.setPwd("");
            device.setChannel(channels);
            JacJni.getInstance().addDevice(one, "admin", "", channels, one, new ResponseExtendListener() {
                public void onStart() { }
                public String processOriginData(String data, boolean b) {
                    DeviceUtil.addDevice("test", device);
                    DeviceUtil.getDeviceList().get(DeviceUtil.getCount() - 1).setDevType(devType);
                    return data;
                }
                public void onSuccess(String data, boolean b) {
                    DeviceEvent event = new DeviceEvent(0);
                    event.setDeviceNo(one);
                    EventBus.getDefault().post(event);
                }
                public void onError(int code, String msg) { }
            });
            waitFor(() -> row(one) != null);
        }
        idle(300);
        // the lowest row of the list
        int[] at = new int[2];
        int lowest = -1;
        for (String one : guid.split(",")) {
            row(one).getLocationOnScreen(at);
            if (at[1] > lowest) {
                lowest = at[1];
                played = one;
            }
        }
        row(played).performClick();
        window = (guid.split(",").length - 1) * channels;
        host.settle();
        if (host.top() instanceof JVMainActivity) {
            host.step("tap:base_dialog_positive"); // mobile data warning
        }
        attach();
    }

    /** The live view that the app has just opened by itself, its windows' surfaces made. */
    public PlayHost(AppHost host) throws Exception {
        this.host = host;
        attach();
    }

    private void attach() throws Exception {
        waitFor(() -> host.top() instanceof JVPlayActivity);
        idle(300);
        surfaces();
    }

    /** Lets the app's worker threads (account stand-in, router) run until the condition holds (10 s at most). */
    void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle(50);
        }
    }

    /** Lets the app's worker threads (account stand-in, router) run for ms of real time. */
    public void idle(int ms) throws Exception {
        for (int i = 0; i < ms / 50; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        host.settle();
    }

    /** The phone's part: creates the surfaces of the shown video windows. */
    void surfaces() throws Exception {
        for (SurfaceView view : surfaceViews()) {
            AppHost.giveSurface(view);
        }
        idle(1000);
    }

    List<SurfaceView> surfaceViews() {
        List<SurfaceView> out = new ArrayList<>();
        walk(host.top().getWindow().getDecorView(), out, null);
        return out;
    }

    /** That window plays: its channel is connected and not paused, and no connecting or failure layer covers it. */
    boolean playing(int window) {
        PlayWindowManager manager = PlayWindowManager.getIntance(host.top());
        View parent = (View) manager.getView(window).getParent();
        return manager.getChannel(window).isConnected() && !manager.getChannel(window).isPaused()
                && !parent.findViewById(4360).isShown() && !parent.findViewById(4361).isShown();
    }

    static boolean dialogShows() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    /** The device list's row (card) that shows this device number. */
    View row(String guid) {
        List<View> cards = new ArrayList<>();
        find(host.top().getWindow().getDecorView(), host.top().getResources().getIdentifier("card_device", "id",
                host.top().getPackageName()), cards);
        for (View card : cards) {
            List<String> texts = new ArrayList<>();
            walk(card, null, texts);
            if (texts.contains(guid)) {
                return card;
            }
        }
        return null;
    }

    private static void find(View view, int id, List<View> out) {
        if (view.getId() == id) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    /** Video windows the user sees now (not the pager's neighbouring pages). */
    int windows() {
        int count = 0;
        for (SurfaceView view : surfaceViews()) {
            count += view.getGlobalVisibleRect(new android.graphics.Rect()) ? 1 : 0;
        }
        return count;
    }

    String texts() {
        List<String> out = new ArrayList<>();
        walk(host.top().getWindow().getDecorView(), null, out);
        return out.toString();
    }

    private static void walk(View view, List<SurfaceView> surfaces, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (surfaces != null && view instanceof SurfaceView) {
            surfaces.add((SurfaceView) view);
        }
        if (texts != null && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                walk(((ViewGroup) view).getChildAt(i), surfaces, texts);
            }
        }
    }

    /** Taps item position of the grid or list with that id. */
    public void item(String id, int position) throws Exception {
        host.step("item:" + id + "=" + position);
        idle(300);
    }

    void tap(String id) throws Exception {
        host.find(id).performClick();
        host.settle();
        idle(300);
    }

    /** A finger on the video window: down, held for holdMs, up. */
    void touch(View window, int holdMs) throws Exception {
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowLooper.idleMainLooper(holdMs, TimeUnit.MILLISECONDS);
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + holdMs, MotionEvent.ACTION_UP, 10, 10, 0));
        host.settle();
    }
}
