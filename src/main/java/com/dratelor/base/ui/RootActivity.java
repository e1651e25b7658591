/*
 * Base of every screen. It tracks each live activity in ActivityManager, wraps layouts with a
 * title bar, and shows one reusable wait dialog. It routes runtime-permission results through
 * EasyPermissions to onWorksWhenPermissionsDenied. While resumed it listens for push broadcasts: a
 * kick notice goes to handleCombatKick, and any other message opens the alarm dialog and posts
 * MsgEvent 0 with the device guid. Subclasses override the empty hooks.
 */
package com.dratelor.base.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.draneto.CloudSee.common.R;
import com.dratelor.base.bean.MsgEvent;
import com.dratelor.base.utils.ActivityManager;
import com.dratelor.base.utils.CommonPermissionUtils;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.request.JPushCliApp;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 所有Activity的根：标题栏、等待对话框、运行时权限结果、Activity记录、前台界面收到的推送消息，以及给各模块覆盖的钩子
 */
public abstract class RootActivity extends FragmentActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Created lazily on first use and then reused; the message view is looked up once along with
     * it.
     */
    private Dialog mWaitDialog;
    private TextView mWaitMessage;

    /**
     * 推送消息交给前台的界面：报警弹框并标记设备有新消息 (MsgEvent 0)，账号在别处登录时处理被顶号
     */
    private final BroadcastReceiver mPushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Kick notices skip the alarm handling entirely.
            if ("kick".equals(intent.getStringExtra("type"))) {
                handleCombatKick();
                return;
            }
            String msg = intent.getStringExtra("msg");
            toggleAlarmDialog(true, msg);
            MsgEvent event = new MsgEvent(0);
            // Expects msg to be JSON whose "parm" object holds "dguid"; that value becomes the
            // event's guid, so listeners know which device has a new alarm.
            event.setGuid(JSON.parseObject(msg).getJSONObject("parm").getString("dguid"));
            EventBus.getDefault().post(event);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removed again in onDestroy, so the manager holds only activities not yet destroyed.
        ActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on resume and removed on pause, so only the screen in front reacts to pushes.
        // The two calls must stay paired, because unregistering a receiver that is not registered
        // throws.
        registerReceiver(mPushReceiver, new IntentFilter(JPushCliApp.ACTION_PUSH));
    }

    @Override
    protected void onPause() {
        unregisterReceiver(mPushReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        ActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * 放在内容上方的标题栏布局，-1 表示不加标题栏。内容布局自己带 id 为 topbar 的标题栏时也不再加
     */
    protected int getTitleLayout() {
        return R.layout.base_title_layout;
    }

    @Override
    public void setContentView(int layoutResID) {
        int titleLayout = getTitleLayout();
        if (titleLayout == -1) {
            super.setContentView(layoutResID);
            return;
        }
        // Inflated without a parent, so the layout's root LayoutParams are not applied; the weight
        // params below replace them.
        View content = getLayoutInflater().inflate(layoutResID, null);
        if (content.findViewById(R.id.topbar) != null) {
            super.setContentView(content);
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        getLayoutInflater().inflate(titleLayout, root, true);
        // Height 0 with weight 1 gives the content all the space left below the title bar.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);
    }

    /**
     * 标题栏，没有时返回null
     */
    public TopBarLayout getTopBarView() {
        return (TopBarLayout) findViewById(R.id.topbar);
    }

    /**
     * 显示等待对话框，msg 为空时只显示进度圈
     */
    public void createDialog(String msg, boolean cancelable) {
        // Showing a dialog on a finishing activity can fail, so nothing is shown then.
        if (isFinishing()) {
            return;
        }
        if (mWaitDialog == null) {
            mWaitDialog = new Dialog(this);
            mWaitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mWaitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mWaitDialog.setContentView(R.layout.base_dialog_wait);
            mWaitDialog.setCanceledOnTouchOutside(false);
            mWaitMessage = (TextView) mWaitDialog.findViewById(R.id.base_wait_message);
        }
        mWaitMessage.setText(msg);
        mWaitMessage.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        mWaitDialog.setCancelable(cancelable);
        // A repeated call while the dialog is visible only updates the message and cancelability.
        if (!mWaitDialog.isShowing()) {
            mWaitDialog.show();
        }
    }

    public void createDialog(int msgResId, boolean cancelable) {
        createDialog(getString(msgResId), cancelable);
    }

    public void dismissDialog() {
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 分发给 onPermissionsGranted/onPermissionsDenied 和 @AfterPermissionGranted 方法
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Converts the denied permissions to display names before handing both to the hook.
        String names = CommonPermissionUtils.getInstance().getNameByPermissionArray(this,
                perms.toArray(new String[perms.size()]));
        onWorksWhenPermissionsDenied(names, perms);
    }

    /**
     * 有权限被拒绝
     *
     * @param permissionName    被拒绝权限的显示名称
     * @param deniedPermissions 被拒绝的权限
     */
    public void onWorksWhenPermissionsDenied(String permissionName, List<String> deniedPermissions) {
    }

    /**
     * 打开网页，由各模块覆盖
     */
    protected void jumpWebPage(HashMap<String, String> map) {
    }

    /**
     * 显示或关闭报警对话框，由各模块覆盖
     */
    protected void toggleAlarmDialog(boolean isShow, String msg) {
    }

    /**
     * 账号在别处登录（被顶号），由各模块覆盖
     */
    public void handleCombatKick() {
    }
}
