/*
 * Lets a fragment take over play-library callbacks only while it is both resumed and visible,
 * which matters when several fragments sit side by side in a pager. Handler messages are forwarded
 * to onHandler. Debug messages are logged and, when the switch is on, also shown as a toast on the
 * handler's thread.
 */
package com.dratelor.base;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.dratelor.base.play.IHandlerLikeNotify;
import com.dratelor.base.play.IHandlerNotify;
import com.dratelor.base.play.PlayLibCallback;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.base.utils.ToastUtil;

import java.lang.ref.WeakReference;

/**
 * Fragment基类：恢复且对用户可见时成为播放库回调的接收者；mHandler 的消息转给 onHandler
 */
public abstract class BaseFragment extends Fragment implements IHandlerNotify, IHandlerLikeNotify {

    /**
     * Set in onAttach; null until then.
     */
    protected Activity mActivity;

    protected MyHandler mHandler = new MyHandler(this);

    @Override
    public abstract void onNotify(int what, int arg1, int arg2, Object obj);

    @Override
    public abstract void onHandler(int what, int arg1, int arg2, Object obj);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity.
        mActivity = (Activity) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            PlayLibCallback.getInstance().setCurrentNotifyer(this);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Together with onResume this covers both orders: whichever of visibility or resume comes
        // second does the registration.
        if (isVisibleToUser && isResumed()) {
            PlayLibCallback.getInstance().setCurrentNotifyer(this);
        }
    }

    /**
     * 调试信息：写日志，打开调试开关（LITTLE）时同时提示。可在后台线程调用
     */
    protected void showDebugMsg(final String msg) {
        MyLog.v(getClass().getSimpleName(), msg);
        if (MySharedPreference.getBoolean("LITTLE")) {
            // Posting through mHandler moves the toast onto the thread that built the fragment,
            // since callers may be on a background thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // mActivity is null if the fragment was never attached.
                    if (mActivity != null) {
                        ToastUtil.show(mActivity, msg);
                    }
                }
            });
        }
    }

    public static class MyHandler extends Handler {

        private final WeakReference<BaseFragment> mWeakReference;

        public MyHandler(BaseFragment fragment) {
            mWeakReference = new WeakReference<BaseFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseFragment fragment = mWeakReference.get();
            if (fragment != null) {
                fragment.onHandler(msg.what, msg.arg1, msg.arg2, msg.obj);
            }
        }
    }
}
