/*
 * Base for the play module's activities. It fixes the lifecycle order: onCreate hides the title,
 * registers this activity with PlayLibCallback, records the screen size and then calls
 * initSettings before initUi. onPause saves settings, and onDestroy closes the dialogs before
 * freeMe. Messages posted to the handler come back through onHandler. It also offers the device
 * password dialogs: their Save buttons fill the shared user and pwd fields, requestResetPwd
 * records connectIndex and sends the new password to the device, and saveEdit stores all three
 * with the device entry.
 */
package com.dratelor.play.base;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.draneto.CloudSee.play.R;
import com.dratelor.Jni;
import com.dratelor.base.play.IHandlerLikeNotify;
import com.dratelor.base.play.IHandlerNotify;
import com.dratelor.base.play.PlayLibCallback;
import com.dratelor.base.ui.RootActivity;
import com.dratelor.base.utils.SuperFileUtils;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.play.bean.Device;
import com.dratelor.play.modularization.AppBridgeUtil;
import com.dratelor.play.tools.PlayUtil;
import com.dratelor.play.tools.RegularUtil;
import com.dratelor.play.view.AlarmDialog;
import com.tencent.stat.StatService;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * 基类，所有Activity的基类
 */
public abstract class BaseActivity extends RootActivity implements IHandlerNotify, IHandlerLikeNotify, View.OnClickListener {

    /**
     * The Handler is created while the activity is being constructed, so it is bound to that
     * thread's looper. Each message it handles is passed to onHandler.
     */
    protected MyHandler handler = new MyHandler(this);
    /**
     * Always this activity. MyHandler calls onHandler through this field.
     */
    private IHandlerNotify mHandlerNotify = this;

    private AlarmDialog mAlarmDialog;
    /**
     * Only requestResetPwd sets this, and saveEdit reads it. It stays 0 until a reset has been
     * requested.
     */
    private int connectIndex;

    protected CustomDialog mAccountModifyDialog;

    public int mScreenWidth;
    public int mScreenHeight;
    /**
     * Both dialogs write user and pwd when Save is pressed, before validation. They keep the last
     * text entered even when it was rejected.
     */
    private String user;
    private String pwd;

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        // Registering on both create and resume makes the activity that most recently came forward
        // the current notifier.
        PlayLibCallback.getInstance().setCurrentNotifyer(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
        // Runs on every pause, so subclasses persist their state before the activity can be
        // stopped or killed.
        saveSettings();
    }

    protected abstract void initUi();

    protected abstract void saveSettings();

    protected abstract void initSettings();

    protected abstract void freeMe();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A window feature must be requested before any content view is set. That is why this
        // comes before initUi.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        PlayLibCallback.getInstance().setCurrentNotifyer(this);

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;

        // Settings load before the UI is built, so initUi can read them.
        initSettings();
        initUi();
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed before freeMe and super.onDestroy, so no dialog window outlives
        // its activity.
        dismissDialog();
        destroyAlertDialog();
        closeAccountModifyDialog();
        freeMe();
        super.onDestroy();
    }

    /**
     * Both callbacks are no-ops by default. Subclasses override the ones they need.
     */
    public void onNotify(int what, int arg1, int arg2, Object obj) {}
    public void onHandler(int what, int arg1, int arg2, Object obj) {}

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void createAlertDialog(String msg) {
        // A finishing activity never opens the dialog. isDestroyed exists only from API 17, so
        // below that isFinishing is the only guard.
        if (isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && this.isDestroyed()) {

        } else {
            // Each call makes a new dialog and replaces the reference. toggleAlarmDialog only
            // reaches this when no dialog is showing.
            mAlarmDialog = new AlarmDialog(this);
            mAlarmDialog.pop(msg);
        }
    }

    private void destroyAlertDialog() {
        if (mAlarmDialog != null) {
            if (mAlarmDialog.isShowing()) {
                mAlarmDialog.dismiss();
            }
            // Clearing the reference makes the next show create a fresh dialog.
            mAlarmDialog = null;
        }
    }

    @Override
    protected void jumpWebPage(HashMap<String, String>  mMap) {
        AppBridgeUtil.jumpWebPage(this, mMap);
    }

    @Override
    protected void toggleAlarmDialog(boolean isShow, String msg) {
        if (isShow) {
            // If a dialog is already visible, its text is updated in place rather than stacking a
            // second dialog.
            if (mAlarmDialog != null && mAlarmDialog.isShowing()) {
                mAlarmDialog.updateMsg(msg);
            } else {
                createAlertDialog(msg);
            }
        } else {
            destroyAlertDialog();
        }
    }

    @Override
    public void handleCombatKick() {
        AppBridgeUtil.handleCombatKick(this);
    }

    public void fullScreen(boolean enable) {
        if (enable) {
            // Enabling sets FLAG_FULLSCREEN through the window attributes and adds
            // FLAG_LAYOUT_NO_LIMITS so the layout may extend past the screen decorations.
            // Disabling clears both flags.
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * 检查SD卡状态
     */
    public boolean hasSDCard(int needSize, boolean withToast) {
        // Returns true only when external storage is mounted and the free size is at least
        // needSize, in the units SuperFileUtils.getSDFreeSize uses. For example, needSize 0 on a
        // mounted card passes. On failure, a toast names the cause when withToast is set.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (withToast) {
                ToastUtil.show(BaseActivity.this, R.string.sdcard_out_memery);
            }
        } else {
            if (SuperFileUtils.getSDFreeSize() < needSize) {
                if (withToast) {
                    ToastUtil.show(BaseActivity.this, R.string.sdcard_notenough);
                }
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * The handler is static and holds only a weak reference, so pending messages do not keep a
     * destroyed activity alive. Once the activity is collected, its messages are dropped.
     */
    public static class MyHandler extends Handler {

        private final WeakReference<BaseActivity> mWeakReference;

        public MyHandler(BaseActivity activity) {
            this.mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseActivity activity = this.mWeakReference.get();
            if (activity != null) {
                activity.mHandlerNotify.onHandler(msg.what, msg.arg1, msg.arg2, msg.obj);
            }
        }
    }
    /**
     * Lets the user set a new password for the fixed "admin" account. The connectIndex parameter
     * shadows the field, and the context parameter is used only for toasts.
     */
    public void setDevUserPwd(final Context context, int connectIndex, final String description, final boolean isIPC) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(
                R.layout.dialog_devset_system_resetpwd, null);

        final EditText etUser = (EditText) layout.findViewById(R.id.devset_system_resetpwd_user);
        final EditText etPwd = (EditText) layout.findViewById(R.id.devset_system_resetpwd_pwd);
        final CheckBox checkBoxEye = (CheckBox)layout.findViewById(R.id.devset_resetpwd_eye);

        // The username is fixed and cannot be edited, matching the "admin" that requestResetPwd
        // writes into the payload.
        etUser.setText("admin");
        etUser.setFocusable(false);
        etUser.setClickable(false);
        etPwd.requestFocus();
        // The eye box switches between plain and masked input. The cursor is moved back to the end
        // after each switch.
        checkBoxEye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                etPwd.setSelection(etPwd.getText().length());
            }
        });
        builder.setTitle(getString(R.string.devset_reset_userpwd))
                .setContentView(layout).setMessage(null)
                .setPositiveButton(getString(R.string.save),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                user = etUser.getText().toString();
                                pwd = etPwd.getText().toString();
                                if(!RegularUtil.checkDeviceUsername(user)){
                                    ToastUtil.show(context, getString(R.string.device_user_format_error));
                                    // Returning before dismiss keeps the dialog open so the user
                                    // can correct the field.
                                    return;
                                }
                                if(!RegularUtil.checkAddDevPwd(pwd)){
                                    ToastUtil.show(context, getString(R.string.device_pass_format_error));
                                    return;
                                }
                                // Sends the request first, and only then dismisses the dialog.
                                requestResetPwd(connectIndex,pwd,description,isIPC);
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
    }

    /**
     * Unlike the reset dialog, both fields are prefilled and the username is editable. The dialog
     * is kept in mAccountModifyDialog so closeAccountModifyDialog and onDestroy can close it.
     */
    public void showAccountModifyDialog(Context context, int deviceIndex, String userResetPwd, String passWordResetPwd) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(
                R.layout.dialog_devset_system_resetpwd, null);

        final EditText etUser = (EditText) layout.findViewById(R.id.devset_system_resetpwd_user);
        final EditText etPwd = (EditText) layout.findViewById(R.id.devset_system_resetpwd_pwd);
        final CheckBox checkBoxEye = (CheckBox)layout.findViewById(R.id.devset_resetpwd_eye);

        etUser.setText(userResetPwd);
        etPwd.setText(passWordResetPwd);
        etUser.setFocusable(true);
        etUser.setClickable(true);
        etPwd.requestFocus();
        checkBoxEye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                etPwd.setSelection(etPwd.getText().length());
            }
        });
        mAccountModifyDialog = builder
                .setTitle(getString(R.string.usercenter_main_resetpwd))
                .setContentView(layout).setMessage(null)
                .setPositiveButton(getString(R.string.save),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                user = etUser.getText().toString();
                                pwd = etPwd.getText().toString();
                                if(!RegularUtil.checkDeviceUsername(user)){
                                    ToastUtil.show(context, getString(R.string.device_user_format_error));
                                    return;
                                }
                                if(!RegularUtil.checkAddDevPwd(pwd)){
                                    ToastUtil.show(context, getString(R.string.device_pass_format_error));
                                    return;
                                }
                                // saveEdit passes connectIndex, which only requestResetPwd sets;
                                // the live view reconnects its selected window itself (4363).
                                saveEdit(deviceIndex);
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
        mAccountModifyDialog.show();
    }

    /**关闭 ="账号密码"修改dialog**/
    public void closeAccountModifyDialog() {
        // Can be called when no dialog exists. Clearing the reference makes repeated calls do
        // nothing.
        if (mAccountModifyDialog != null) {
            if (mAccountModifyDialog.isShowing()) {
                mAccountModifyDialog.dismiss();
            }
            mAccountModifyDialog = null;
        }
    }

    private void requestResetPwd(int index, String pwd,String description,boolean isIPC) {
        // Stored so a later saveEdit passes the same connection index.
        connectIndex = index;
        if (description == null) {
            description = "";
        }
        // 72字节：用户名@0，密码@20，描述(GBK)@40
        byte[] extra = new byte[72];
        // The username and password use the platform default charset, while the description uses
        // GBK. Bytes not copied stay zero.
        byte[] userTemp = "admin".getBytes();
        byte[] pwdTemp = pwd.getBytes();
        byte[] deviceTemp = new byte[0];
        try {
            // If GBK were unavailable, deviceTemp would stay empty and the description slot would
            // remain all zeros.
            deviceTemp = description.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The dialog's check keeps the password within its 20 bytes; the device's description is
        // cut to its 32-byte slot. Example: "cam" fills bytes 40 to 42.
        System.arraycopy(userTemp, 0, extra, 0, userTemp.length);
        System.arraycopy(pwdTemp, 0, extra, 20, pwdTemp.length);
        // Capping at 32 ends the copy at 40 + 32 = 72, the array length. A 50-byte description
        // keeps only its first 32 bytes.
        System.arraycopy(deviceTemp, 0, extra, 40, Math.min(deviceTemp.length, 32));
        // IPC devices get the 72-byte binary block. Other devices get a semicolon-separated text
        // command instead.
        if(isIPC){
            Jni.sendSuperBytes(connectIndex, PlayUtil.TYPE_TEXT_DATA, true, 4, 6, 4, 0, 0,
                    extra, extra.length);
        }else{
            String name = "admin";
            if (name == null || pwd == null) {
                return;
            }
            // For pwd "abc", this builds "UserName=admin;pwd=abc;1111122222".
            String sendString = "UserName=" + name + ";pwd=" + pwd + ";1111122222";
            byte[] sendBytes = sendString.getBytes();
            // The return value of sendSuperBytes is logged together with the connection index.
            Log.e("111111111*********", "NVR修改，res="
                    + Jni.sendSuperBytes(connectIndex, PlayUtil.TYPE_TEXT_DATA, true, 4, 6, 0, 0, 0,
                    sendBytes, sendBytes.length)
                    + ";index = " + connectIndex);
        }
    }

    public void saveEdit(int deviceIndex) {
        List<Device>  deviceList = AppBridgeUtil.getDeviceList(this);
        // Does nothing when the list is null or too short for deviceIndex. Otherwise it stores the
        // user and pwd from the last Save click, along with connectIndex.
        if(null!= deviceList && deviceList.size()> deviceIndex) {
            Device device  =  deviceList.get(deviceIndex);
            AppBridgeUtil.modifyDeviceUserPwd(this, device, user, pwd,connectIndex);//保存对象
        }
    }

    /**
     * Denied permissions are ignored here. Subclasses may override this.
     */
    @Override
    public void onWorksWhenPermissionsDenied(String permission, List<String> neverAskAgainPermission) {

    }


    /**
     * Shows the support number in a confirmation dialog.
     */
    public void makeCall(){
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(getString(R.string.about_base_call))
                .setMessage("4000000000").setPositiveButton(getString(R.string.sure),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The call is placed only if CALL_PHONE is already granted. Nothing
                        // requests the permission here, so without it Sure just closes the dialog.
                        if (ActivityCompat.checkSelfPermission(BaseActivity.this, Manifest.permission.CALL_PHONE)
                                == PackageManager.PERMISSION_GRANTED) {
                            Intent mIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                                    + "4000000000"));
                            startActivity(mIntent);
                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }
}
