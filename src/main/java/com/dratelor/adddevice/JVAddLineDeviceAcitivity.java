/*
 * Takes the device number passed as the "gid" extra and shows it read-only. On confirm it builds a
 * Device from that number with the entered user and password and a channel count of four. It then
 * passes the device to DeviceAddHelper.addDevice, which validates it and closes this screen on
 * success. The QR scan and AP quick-setting screens both start it this way.
 */
package com.dratelor.adddevice;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.draneto.CloudSee.customer.R;
import com.dratelor.base.BaseActivity;
import com.dratelor.bean.Device;
import com.dratelor.person.consts.OEMConsts;

/**
 * 云视通号添加：号码由上一界面以 "gid" 传入，这里输入用户名和密码后添加。
 */
public class JVAddLineDeviceAcitivity extends BaseActivity {
    private final String TAG = "JVAddLineDeviceAcitivity";
    /* 号码添加时不知道通道数，与局域网搜索一致默认 4 路 */
    private final int DEFAULT_CHANNEL_COUNT = 4;

    @BindView(R.id.tv_gid)
    TextView mGid;
    @BindView(R.id.et_user)
    EditText mUser;
    @BindView(R.id.et_pwd)
    EditText mPwd;

    private String gid;

    @Override
    protected void initSettings() {
        // A missing extra leaves gid null, which then becomes both the shown number and the device
        // guid.
        gid = getIntent().getStringExtra("gid");
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_add_line_device);
        ButterKnife.bind(this);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.adddev_line_title, this);
        mGid.setText(gid);
        mUser.setText(OEMConsts.OEM_DEVICE_ADD_USER);
    }

    @OnClick(R.id.btn_sure)
    public void doClick(View v) {
        String user = mUser.getText().toString().trim();
        // Only the user name is trimmed; the password is kept as typed.
        String pwd = mPwd.getText().toString();
        Device device = new Device();
        device.setGuid(gid);
        device.setNickname(gid);
        device.setUser(user);
        device.setPwd(pwd);
        device.setChannel(DEFAULT_CHANNEL_COUNT);
        DeviceAddHelper.addDevice(this, TAG, device);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {
            finish();
        }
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
