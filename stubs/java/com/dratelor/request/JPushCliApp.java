// Stand-in for the push client SDK: after doOnline it delivers, each at its time, the messages that the system
// property "cloudsee.push" names, as a broadcast within the app's package; alarms are also kept by the account stand-in.
package com.dratelor.request;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class JPushCliApp {

    /** 推送消息的广播: extra "type" 为 "alarm" (extra "msg" 为报警 JSON) 或 "kick" (账号在别处登录) */
    public static final String ACTION_PUSH = "com.dratelor.request.PUSH";

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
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

    /**
     * 上线后按系统属性 "cloudsee.push" 送出消息, 如 "alarm:A361:1:7@5,kick@40":
     * 上线 5 秒后设备 A361 通道 1 的报警 (类型 7), 40 秒后账号在别处登录
     */
    public void doOnline(String appName, String user) {
        mAppName = appName;
        mUser = user;
        mOnline = true;
        for (String item : System.getProperty("cloudsee.push", "").split(",")) {
            final String[] at = item.trim().split("@");
            if (at.length == 2) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        deliver(at[0].split(":"));
                    }
                }, Long.parseLong(at[1]) * 1000);
            }
        }
    }

    public void doOffline() {
        mOnline = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    private void deliver(String[] parts) {
        Intent intent = new Intent(ACTION_PUSH).setPackage(mContext.getPackageName()).putExtra("type", parts[0]);
        if ("alarm".equals(parts[0])) {
            String msg = "{\"parm\":{\"aguid\":\"" + UUID.randomUUID() + "\",\"dguid\":\"" + parts[1]
                    + "\",\"dcn\":" + parts[2] + ",\"atype\":" + parts[3] + ",\"amsg\":\"\"}}";
            JacJni.getInstance().saveAlarm(parts[1], msg);
            intent.putExtra("msg", msg);
        }
        mContext.sendBroadcast(intent);
    }
}
