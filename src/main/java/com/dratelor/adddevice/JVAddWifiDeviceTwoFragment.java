/*
 * Collects the Wi-Fi password for the device. On each resume it reads the phone's current network,
 * shows its SSID without quotes and its band, and shows the not-supported label when the band is
 * 5G or no scan result is found. Next posts ComponentEvent 1 named "3", carrying the SSID and the
 * typed password as JSON. Losing focus on the password box hides the keyboard. onAttach must run
 * before onCreate so that WifiConfigManager receives the activity.
 */
package com.dratelor.adddevice;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.draneto.CloudSee.customer.R;
import com.dratelor.base.BaseFragment;
import com.dratelor.bean.ComponentEvent;
import com.dratelor.commons.AudioUtil;
import com.dratelor.commons.WifiConfigManager;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class JVAddWifiDeviceTwoFragment extends BaseFragment {

    private JVAddWifiDeviceActivity mActivity;

    @BindView(R.id.tv_noSupport)
    TextView m5GNotSupport;
    @BindView(R.id.et_ssid)
    EditText mEditTextSSID;
    @BindView(R.id.tv_ssid_frequency)
    TextView mSSIDFrequency;
    @BindView(R.id.et_ssid_pwd)
    EditText mEditTextWifiPwd;

    private WifiConfigManager mWifiConfigManager;
    private ScanResult mWifiScanResult;
    /**
     * Set by initWifi with quotes stripped; Next sends this value, not the text in mEditTextSSID.
     */
    private String SSID;
    /**
     * Kept from bind so onDestroyView can clear the view fields.
     */
    private Unbinder unbinder;

    public static JVAddWifiDeviceTwoFragment newInstance() {
        JVAddWifiDeviceTwoFragment fragment = new JVAddWifiDeviceTwoFragment();
        return fragment;
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (JVAddWifiDeviceActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWifiConfigManager = new WifiConfigManager(mActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_wifi_device_two, container, false);
        unbinder = ButterKnife.bind(this, view);

        initSetting();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Plays prompt audio index 1 once the activity is created.
        AudioUtil.getInstance().playSoundOfAsset(mActivity.getAudioFilePath(1));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The network is re-read on each resume, so the fields follow a network switch.
        initWifi();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.btn_next })
    public void doClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_next) {
            ComponentEvent event = new ComponentEvent(1);
            event.setName("3");
            // Example attachment: {"ssid":"Home","pwd":"secret"}; the password is sent as typed,
            // even when empty.
            Map<String, String> attachment = new HashMap<>();
            attachment.put("ssid", SSID);
            attachment.put("pwd", mEditTextWifiPwd.getText().toString());
            event.setAttachment(JSON.toJSONString(attachment));
            EventBus.getDefault().post(event);
        }
    }

    private void initSetting() {
        mEditTextWifiPwd.setOnFocusChangeListener(mFocusChangeListenerImpl);
    }

    private void initWifi() {
        mWifiScanResult = this.mWifiConfigManager
                .getCurrentScanResult();
        // Quotes around the reported SSID are removed, e.g. "\"Home\"" becomes "Home".
        SSID = mWifiConfigManager.getSSID().replace("\"", "");
        mEditTextSSID.setText(SSID);
        mEditTextWifiPwd.requestFocus();
        // No scan result means the band is unknown, so the label is shown and the frequency is
        // left blank.
        if (mWifiScanResult != null) {
            if (WifiConfigManager.getWifiG(mWifiScanResult.frequency)
                    .equals("5G")) {
                m5GNotSupport.setVisibility(View.VISIBLE);
            } else {
                m5GNotSupport.setVisibility(View.INVISIBLE);
            }
            mSSIDFrequency.setText(WifiConfigManager
                    .getWifiG(mWifiScanResult.frequency));
        }else {
            m5GNotSupport.setVisibility(View.VISIBLE);
            mSSIDFrequency.setText("");
        }
    }

    /**
     * Only hides the keyboard; gaining focus does nothing here.
     */
    private View.OnFocusChangeListener mFocusChangeListenerImpl = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            InputMethodManager imm = (InputMethodManager) mActivity.getApplicationContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (!hasFocus) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    };
}
