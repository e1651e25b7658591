/*
 * Gives every screen a fixed startup order: a window without a title, registration as the
 * play-library receiver, the screen size, then initSettings and initUi. Settings are saved on each
 * pause. On destroy, the wait dialog and the mobile-network dialog are closed before freeMe
 * releases subclass resources. Messages posted to handler come back as onHandler calls, while
 * play-library notifications arrive through onNotify.
 */
package com.dratelor.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;

import com.draneto.CloudSee.common.R;
import com.dratelor.base.play.IHandlerLikeNotify;
import com.dratelor.base.play.IHandlerNotify;
import com.dratelor.base.play.PlayLibCallback;
import com.dratelor.base.ui.RootActivity;
import com.dratelor.base.view.CustomDialog;

import java.lang.ref.WeakReference;

/**
 * 主模块所有Activity的基类。
 * onCreate 依次执行 initSettings、initUi；onPause 保存设置；onDestroy 关闭对话框后 freeMe
 */
public abstract class BaseActivity extends RootActivity implements IHandlerNotify, IHandlerLikeNotify, View.OnClickListener {

    /**
     * 弱引用当前Activity，消息转给 onHandler
     */
    protected MyHandler handler = new MyHandler(this);

    /**
     * Full display size in pixels, filled in onCreate before initSettings and initUi run, so both
     * may read it.
     */
    public int mScreenWidth;
    public int mScreenHeight;

    private CustomDialog mMobileNetDialog;

    protected abstract void initSettings();

    protected abstract void initUi();

    /**
     * 每次 onPause 时保存设置，默认什么也不做
     */
    protected void saveSettings() {
    }

    protected abstract void freeMe();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any content view is set, which is why it comes before initSettings and
        // initUi.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        PlayLibCallback.getInstance().setCurrentNotifyer(this);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;

        initSettings();
        initUi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering again on resume takes the play-library callbacks back from whichever screen
        // held them while this one was covered.
        PlayLibCallback.getInstance().setCurrentNotifyer(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        saveSettings();
    }

    @Override
    protected void onDestroy() {
        // Open dialogs must be closed before the window goes away, or Android reports a leaked
        // window.
        dismissDialog();
        if (mMobileNetDialog != null && mMobileNetDialog.isShowing()) {
            mMobileNetDialog.dismiss();
        }
        freeMe();
        super.onDestroy();
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
    }

    /**
     * 使用移动网络时提醒流量消耗，确认后回调 onPositive
     */
    public void showMobileNetDialog(final MobileNetDialogCallback callback) {
        // Each call builds a new dialog and overwrites the field, so onDestroy closes only the
        // most recent one.
        mMobileNetDialog = new CustomDialog.Builder(this)
                .setMessage(R.string.base_mobile_net_tip)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.base_mobile_net_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callback.onPositive();
                    }
                }).create();
        mMobileNetDialog.show();
    }

    public interface MobileNetDialogCallback {
        void onPositive();
    }

    /**
     * Holds the activity weakly so queued messages do not keep a destroyed screen in memory; once
     * the activity is collected, its messages are dropped.
     */
    public static class MyHandler extends Handler {

        private final WeakReference<BaseActivity> mWeakReference;

        public MyHandler(BaseActivity activity) {
            mWeakReference = new WeakReference<BaseActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseActivity activity = mWeakReference.get();
            if (activity != null) {
                activity.onHandler(msg.what, msg.arg1, msg.arg2, msg.obj);
            }
        }
    }
}
