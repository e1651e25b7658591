/*
 * Shows text sent in the intent extra "msg" in a floating overlay pinned to the top of the screen.
 * onCreate makes the service foreground on API 26 and above and fetches the WindowManager. Each
 * onStartCommand passes its message to showMsg, which builds the overlay TextView once and
 * afterwards only updates its text. onDestroy removes the overlay.
 */
package com.dratelor.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.draneto.CloudSee.customer.R;

/**
 * 连接自动测试的悬浮窗：把主界面传来的测试信息（extra "msg"）显示在屏幕上方
 */
public class JVAutotestService extends Service {

    private static final String CHANNEL_ID = "autotest";
    private static final int NOTIFY_ID = 1002;

    private WindowManager mWindowManager;
    private TextView mFloatText;

    @Override
    public void onCreate() {
        super.onCreate();
        // From API 26 a notification channel must exist before posting to it, so it is created
        // before startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN));
            startForeground(NOTIFY_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.stat_notify_sync)
                    .setContentTitle(getString(R.string.app_name))
                    .build());
        }
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or one without the extra, is ignored.
        String msg = intent == null ? null : intent.getStringExtra("msg");
        if (msg != null) {
            showMsg(msg);
        }
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service for
        // this command.
        return START_NOT_STICKY;
    }

    private void showMsg(String msg) {
        // When permission is missing, mFloatText stays null, so the next message checks the
        // permission again.
        if (mFloatText == null) {
            // 没有悬浮窗权限时不显示
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                return;
            }
            mFloatText = new TextView(this);
            mFloatText.setTextColor(Color.WHITE);
            mFloatText.setBackgroundColor(0x99000000);
            // From API 26, overlays must use TYPE_APPLICATION_OVERLAY instead of TYPE_PHONE; the
            // not-focusable and not-touchable flags let input pass through to the app underneath.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP;
            mWindowManager.addView(mFloatText, params);
        }
        mFloatText.setText(msg);
    }

    @Override
    public void onDestroy() {
        if (mFloatText != null) {
            // Removing the view on destroy keeps the overlay window from outliving the service.
            mWindowManager.removeView(mFloatText);
            mFloatText = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
