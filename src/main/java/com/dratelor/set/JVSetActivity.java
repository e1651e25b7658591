/*
 * Loads four check boxes from MySharedPreference when the screen is built, and in saveSettings
 * writes them back under the same keys. It also hands three of the values to the play module
 * through PlayBridgeUtil. The network alert box is stored inverted, so both the read and the write
 * negate it.
 */
package com.dratelor.set;

import android.view.View;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.draneto.CloudSee.customer.R;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.modularization.PlayBridgeUtil;

import java.util.HashMap;

/**
 * 软件设置：报警声音/振动、移动网络提醒和设备场景图开关，保存在本地配置中
 */
public class JVSetActivity extends BaseActivity {

    @BindView(R.id.set_alarm_sound)
    CheckBox mAlarmSound;
    @BindView(R.id.set_alarm_vibrate)
    CheckBox mAlarmVibrate;
    @BindView(R.id.set_net_alert)
    CheckBox mNetAlert;
    @BindView(R.id.set_device_scene)
    CheckBox mDeviceScene;

    @Override
    protected void initSettings() {
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_set);
        // Binding has to come after setContentView so that the @BindView fields find their views;
        // the setChecked calls below go through these fields.
        ButterKnife.bind(this);
        TopBarLayout topBarLayout = getTopBarView();
        if (null != topBarLayout) {
            topBarLayout.setTopBar(R.drawable.selector_back_icon, -1,
                    R.string.setting, this);
        }
        // 默认值与读取处一致
        mAlarmSound.setChecked(MySharedPreference.getBoolean("alarm_set_sound", true));
        mAlarmVibrate.setChecked(MySharedPreference.getBoolean("alarm_set_vibrate", true));
        // net_alert_tip 为 true 时不再提醒
        mNetAlert.setChecked(!MySharedPreference.getBoolean("net_alert_tip", false));
        mDeviceScene.setChecked(MySharedPreference.getBoolean("DeviceScene", false));
    }

    @Override
    public void onClick(View v) {
        // Only the top bar's left button is handled here; the top bar was given this activity as
        // its click listener above.
        if (v.getId() == R.id.left_btn) {
            finish();
        }
    }

    @Override
    protected void saveSettings() {
        MySharedPreference.putBoolean("alarm_set_sound", mAlarmSound.isChecked());
        MySharedPreference.putBoolean("alarm_set_vibrate", mAlarmVibrate.isChecked());
        // Negated to match the read in initUi: a checked box stores false, and reading that false
        // back (also the default) gives a checked box again.
        MySharedPreference.putBoolean("net_alert_tip", !mNetAlert.isChecked());
        MySharedPreference.putBoolean("DeviceScene", mDeviceScene.isChecked());

        // 播放模块用到的开关同步过去
        HashMap<String, String> playSettings = new HashMap<String, String>();
        // The play module gets the strings "true" or "false" from String.valueOf; the sound and
        // vibrate values go under key names that differ from the preference keys.
        playSettings.put("DeviceScene", String.valueOf(mDeviceScene.isChecked()));
        playSettings.put("isAlarmSoundOn", String.valueOf(mAlarmSound.isChecked()));
        playSettings.put("isAlarmVibrate", String.valueOf(mAlarmVibrate.isChecked()));
        PlayBridgeUtil.doPlaySettings(this, playSettings);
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
