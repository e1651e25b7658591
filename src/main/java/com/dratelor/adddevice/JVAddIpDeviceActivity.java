/*
 * Collects an address, port, user and password, then validates the address and port. It hands a
 * one-channel Device to DeviceAddHelper.addDevice, which performs the remaining checks and closes
 * this screen on success. The user field starts with OEMConsts.OEM_DEVICE_ADD_USER.
 */
package com.dratelor.adddevice;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.draneto.CloudSee.customer.R;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.bean.Device;
import com.dratelor.person.consts.OEMConsts;

/**
 * IP/域名添加：输入地址、端口、用户名和密码。
 */
public class JVAddIpDeviceActivity extends BaseActivity {
    private final String TAG = "JVAddIpDeviceActivity";

    @BindView(R.id.et_ip)
    EditText mIp;
    @BindView(R.id.et_port)
    EditText mPort;
    @BindView(R.id.et_user)
    EditText mUser;
    @BindView(R.id.et_pwd)
    EditText mPwd;

    @Override
    protected void initSettings() {
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_add_ip_device);
        ButterKnife.bind(this);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.adddev_ip_title, this);
        mUser.setText(OEMConsts.OEM_DEVICE_ADD_USER);
    }

    @OnClick(R.id.btn_sure)
    public void doClick(View v) {
        String ip = mIp.getText().toString().trim();
        String portStr = mPort.getText().toString().trim();
        String user = mUser.getText().toString().trim();
        // The password is not trimmed, so leading or trailing spaces are kept as typed.
        String pwd = mPwd.getText().toString();
        if (TextUtils.isEmpty(ip)) {
            ToastUtil.show(this, R.string.adddev_ip_empty);
            return;
        }
        int port;
        // An empty or non-numeric port becomes 0 here, so it fails the range check below with the
        // same port-error toast as an out-of-range value like 70000.
        try {
            port = Integer.parseInt(portStr);
        } catch (NumberFormatException e) {
            port = 0;
        }
        if (port <= 0 || port > 65535) {
            ToastUtil.show(this, R.string.adddev_port_error);
            return;
        }
        Device device = new Device();
        // The address itself serves as guid and nickname, so the helper's duplicate check rejects
        // a second device with the same address even on another port.
        device.setGuid(ip);
        device.setNickname(ip);
        device.setIp(ip);
        device.setPort(port);
        device.setUser(user);
        device.setPwd(pwd);
        device.setChannel(1);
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
