/*
 * Lets device settings screens ignore other windows: subclasses set mIndex, and only callbacks
 * with that window in arg1 reach handler.
 */
package com.dratelor.play.devsettings;

import com.dratelor.play.base.BaseActivity;

/**
 * 设备设置界面的基类：设备回调转到 handler，在主线程的 onHandler 里处理
 */
public abstract class DevSettingsBaseActivity extends BaseActivity {

    /** 设备所在的播放窗口 */
    protected int mIndex;

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // 只处理本窗口设备的回调
        if (arg1 == mIndex) {
            handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
        }
    }
}
