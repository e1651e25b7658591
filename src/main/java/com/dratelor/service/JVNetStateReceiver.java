/*
 * On each broadcast, asks NetWorkUtil whether a network is connected and toasts the
 * error_code_1001 string only when none is; a restored connection shows nothing.
 */
package com.dratelor.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.draneto.CloudSee.customer.R;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.commons.NetWorkUtil;

/**
 * 网络状态变化监听（主界面动态注册），断网时提示
 */
public class JVNetStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!NetWorkUtil.isNetworkConnected()) {
            ToastUtil.show(context, R.string.error_code_1001);
        }
    }
}
