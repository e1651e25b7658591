/*
 * Drives hotspot quick setup in stages. When the phone is already on the hotspot it searches at
 * once; otherwise connectAp joins the network and mCheckConnect polls once a second until the
 * connection shows up, then startSearch begins a LAN search. The first valid number from onNotify
 * stops the search and reveals the add button, which opens the player for a video check.
 * onActivityResult then forwards the number to the number-add screen. freeMe removes pending
 * runnables, and finish always sets AP_EXIT.
 */
package com.dratelor.adddevice;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.draneto.CloudSee.customer.R;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.RegularUtil;
import com.dratelor.person.consts.OEMConsts;
import com.dratelor.play.tools.PlayUtil;
import com.dratelor.play.ui.JVPlayActivity;

/**
 * AP 快速配置：连上设备热点(gotSsidName)，在热点内搜索设备，得到设备号后先在热点内看画面
 * (播放界面 PlayFlag 3)，在那里点"下一步"再进入号码添加界面。
 * isApExist 为 true 表示手机已经连在该热点上。热点密码记在 DeviceUtil 的 Wi-Fi 密码表中。
 */
public class JVQuickSettingActivity extends BaseActivity {

    /* 等待连上热点的次数(每秒一次) */
    private final int MAX_CHECK_TIMES = 30;
    /* 设备搜索超时 */
    private final int MAX_TIMEOUT_SIZE = 120 * 1000;
    /* 看画面 */
    private final int REQUEST_CHECK_VIDEO = 1;

    @BindView(R.id.tv_ap_name)
    TextView mApName;
    @BindView(R.id.ll_ap_pwd)
    LinearLayout mApPwdLayout;
    @BindView(R.id.et_ap_pwd)
    EditText mApPwd;
    @BindView(R.id.tv_ap_state)
    TextView mApState;
    @BindView(R.id.tv_ap_device)
    TextView mApDevice;
    @BindView(R.id.btn_ap_add)
    Button mApAdd;

    private WifiManager mWifiManager;
    private boolean isApExist;
    private String apSsid;
    private String mGuid;
    private int mPort;
    private int mCheckTimes;
    private volatile boolean isSearching;

    /**
     * Re-posts itself until connected or 30 checks have run; a hotspot joined on the fifth check
     * starts the search about five seconds in, while 30 misses show the connect-failed text and
     * stop polling.
     */
    private final Runnable mCheckConnect = new Runnable() {
        @Override
        public void run() {
            if (isApConnected()) {
                startSearch();
            } else if (++mCheckTimes < MAX_CHECK_TIMES) {
                handler.postDelayed(this, 1000);
            } else {
                mApState.setText(R.string.adddev_ap_connect_failed);
            }
        }
    };

    private final Runnable mSearchTimeout = new Runnable() {
        @Override
        public void run() {
            // Clearing isSearching first makes results that arrive after the timeout be ignored.
            isSearching = false;
            mApState.setText(R.string.adddev_ap_search_device_nothing);
        }
    };

    @Override
    protected void initSettings() {
        isApExist = getIntent().getBooleanExtra("isApExist", false);
        apSsid = getIntent().getStringExtra("gotSsidName");
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_quick_setting);
        ButterKnife.bind(this);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.adddev_ap_quick_setting_title, this);
        mApName.setText(apSsid);
        mApAdd.setVisibility(View.GONE);
        // Already on the hotspot: no password is needed, so the search starts immediately;
        // otherwise the remembered hotspot password is prefilled for connectAp.
        if (isApExist) {
            mApPwdLayout.setVisibility(View.GONE);
            startSearch();
        } else {
            mApPwd.setText(DeviceUtil.getWifiPwd(apSsid));
        }
    }

    @OnClick({R.id.btn_ap_connect, R.id.btn_ap_add})
    public void doClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_ap_connect) {
            connectAp();
        } else if (id == R.id.btn_ap_add) {
            // The player gets the found number, the port saved from the search result and the OEM
            // login; its result comes back to onActivityResult under REQUEST_CHECK_VIDEO.
            Intent intent = new Intent(this, JVPlayActivity.class);
            intent.putExtra("PlayFlag", 3);
            intent.putExtra("guid", mGuid);
            intent.putExtra("userName", OEMConsts.OEM_DEVICE_ADD_USER);
            intent.putExtra("pwd", OEMConsts.OEM_DEVICE_ADD_PWD);
            intent.putExtra("port", mPort);
            startActivityForResult(intent, REQUEST_CHECK_VIDEO);
        }
    }

    /**
     * 看画面结束(结果 70)：AP_Back 为 false 是点了"下一步"，进入号码添加；返回键则留在本界面。
     * 在设置里把设备从热点切到 Wi-Fi(STA) 后播放界面直接关闭，留下的 isStaSetFinish 在这里取走，同样进入号码添加。
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The STA flag is read and cleared on every result, whatever the request, so it triggers
        // at most one forward.
        boolean isStaSet = MySharedPreference.getBoolean("isStaSetFinish", false);
        MySharedPreference.putBoolean("isStaSetFinish", false);
        if (requestCode == REQUEST_CHECK_VIDEO
                && (isStaSet || resultCode == 70 && !data.getBooleanExtra("AP_Back", true))) {
            Intent intent = new Intent(this, JVAddLineDeviceAcitivity.class);
            intent.putExtra("gid", mGuid);
            startActivity(intent);
            finish();
        }
    }

    private void connectAp() {
        String pwd = mApPwd.getText().toString();
        // The password is stored before connecting, so the next visit prefills it even if joining
        // fails.
        DeviceUtil.saveWifiPwd(apSsid, pwd);
        WifiConfiguration config = new WifiConfiguration();
        // WifiManager expects the SSID and a WPA key in double quotes; an empty password
        // configures an open network instead.
        config.SSID = "\"" + apSsid + "\"";
        if (TextUtils.isEmpty(pwd)) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = "\"" + pwd + "\"";
        }
        int netId = mWifiManager.addNetwork(config);
        // addNetwork returns -1 on failure; either that or a refused enable shows the failure text
        // without polling.
        if (netId == -1 || !mWifiManager.enableNetwork(netId, true)) {
            mApState.setText(R.string.adddev_ap_connect_failed);
            return;
        }
        mApState.setText(R.string.adddev_ap_connecting);
        mCheckTimes = 0;
        // Any earlier poll is cancelled and the counter reset, so pressing connect again restarts
        // a full 30-check wait.
        handler.removeCallbacks(mCheckConnect);
        handler.postDelayed(mCheckConnect, 1000);
    }

    private boolean isApConnected() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        // Connected means a nonzero IP address and the current SSID, with its quotes stripped,
        // equal to apSsid.
        return info != null && info.getIpAddress() != 0
                && TextUtils.equals(info.getSSID().replace("\"", ""), apSsid);
    }

    private void startSearch() {
        mApPwdLayout.setVisibility(View.GONE);
        mApState.setText(R.string.wave_config_last_tips1);
        isSearching = true;
        PlayUtil.searchLanDev();
        handler.postDelayed(mSearchTimeout, MAX_TIMEOUT_SIZE);
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        if (what == 174) {
            handleSearchResult(obj.toString());
        }
    }

    /**
     * 热点内只有这台设备，收到第一个有效的号码即停止搜索(通知线程)。
     */
    private void handleSearchResult(String json) {
        if (!isSearching) {
            return;
        }
        JSONObject jsonObject = JSON.parseObject(json);
        if (jsonObject.getIntValue("timeout") == 1) {
            PlayUtil.searchLanDev();
            return;
        }
        String gid = jsonObject.getString("gid");
        int no = jsonObject.getIntValue("no");
        if (gid == null || no == 0) {
            return;
        }
        final String guid = gid.toUpperCase() + no;
        if (!RegularUtil.checkYSTNum(guid)) {
            return;
        }
        // isSearching is cleared on the notify thread so further results are dropped at once; the
        // views and the timeout are handled on the UI thread.
        isSearching = false;
        mPort = jsonObject.getIntValue("port");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(mSearchTimeout);
                mGuid = guid;
                mApState.setText(R.string.adddev_ap_search_device_found);
                mApDevice.setText(guid);
                mApAdd.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 离开时置 AP_EXIT，返回的界面在 onResume 中跳过一次热点检查，不会再次打开本界面。
     */
    @Override
    public void finish() {
        MySharedPreference.putBoolean("AP_EXIT", true);
        super.finish();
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
        // Clearing the search flag and both runnables keeps a late poll or timeout from touching
        // views after teardown.
        isSearching = false;
        handler.removeCallbacks(mCheckConnect);
        handler.removeCallbacks(mSearchTimeout);
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
    }
}
