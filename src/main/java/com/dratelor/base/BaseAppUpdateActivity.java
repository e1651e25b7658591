package com.dratelor.base;

import android.content.DialogInterface;
import android.content.Intent;

import com.draneto.CloudSee.common.R;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.login.JVLoginActivity;
import com.dratelor.request.JacJni;

/**
 * 主界面的基类：应用更新检查、注销登录、被顶号处理
 */
public abstract class BaseAppUpdateActivity extends BaseActivity {

    private CustomDialog mCombatKickDialog;

    /**
     * 检查应用更新。本版本没有更新服务，静默检查（showResult 为 false）不提示，
     * 否则提示已是最新版本
     */
    protected void checkAppUpdate(boolean showResult) {
        if (showResult) {
            ToastUtil.show(this, R.string.base_app_is_latest);
        }
    }

    /**
     * 注销账号，回到登录界面并关闭主界面
     */
    protected void doLogout() {
        JacJni.getInstance().logout();
        Intent intent = new Intent(this, JVLoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 账号在别处登录：提示后注销。可能从后台线程调用
     */
    @Override
    public void handleCombatKick() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || (mCombatKickDialog != null && mCombatKickDialog.isShowing())) {
                    return;
                }
                mCombatKickDialog = new CustomDialog.Builder(BaseAppUpdateActivity.this)
                        .setMessage(R.string.base_combat_kick)
                        .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                doLogout();
                            }
                        }).create();
                mCombatKickDialog.setCancelable(false);
                mCombatKickDialog.show();
            }
        });
    }
}
