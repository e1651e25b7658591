/*
 * Adds three account-level actions to main screens. An update check compares the server version
 * with the installed one and offers a download link. Logout restarts at the login screen in a
 * fresh task. A forced-logout dialog handles a kicked session and ends in doLogout.
 */
package com.dratelor.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.draneto.CloudSee.common.R;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.commons.CommonUtil;
import com.dratelor.login.JVLoginActivity;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseListener;

/**
 * 主界面的基类：应用更新检查、注销登录、被顶号处理
 */
public abstract class BaseAppUpdateActivity extends BaseActivity {

    /**
     * Kept so that repeated kick notices reuse the visible dialog instead of stacking new ones.
     */
    private CustomDialog mCombatKickDialog;

    /**
     * 检查应用更新：服务器上的版本比当前版本新时提示下载（打开下载地址），
     * 否则只在 showResult 为 true 时提示已是最新版本
     */
    protected void checkAppUpdate(final boolean showResult) {
        final String current = CommonUtil.getVersionName();
        JacJni.getInstance().getAppUpdateInfo(current, new ResponseListener() {
            @Override
            public void onSuccess(String data, boolean isFromCache) {
                // The reply is expected to be a JSON object with "version" and "url" keys; url is
                // read only when the user taps download.
                final JSONObject latest = JSON.parseObject(data);
                if (!isNewer(latest.getString("version"), current)) {
                    if (showResult) {
                        ToastUtil.show(BaseAppUpdateActivity.this, R.string.base_app_is_latest);
                    }
                    return;
                }
                new CustomDialog.Builder(BaseAppUpdateActivity.this)
                        .setMessage(getString(R.string.devset_update_new, latest.getString("version")))
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.dialog_download, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(latest.getString("url"))));
                            }
                        }).create().show();
            }

            @Override
            public void onError(int code, String msg) {
                if (showResult) {
                    ToastUtil.show(BaseAppUpdateActivity.this, msg);
                }
            }
        });
    }

    /**
     * 版本号按点分的数字逐段比较，如 1.10 比 1.9 新
     */
    private static boolean isNewer(String version, String current) {
        // split takes a regex, so the dot is escaped; "1.10" gives ["1", "10"].
        String[] a = version.split("\\.");
        String[] b = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // Missing segments count as 0. Comparing "1.10" with "1.9", segment 0 gives 0 and
            // segment 1 gives 10 - 9 = 1, so the result is true. "2.0" against "2" never differs
            // and returns false.
            int diff = (i < a.length ? Integer.parseInt(a[i]) : 0) - (i < b.length ? Integer.parseInt(b[i]) : 0);
            if (diff != 0) {
                return diff > 0;
            }
        }
        return false;
    }

    /**
     * 注销账号，回到登录界面：登录界面在清空的新任务中打开，已注销账号的界面（实时画面、主界面）都关闭
     */
    protected void doLogout() {
        JacJni.getInstance().logout();
        Intent intent = new Intent(this, JVLoginActivity.class);
        // CLEAR_TASK together with NEW_TASK finishes every activity in the existing task, so no
        // logged-in screen stays under the login screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * 账号在别处登录：提示后注销。可能从后台线程调用
     */
    @Override
    public void handleCombatKick() {
        // Dialogs must be built on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips when the screen is closing or a kick dialog is already up, so a burst of
                // notices shows only one dialog.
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
                // Not cancelable, so back cannot dismiss it; the only way out is the button that
                // logs out.
                mCombatKickDialog.setCancelable(false);
                mCombatKickDialog.show();
            }
        });
    }
}
