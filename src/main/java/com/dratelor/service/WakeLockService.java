/*
 * Holds a partial wake lock for the whole life of the service: onCreate goes foreground on API 26
 * and above, then acquires the lock, and onDestroy releases it. START_STICKY asks the system to
 * recreate the service after it is killed, and the new onCreate acquires a fresh lock.
 */
package com.dratelor.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.draneto.CloudSee.customer.R;

/**
 * 推送在线期间持有 CPU 唤醒锁，保证推送连接不因休眠断开
 */
public class WakeLockService extends Service {

    private static final String CHANNEL_ID = "wake_lock";
    private static final int NOTIFY_ID = 1001;

    private PowerManager.WakeLock mWakeLock;

    @Override
    public void onCreate() {
        super.onCreate();
        // API 26 起由 startForegroundService 启动，须尽快转为前台服务
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN));
            startForeground(NOTIFY_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.stat_notify_sync)
                    .setContentTitle(getString(R.string.app_name))
                    .build());
        }
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A partial lock keeps the CPU running while the screen may turn off; it is acquired with
        // no timeout, so only onDestroy ends it.
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "CloudSEE:push");
        mWakeLock.acquire();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // The isHeld guard avoids the exception that release throws on a lock that isn't held.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
