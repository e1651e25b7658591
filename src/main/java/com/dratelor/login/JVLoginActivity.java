/*
 * Login screen: checks the typed account and password, calls JacJni.login behind a dialog, and on
 * success saves the account and opens the main screen. The guest button, unless
 * OEMConsts.BOOLEAN_HIDDEN_GUEST hides it, goes through enterAsVisitor, which JVLoginGuideActivity
 * also calls. Both buttons route their clicks to this activity's onClick, registered in initUi.
 */
package com.dratelor.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.draneto.CloudSee.customer.R;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.commons.AccountUtils;
import com.dratelor.main.JVMainActivity;
import com.dratelor.person.consts.OEMConsts;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseListener;

/**
 * 登录界面：账号密码登录，允许访客时也可以游客身份进入
 */
public class JVLoginActivity extends BaseActivity {

    @BindView(R.id.login_user)
    EditText mUserEdit;
    @BindView(R.id.login_pwd)
    EditText mPwdEdit;
    @BindView(R.id.login_btn)
    Button mLoginBtn;
    @BindView(R.id.login_visitor)
    TextView mVisitorBtn;

    /**
     * 以游客身份进入主界面
     */
    static void enterAsVisitor(Activity activity) {
        // Marks the session as guest in shared preferences before the main screen starts.
        MySharedPreference.putBoolean("guest_login_state", true);
        Intent intent = new Intent(activity, JVMainActivity.class);
        intent.putExtra("isVisitor", true);
        activity.startActivity(intent);
        // Finishing the calling activity keeps it off the back stack, so Back from the main screen
        // does not return here.
        activity.finish();
    }

    @Override
    protected void initSettings() {
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // Pre-fills the account last stored under UserName by a successful login.
        mUserEdit.setText(MySharedPreference.getString("UserName"));
        mLoginBtn.setOnClickListener(this);
        // When guests are hidden the button gets no click listener, so the visitor branch in
        // onClick is never reached.
        if (OEMConsts.BOOLEAN_HIDDEN_GUEST) {
            mVisitorBtn.setVisibility(View.GONE);
        } else {
            mVisitorBtn.setOnClickListener(this);
        }
    }

    @Override
    protected int getTitleLayout() {
        return -1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                doLogin();
                break;
            case R.id.login_visitor:
                enterAsVisitor(this);
                break;
            default:
                break;
        }
    }

    private void doLogin() {
        // Only the account is trimmed; the password is sent exactly as typed, spaces included.
        final String user = mUserEdit.getText().toString().trim();
        String pwd = mPwdEdit.getText().toString();
        if (TextUtils.isEmpty(user)) {
            ToastUtil.show(this, R.string.login_account_empty);
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.show(this, R.string.login_password_empty);
            return;
        }

        // The dialog goes up before the request and is dismissed in both callbacks, success and
        // error alike.
        createDialog(R.string.login_signing_in, false);
        JacJni.getInstance().login(user, pwd, new ResponseListener() {
            @Override
            public void onSuccess(String data, boolean b) {
                dismissDialog();
                // The same account is stored under two keys, UserName and user_name.
                MySharedPreference.putString("UserName", user);
                MySharedPreference.putString("user_name", user);
                AccountUtils.getInstance().init();
                // 设备列表文件按账号 ID 分目录保存
                MySharedPreference.putString("LAST_LOGIN_USER_ID", AccountUtils.getInstance().getNewUserId());
                startActivity(new Intent(JVLoginActivity.this, JVMainActivity.class));
                // The login screen finishes so Back from the main screen does not return to it.
                finish();
            }

            @Override
            public void onError(int code, String msg) {
                dismissDialog();
                // The error message from the request is shown as is, and the typed fields stay so
                // the user can retry.
                ToastUtil.show(JVLoginActivity.this, msg);
            }
        });
    }

    @Override
    protected void saveSettings() {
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
}
