package com.dratelor.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratelor.AppHost;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseExtendListener;
import com.dratelor.request.ResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Steps the device-list and channel tests share. */
final class Screen {

    private Screen() {
    }

    /** Settles until the condition holds (at most 5 s), so the account server's worker thread can answer. */
    static void until(AppHost host, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !holds(condition); i++) {
            Thread.sleep(20);
            host.settle();
        }
        if (!condition.call()) {
            throw new AssertionError("timed out on " + host.top().getClass().getSimpleName() + " " + texts(host));
        }
    }

    private static boolean holds(Callable<Boolean> condition) {
        try {
            return condition.call();
        } catch (Exception e) {
            return false;
        }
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
        until(host, () -> left[0] == 0);
        host.step("wait:3100");
        until(host, () -> host.top() instanceof JVMainActivity && texts(host).contains("Add device"));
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

    /** The texts shown in the dialog on top, else in the foreground activity. */
    static List<String> texts(AppHost host) {
        List<String> out = new ArrayList<>();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        collect(dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                : host.top().getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
