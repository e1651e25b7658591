/*
 * Hosts the sound-wave setup steps in one container, starting with the step-two fragment. The
 * step-three fragment replaces it when event "3" arrives, and event "4" removes the fragment and
 * shows a result list. PlayUtil.searchLanDev fills that list: results come back through onNotify
 * on the notifying thread, are filtered there, and are added to mDeviceList on the UI thread. A
 * two-minute timeout ends the search, and isSearching gates late results.
 */
package com.dratelor.adddevice;

import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.draneto.CloudSee.customer.R;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.play.PlayLibCallback;
import com.dratelor.bean.ComponentEvent;
import com.dratelor.bean.Device;
import com.dratelor.commons.AudioUtil;
import com.dratelor.commons.ConfigUtil;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.RegularUtil;
import com.dratelor.play.tools.PlayUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 声波配置：第二步(输入 Wi-Fi 密码) -> 第三步(发送声波) -> 搜索局域网内配置好的设备并添加。
 * 各步由 fragment 通过 ComponentEvent(1) 通知："3" 带 ssid/pwd，"4" 表示设备已听到声波。
 */
public class JVAddWifiDeviceActivity extends BaseActivity {
    private final String TAG = "JVAddWifiDeviceActivity";

    private final String waveDir = "waveconfig" + File.separator;
    /* 搜索超时 */
    private final int MAX_TIMEOUT_SIZE = 120 * 1000;

    /**
     * The three arrays list the step sounds in the same order, so one index picks the matching
     * file in every language.
     */
    String[] stepSoundZH = {"voice_info_zh.wav",
            "voice_next_zh_new.mp3", "voice_send_zh.mp3",
            "searching.mp3", "search_end.mp3"};
    String[] stepSoundZHTW = {"voice_info_zhtw.mp3",
            "voice_next_zh_new.mp3", "voice_send_zhtw.mp3",
            "searching.mp3", "search_end.mp3"};
    String[] stepSoundEN = {"voice_info_en.mp3",
            "voice_next_en_new.mp3", "voice_send_en.mp3",
            "searching.mp3", "search_end.mp3"};

    @BindView(R.id.fl_wave_container)
    FrameLayout mContainer;
    @BindView(R.id.ll_wave_result)
    LinearLayout mResultLayout;
    @BindView(R.id.tv_wave_result_tips)
    TextView mResultTips;
    @BindView(R.id.rv_wave_result)
    RecyclerView mResultList;

    private WaveSearchListAdapter mAdapter;
    private final List<Device> mDeviceList = new ArrayList<Device>();
    /**
     * Written on the UI thread and read in handleSearchResult on the notify thread, hence
     * volatile.
     */
    private volatile boolean isSearching;

    private final Runnable mSearchTimeout = new Runnable() {
        @Override
        public void run() {
            stopSearch();
        }
    };

    @Override
    protected void initSettings() {
        AudioUtil.getInstance().init(getApplicationContext());
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_add_wave_device);
        ButterKnife.bind(this);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.adddev_wave_title, this);
        mResultList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new WaveSearchListAdapter(this);
        mResultList.setAdapter(mAdapter);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_wave_container, JVAddWifiDeviceTwoFragment.newInstance())
                .commit();
    }

    /**
     * Language 1 selects the stepSoundZH names, 3 the stepSoundZHTW names and any other value the
     * English ones; for example index 2 under language 3 gives waveconfig/voice_send_zhtw.mp3. An
     * index outside 0..4 throws ArrayIndexOutOfBoundsException.
     */
    public String getAudioFilePath(int index) {
        int language = ConfigUtil.getLanguage();
        String result;
        if (1 == language) {
            result = waveDir + stepSoundZH[index];
        } else if (3 == language) {
            result = waveDir + stepSoundZHTW[index];
        } else {
            result = waveDir + stepSoundEN[index];
        }
        return result;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(ComponentEvent<String> event) {
        // Only tag 1 events are handled; any other tag, or a name other than "3" or "4", leaves
        // the screen unchanged.
        if (1 != event.getEventTag()) {
            return;
        }
        if (TextUtils.equals(event.getName(), "3")) {
            // The attachment is a JSON object whose ssid and pwd fields go to the step-three
            // fragment; a missing field arrives as null.
            JSONObject wifi = JSON.parseObject(event.getAttachment());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_wave_container, JVAddWifiDeviceThreeFragment.newInstance(
                            wifi.getString("ssid"), wifi.getString("pwd")))
                    .commit();
        } else if (TextUtils.equals(event.getName(), "4")) {
            showSearchResult();
        }
    }

    /**
     * 设备已收到声波：关闭声波界面，在局域网中搜索设备。
     */
    private void showSearchResult() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_wave_container);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
        mContainer.setVisibility(View.GONE);
        mResultLayout.setVisibility(View.VISIBLE);
        // 声波界面移除后由本界面接收搜索结果
        PlayLibCallback.getInstance().setCurrentNotifyer(this);
        startSearch();
    }

    private void startSearch() {
        // Each search starts from an empty list and the searching tips; the timeout posted here is
        // removed again in stopSearch and freeMe.
        mDeviceList.clear();
        mAdapter.setDeviceList(mDeviceList);
        mResultTips.setText(R.string.wave_config_last_tips1);
        isSearching = true;
        PlayUtil.searchLanDev();
        handler.postDelayed(mSearchTimeout, MAX_TIMEOUT_SIZE);
    }

    private void stopSearch() {
        isSearching = false;
        handler.removeCallbacks(mSearchTimeout);
        // The tips show how many devices the list holds when the search ends, e.g. 3 for three
        // distinct devices.
        mResultTips.setText(getResources().getString(R.string.wave_config_search_tips1_1,
                mDeviceList.size()));
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // Notification 174 carries one search result as a JSON string; other codes are ignored.
        if (what == 174) {
            handleSearchResult(obj.toString());
        }
    }

    /**
     * 局域网搜索结果(通知线程)：只收新的、本地未添加的设备。
     */
    private void handleSearchResult(String json) {
        // Results arriving after the timeout or after freeMe are dropped.
        if (!isSearching) {
            return;
        }
        JSONObject jsonObject = JSON.parseObject(json);
        // 为0表示搜索到了设备,1表示本轮搜索超时
        if (jsonObject.getIntValue("timeout") == 1) {
            // A round that timed out is restarted at once, so searching continues until the
            // overall timeout clears isSearching.
            PlayUtil.searchLanDev();
            return;
        }
        String gid = jsonObject.getString("gid");
        int no = jsonObject.getIntValue("no");
        String ip = jsonObject.getString("ip");
        int port = jsonObject.getIntValue("port");
        // Entries missing a number prefix, a nonzero number, an address or a port are skipped.
        if (gid == null || no == 0 || TextUtils.isEmpty(ip) || port == 0) {
            return;
        }
        // The guid joins the upper-cased prefix and the number, e.g. gid "s" and no 72 give "S72";
        // it must pass RegularUtil.checkYSTNum and must not already be among the saved devices.
        String guid = gid.toUpperCase() + no;
        if (!RegularUtil.checkYSTNum(guid) || DeviceUtil.isExist(guid)) {
            return;
        }
        int channelCount = jsonObject.getIntValue("count");
        // A missing or non-positive channel count falls back to 4.
        if (channelCount <= 0) {
            channelCount = 4;
        }
        final Device device = new Device();
        device.setGuid(guid);
        device.setUser("abc");
        device.setPwd("123");
        device.setNickname(guid);
        device.setChannel(channelCount);
        device.setIp(ip);
        device.setPort(port);
        device.setOnline(true);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Duplicates within the shown list are filtered here on the UI thread, so a device
                // that answers twice appears once.
                if (!DeviceUtil.isExist(device.getGuid(), mDeviceList)) {
                    mDeviceList.add(device);
                    mAdapter.setDeviceList(mDeviceList);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // 第三步返回第二步
        if (getSupportFragmentManager().findFragmentById(R.id.fl_wave_container) instanceof JVAddWifiDeviceThreeFragment) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_wave_container, JVAddWifiDeviceTwoFragment.newInstance())
                    .commit();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // 第三步时返回第二步
        if (v.getId() == R.id.left_btn) {
            onBackPressed();
        }
    }

    @Override
    protected void saveSettings() {
        DeviceUtil.updateDeviceListJson();
    }

    @Override
    protected void freeMe() {
        // Teardown unregisters from EventBus, cancels the pending timeout, stops accepting
        // results, and stops and releases AudioUtil, which initSettings initialised.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacks(mSearchTimeout);
        isSearching = false;
        AudioUtil.getInstance().stop();
        AudioUtil.getInstance().release();
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
    }
}
