package com.dratelor.start;

import android.view.ViewGroup;

import com.dratelor.AppHost;
import com.dratelor.main.JVMainActivity;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseListener;

/** Steps the start-path tests share. */
final class Steps {

    private Steps() {
    }

    /** Signs in with the account server straight away (the first sign-in makes the account). */
    static void account(AppHost host, String user, String pwd) throws Exception {
        final boolean[] done = new boolean[1];
        JacJni.getInstance().login(user, pwd, new ResponseListener() {
            @Override
            public void onSuccess(String data, boolean b) {
                done[0] = true;
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
        host.until(() -> done[0]);
    }

    /** From the launcher through the sign-in screen to the main screen. */
    static void signIn(AppHost host, String user, String pwd) throws Exception {
        host.launch();
        host.step("wait:3100");
        host.step("type:login_user=" + user);
        host.step("type:login_pwd=" + pwd);
        host.step("tap:login_btn");
        host.until(() -> host.top() instanceof JVMainActivity);
    }

    /** Taps the tab indicator at that position in the main screen's tab bar. */
    static void tapTab(AppHost host, int index) throws Exception {
        ((ViewGroup) host.top().findViewById(android.R.id.tabs)).getChildAt(index).performClick();
        host.settle();
    }
}
