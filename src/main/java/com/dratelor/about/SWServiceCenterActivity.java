/*
 * Service-center contact screen: tapping the mail, about_qq or ll_phone view copies the matching
 * text to the clipboard. Tapping the number text itself opens a confirm dialog whose positive
 * button places a call. On API 23 and above without CALL_PHONE, the call waits on a runtime
 * request with code 17, and onRequestPermissionsResult starts it once granted. Views are injected
 * by ButterKnife after the layout is set.
 */
package com.dratelor.about;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.draneto.CloudSee.customer.R;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.base.view.TopBarLayout;

public class SWServiceCenterActivity extends BaseActivity {

    public static final String TAG = "SWServiceCenterActivity";
    /**
     * These fields are package-private because the binding class assigns them directly.
     */
    @BindView(R.id.about_mail)
    TextView tv_about_mail;
    @BindView(R.id.about_qq)
    TextView tv_about_qq;
    @BindView(R.id.ll_phone)
    LinearLayout ll_phone;
    @BindView(R.id.tv_phone)
    TextView tv_phone;

    /**
     * Built on the first tap and reused for later ones.
     */
    private CustomDialog mCallDialog;

    TopBarLayout topBarLayout;

    @Override
    protected void initSettings() {

    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_about_service_center);
        // Must follow setContentView, because binding searches the inflated layout and throws if a
        // view is absent.
        ButterKnife.bind(this);
        topBarLayout = getTopBarView();
        if (null != topBarLayout) {
            topBarLayout.setTopBar(R.drawable.selector_back_icon, -1,
                    R.string.about_base_service_center, this);
        }
        // The row and the number text get different actions: the row copies the number, and the
        // text opens the call dialog.
        ll_phone.setOnClickListener(this);
        tv_phone.setOnClickListener(this);
        tv_about_mail.setOnClickListener(this);
        tv_about_qq.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.tv_phone:
                showCallDialog();
                break;
            case R.id.about_mail:
                //复制文本内容到剪贴板
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cmb.setText(tv_about_mail.getText());
                ToastUtil.show(SWServiceCenterActivity.this, getString(R.string.service_center_copy));
                break;
            case R.id.about_qq:
                //复制文本内容到剪贴板
                ClipboardManager qqcmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                qqcmb.setText(tv_about_qq.getText());
                ToastUtil.show(SWServiceCenterActivity.this, getString(R.string.service_center_copy));
                break;
            case R.id.ll_phone:
                //复制文本内容到剪贴板
                ClipboardManager phonecmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                phonecmb.setText(tv_phone.getText());
                ToastUtil.show(SWServiceCenterActivity.this, getString(R.string.service_center_copy));
                break;
        }
    }

    /**
     * 显示拨打电话对话框
     */
    private void showCallDialog() {
        // Lazy creation keeps a single dialog, and the isShowing check below stops a second tap
        // from calling show again.
        if (mCallDialog == null) {
            mCallDialog = new CustomDialog.Builder(SWServiceCenterActivity.this)
                    .setMessage(R.string.service_center_phone)
                    .setNegativeButton(R.string.user_logout_cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                    dialog.dismiss();

                                }
                            })
                    .setPositiveButton(R.string.service_center_call,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                    // The dialog is dismissed first, so it is gone before a
                                    // permission prompt or the dialer appears.
                                    dialog.dismiss();

                                    if (ActivityCompat.checkSelfPermission(SWServiceCenterActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                        //在android6.0之后需要动态的获取权限，用户同意授权之后，才可以进行拨打电话

                                        if (Build.VERSION.SDK_INT >= 23) {
                                            // Code 17 must match the check in
                                            // onRequestPermissionsResult. No call is placed here;
                                            // it waits for the user's answer.
                                            int REQUEST_CODE_CONTACT = 17;
                                            String[] permissions = {Manifest.permission.CALL_PHONE};
                                            //请求拨打电话权限
                                            ActivityCompat.requestPermissions(SWServiceCenterActivity.this, permissions, REQUEST_CODE_CONTACT);
                                        } else {
                                            // Below API 23 permissions are granted at install, so
                                            // the call starts directly.
                                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tv_phone.getText().toString().trim()));

                                            startActivity(intent);
                                        }
                                    } else {
                                        // The number is trimmed before it forms the tel: URI, e.g.
                                        // " 400 " becomes "tel:400".
                                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tv_phone.getText().toString().trim()));
                                        startActivity(intent);
                                    }


                                }
                            }).create();

            // Tapping outside or pressing back closes the dialog without calling.
            mCallDialog.setCanceledOnTouchOutside(true);
            mCallDialog.setCancelable(true);
        }
        if (!mCallDialog.isShowing()) {
            mCallDialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the call request is handled. grantResults[0] answers the single CALL_PHONE entry
        // that was requested.
        if (requestCode == 17) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                //判断是否有拨打电话权限
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    // The permission is checked again just before ACTION_CALL. If it is not held,
                    // no call is made and nothing is shown.
                    return;
                }
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tv_phone.getText().toString().trim())));

            }
        }

    }

    @Override
    protected void freeMe() {

    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    protected void saveSettings() {

    }
}
