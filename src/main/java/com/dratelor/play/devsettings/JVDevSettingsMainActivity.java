/*
 * Builds the device settings menu from extras sent by the playback screen and opens the sub-screen
 * for each tapped row. initSettings reads the extras, pairs each resource title with a fixed tag
 * as a DevConfig row, and hides rows that the device or connection mode does not support. initUi
 * binds those rows to the list. onItemClick maps the row position to a target activity and
 * forwards only the extras that screen needs. onActivityResult closes the menu after an AP/STA
 * switch flag or an upgrade result code, and passes the upgrade code back to its caller.
 */
package com.dratelor.play.devsettings;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.draneto.CloudSee.play.R;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.base.view.TopBarLayout;

import java.util.ArrayList;

/**
 * 设备设置主界面，由播放界面的设置按钮打开，列出各项设置
 */
public class JVDevSettingsMainActivity extends DevSettingsBaseActivity
        implements AdapterView.OnItemClickListener {

    /** 当前设备是否为混合型(报警设置据此显示布防时间等行) */
    public static boolean isMixed;

    /** AP 直连播放 */
    private static final int PLAY_FLAG_AP = 3;

    /**
     * Row titles from the string array, in the same order as mTags; index 5 is replaced at runtime
     * by the AP or STA switch label.
     */
    private String[] mTitles;
    /**
     * Tags in row order; the row loop runs over this array, so the title array must hold at least
     * eight entries or indexing it throws.
     */
    private String[] mTags;
    private ArrayList<DevConfig> optionsList;
    private DevSettingsAdapter mAdapter;

    /**
     * Window number of the connection, also stored in mIndex; every sub-screen receives it, either
     * as connectIndex or as window.
     */
    private int connectIndex;
    private String devFullNo;
    private int type;
    private int product;
    private String softVersion;
    private String cloudVersion;
    private String streamData;
    private boolean isIPC;
    /**
     * Playback mode from the extras, -1 when absent; only PLAY_FLAG_AP changes which rows show and
     * which label row 5 gets.
     */
    private int playFlag;

    @Override
    protected void initSettings() {
        Intent intent = getIntent();
        mIndex = connectIndex = intent.getIntExtra("connectIndex", 0);
        devFullNo = intent.getStringExtra("devFullNo");
        type = intent.getIntExtra("type", 0);
        product = intent.getIntExtra("product", 0);
        softVersion = intent.getStringExtra("softVersion");
        cloudVersion = intent.getStringExtra("cloudVersion");
        streamData = intent.getStringExtra("streamData");
        isIPC = intent.getBooleanExtra("isIPC", false);
        playFlag = intent.getIntExtra("playFlag", -1);
        // A static field, so the value outlives this screen and is overwritten each time
        // initSettings runs.
        isMixed = intent.getBooleanExtra("isMixed", false);
        boolean isSupportVoiceCustom = intent.getBooleanExtra("isSupportVoiceCustom", false);

        mTitles = getResources().getStringArray(R.array.array_devset_main);
        mTags = new String[]{"main_alarm", "main_voice", "main_osd", "main_ap_pwd",
                "main_wide_dynamic", "main_ap_sta", "main_smart_analysis", "main_version"};
        // AP 直连时切换到 STA，否则切换到 AP
        mTitles[5] = getString(playFlag == PLAY_FLAG_AP ? R.string.open_sta_model : R.string.open_ap_model);

        optionsList = new ArrayList<DevConfig>();
        // Every row starts enabled with an arrow; for example, with playFlag 3 and no custom voice
        // support, row 1 is hidden while row 3 stays visible.
        for (int i = 0; i < mTags.length; i++) {
            DevConfig devConfig = new DevConfig();
            devConfig.setTitlePara(mTitles[i]);
            devConfig.setItemType(DevConfig.TYPE_ARROW);
            devConfig.setEnable(true);
            devConfig.setTag(mTags[i]);
            // 报警语音只给支持自定义语音的设备，热点密码只在 AP 直连时可改
            if ((i == 1 && !isSupportVoiceCustom) || (i == 3 && playFlag != PLAY_FLAG_AP)) {
                // Hidden rows stay in the list so positions keep matching the switch in
                // onItemClick, which ignores taps on them.
                devConfig.setHide(true);
            }
            optionsList.add(devConfig);
        }
        // initUi binds this adapter to the list, so initSettings must run before initUi.
        mAdapter = new DevSettingsAdapter(this, optionsList);
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_devsettings_main);
        TopBarLayout topBarLayout = getTopBarView();
        topBarLayout.setTopBar(R.drawable.selector_back_icon, -1, R.string.devset_main_title, this);

        ListView listView = (ListView) findViewById(R.id.devsettings_main_listview);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void saveSettings() {
    }

    @Override
    protected void freeMe() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DevConfig devConfig = mAdapter.getDevList().get(position);
        if (devConfig.isHide() || !devConfig.isEnable()) {
            return;
        }
        Intent intent = new Intent();
        // The switch is on position, not tag, so the cases depend on the row order fixed in
        // initSettings.
        switch (position) {
            case 0:
                intent.setClass(this, JVDevSettingsAlarmActivity.class);
                intent.putExtra("name", mTitles[position]);
                intent.putExtra("connectIndex", connectIndex);
                intent.putExtra("devFullNo", devFullNo);
                intent.putExtra("type", type);
                break;
            case 1:
                intent.setClass(this, JVDevSettingsVoiceCustomizedActivity.class);
                intent.putExtra("name", mTitles[position]);
                intent.putExtra("connectIndex", connectIndex);
                intent.putExtra("devFullNo", devFullNo);
                intent.putExtra("type", type);
                break;
            case 2:
                intent.setClass(this, JVModifiedOSDActivity.class);
                intent.putExtra("window", connectIndex);
                break;
            // Same target as row 2, differing only in the PLAY_AP and AP_modify_pwd flags.
            case 3:
                intent.setClass(this, JVModifiedOSDActivity.class);
                intent.putExtra("window", connectIndex);
                intent.putExtra("PLAY_AP", true);
                intent.putExtra("AP_modify_pwd", true);
                break;
            case 4:
                intent.setClass(this, JVWideDynamicActivity.class);
                intent.putExtra("window", connectIndex);
                break;
            // Same target as row 4, with AP_STA_MODE set and PLAY_AP true only during AP direct
            // play.
            case 5:
                intent.setClass(this, JVWideDynamicActivity.class);
                intent.putExtra("window", connectIndex);
                intent.putExtra("AP_STA_MODE", true);
                intent.putExtra("PLAY_AP", playFlag == PLAY_FLAG_AP);
                break;
            case 6:
                intent.setClass(this, JVSmartAnalysisActivity.class);
                intent.putExtra("window", connectIndex);
                break;
            // The version screen is the only one given the full device details read in
            // initSettings.
            case 7:
                intent.setClass(this, JVDevSettingsVersionActivity.class);
                intent.putExtra("name", mTitles[position]);
                intent.putExtra("connectIndex", connectIndex);
                intent.putExtra("devFullNo", devFullNo);
                intent.putExtra("type", type);
                intent.putExtra("product", product);
                intent.putExtra("softVersion", softVersion);
                intent.putExtra("cloudVersion", cloudVersion);
                intent.putExtra("streamData", streamData);
                intent.putExtra("isIPC", isIPC);
                break;
            default:
                return;
        }
        // The row position doubles as the request code; onActivityResult does not read it, so
        // every row's result goes through the same checks.
        startActivityForResult(intent, position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AP/STA 切换完成后设备会断开，回到播放界面由它处理
        if (MySharedPreference.getBoolean("isApSetFinish", false)
                || MySharedPreference.getBoolean("isStaSetFinish", false)) {
            // Either flag being set ends this menu, whatever row returned and whatever its result
            // code.
            finish();
            return;
        }
        // 升级完成(1002，猫眼 4613)后设备重启，播放界面断开该窗口
        if (resultCode == 1002 || resultCode == 4613) {
            Intent intent = new Intent();
            // The upgrade code is forwarded under errorCode with RESULT_OK; any other code, with
            // neither flag set, leaves the menu open.
            intent.putExtra("errorCode", resultCode);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
