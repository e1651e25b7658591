// Stand-in for the push client SDK: keeps the online state in memory, no network and no push is ever received.
package com.dratelor.request;

import android.content.Context;

public class JPushCliApp {

    private final Context mContext;
    private boolean mOnline;
    private String mAppName;
    private String mUser;

    public JPushCliApp(Context context) {
        mContext = context;
    }

    public void initSdkApp() {
        mOnline = false;
    }

    public void enableLog(int level, String logPath) {
        // 无本地推送日志
    }

    public void doOnline(String appName, String user) {
        mAppName = appName;
        mUser = user;
        mOnline = true;
    }

    public void doOffline() {
        mOnline = false;
    }
}
