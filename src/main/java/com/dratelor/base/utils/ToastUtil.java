/*
 * Shows toasts of short or given length, moving to the main looper when called from another thread
 * so that Toast is created on the main thread.
 */
package com.dratelor.base.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示
 */
public class ToastUtil {

    public static void show(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    /** 可在任意线程调用：不在主线程时转到主线程显示 */
    public static void show(final Context context, final String text, final int duration) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Posts a fresh call to this method, which takes the direct branch once it runs on the
            // main thread. The context is held until that post runs.
            new Handler(Looper.getMainLooper()).post(() -> show(context, text, duration));
            return;
        }
        Toast.makeText(context, text, duration).show();
    }
}
