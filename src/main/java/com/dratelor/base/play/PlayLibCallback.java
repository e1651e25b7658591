/*
 * A single shared relay: screens register themselves as the receiver, and the static onNotify
 * passes each notification to whoever registered last.
 */
package com.dratelor.base.play;

/**
 * 播放库回调的入口：把回调交给当前界面（最后一个恢复的Activity或可见的Fragment）
 */
public class PlayLibCallback {

    private static final PlayLibCallback sInstance = new PlayLibCallback();

    /**
     * volatile because it is written on the main thread and read on whichever thread calls
     * onNotify.
     */
    private volatile IHandlerLikeNotify mCurrentNotifyer;

    public static PlayLibCallback getInstance() {
        return sInstance;
    }

    public void setCurrentNotifyer(IHandlerLikeNotify notifyer) {
        mCurrentNotifyer = notifyer;
    }

    public IHandlerLikeNotify getCurrentNotifyer() {
        return mCurrentNotifyer;
    }

    /**
     * SDK的回调入口，没有当前界面时丢弃
     */
    public static void onNotify(int what, int arg1, int arg2, Object obj) {
        // Read once into a local, so a change between the null check and the call cannot cause a
        // null dereference.
        IHandlerLikeNotify notifyer = sInstance.mCurrentNotifyer;
        if (notifyer != null) {
            notifyer.onNotify(what, arg1, arg2, obj);
        }
    }
}
