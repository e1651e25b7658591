package com.dratelor.main;

import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draneto.CloudSee.customer.R;
import com.dratelor.AppHost;
import com.dratelor.bean.Device;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseExtendListener;
import com.dratelor.request.ResponseListener;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import butterknife.internal.DebouncingOnClickListener;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Steps the device-list and channel tests share. */
final class Screen {

    private Screen() {
    }

    /**
     * A fresh process: an earlier test's device list stays in memory; a phone would have started a new process.
     */
    static void reset() {
        DeviceUtil.releaseDeviceList();
        ReflectionHelpers.setStaticField(DeviceUtil.class, "mDevicesJsonFile", null);
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    /** Signed in as demo with these devices (channel count 1) bound on the server, from the launcher to the device list. */
    static void openDeviceList(AppHost host, String... guids) throws Exception {
        final int[] left = {1 + guids.length};
        JacJni.getInstance().login("demo", "secret", new ResponseListener() {
            @Override
            public void onSuccess(String data, boolean b) {
                left[0]--;
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
        for (String guid : guids) {
            JacJni.getInstance().addDevice(guid, "admin", "", 1, guid, done(left));
        }
        host.launch();
        host.until(() -> left[0] == 0);
        host.step("wait:3100");
        host.until(() -> host.top() instanceof JVMainActivity && host.texts().contains("Add device"));
        host.step("wait:500");
    }

    /** A guest whose earlier visit left these devices (channel count 1) in the local list, from the launcher to it. */
    static void openVisitorList(AppHost host, String... guids) throws Exception {
        MySharedPreference.putBoolean("is_visitor", true);
        for (String guid : guids) {
            Device device = new Device();
            device.setGuid(guid);
            device.setNickname(guid);
            device.setChannel(1);
            DeviceUtil.addDevice_visitor("test", device);
        }
        DeviceUtil.releaseDeviceList();
        host.launch();
        host.step("wait:3100");
        host.step("tap:login_visitor");
        host.until(() -> rows(host).contains(guids[guids.length - 1]));
    }

    static ResponseExtendListener done(final int[] left) {
        return new ResponseExtendListener() {
            @Override
            public void onStart() {
            }

            @Override
            public String processOriginData(String data, boolean b) {
                return data;
            }

            @Override
            public void onSuccess(String data, boolean b) {
                left[0]--;
            }

            @Override
            public void onError(int code, String msg) {
                left[0]--;
            }
        };
    }

    /** Connected to a Wi-Fi network. */
    static void joinWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The device list that shows (of the pager's pages, the one on screen). */
    static RecyclerView list(AppHost host) {
        List<View> found = new ArrayList<>();
        byId(host.top().getWindow().getDecorView(), R.id.recycler_view, found);
        for (View view : found) {
            if (view.isShown() && view.getGlobalVisibleRect(new Rect())) {
                return (RecyclerView) view;
            }
        }
        throw new IllegalStateException("no device list shows");
    }

    /** The view of the device row at that position among the rows. */
    static View row(AppHost host, int index) {
        RecyclerView list = list(host);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.device_name) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows.get(index);
    }

    /** Name, number and state of each device row that shows. */
    static List<String> rows(AppHost host) {
        List<String> out = new ArrayList<>();
        RecyclerView list = list(host);
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : new int[]{R.id.device_name, R.id.device_guid, R.id.device_state}) {
                View view = list.getChildAt(i).findViewById(id);
                if (view != null && view.isShown()) {
                    out.add(((TextView) view).getText().toString());
                }
            }
        }
        return out;
    }

    private static void byId(View view, int id, List<View> out) {
        if (view.getId() == id) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                byId(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    /** Taps the shown view with that id in the dialog on top, else in the foreground activity. */
    static void tap(AppHost host, int id) throws Exception {
        host.find(id).performClick();
        host.settle();
    }
}
