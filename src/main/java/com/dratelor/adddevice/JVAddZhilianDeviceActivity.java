/*
 * Guides the user through adding a device over Wi-Fi: an SSID and password page, a search page and
 * a search-result page, held as views in waveConfigLayoutArray and selected by currentIndex.
 * nextTip moves the index and showTip swaps which view is visible and starts the work for the page
 * it lands on. On the search page, startElian hands the SSID, password and an auth mode to
 * PlayUtil, and startSearch starts a LAN search guarded by a 120 s MyCountDownTimer. Search
 * results come in through onNotify, are parsed by handleSearchResult into Device objects in
 * mBroadcastDeviceList, and are shown through the adapter. A result whose privateinfo has a
 * positive timer_count stops the search and is added with addSpecialDevice, which then shows a
 * separate success page.
 */
package com.dratelor.adddevice;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.draneto.CloudSee.customer.R;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.MyList;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.bean.Channel;
import com.dratelor.bean.ComponentEvent;
import com.dratelor.bean.Device;
import com.dratelor.bean.DeviceEvent;
import com.dratelor.commons.AudioUtil;
import com.dratelor.commons.CommonUtil;
import com.dratelor.commons.ConfigUtil;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.RegularUtil;
import com.dratelor.commons.StringFormatUtil;
import com.dratelor.commons.WifiConfigManager;
import com.dratelor.play.tools.PlayUtil;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseExtendListener;
import com.dratelor.view.RecyclerViewDivider;
import com.dratelor.view.SearchDevicesView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class JVAddZhilianDeviceActivity extends BaseActivity implements
		View.OnClickListener {
	private final String TAG  = "JVAddZhilianDeviceActivity";

	private final String waveDir = "waveconfig" +	File.separator;
	/**
	 * Indexes into waveConfigLayoutArray, in the order initWaveConfigLayout adds the views: 0 is
	 * the SSID/password page, 1 the search page, 2 the search-result page.
	 */
	private final int FIRST_TIP = 0;
	private final int LAST_TIP = 1;
	private final int RESULT_TIP = 2;
	/* WPA/WPA2加密模式下WIFI密码最小长度 */
	private final int MIN_WIFI_PWD_LENGHT = 8;
	/* 最大超时长度 */
	private final int MAX_TIMEOUT_SIZE = 120 * 1000;
	/* 声波发送重复次数 */
	private final int REPEATE_TIME = 3;

	private final int TIME_OUT = 1;
	private final int TIME_OK = 0;

	/**
	 * oldIndex holds the index before the last nextTip move; showTip reads it to skip restarting
	 * the search when the previous page was RESULT_TIP.
	 */
	private int oldIndex;
	private int currentIndex;

	private View currentView;
	private Button firstNextTipButton;
	private Button secondNextTipButton;
	private Button thirdNextTipButton;
	private Button fourNextTipButton;

	/**
	 * Each array has the same five positions, chosen by getAudioFilePath for the current language,
	 * so an index means the same step in every language.
	 */
	String[] stepSoundZH = { "voice_info_zh.wav",
			"voice_next_zh_new.mp3", "voice_send_zh.mp3",
			"searching.mp3", "search_end.mp3" };
	String[] stepSoundZHTW = { "voice_info_zhtw.mp3",
			"voice_next_zh_new.mp3", "voice_send_zhtw.mp3",
			"searching.mp3", "search_end.mp3" };
	String[] stepSoundEN = { "voice_info_en.mp3",
			"voice_next_en_new.mp3", "voice_send_en.mp3",
			"searching.mp3", "search_end.mp3" };

	private TopBarLayout mTopBarView;
	private TextView firstTitleTips;

	private ImageView sendWaveImage;
	private TextView sendWaveText;

	private TextView lastTimeText;
	private TextView resultTime;

	private EditText editTextSSID;
	private EditText editTextWifiPwd;
	private TextView ssidFrequencyText;

	/**
	 * Filled by setUpElianInfo from the scan result's capability string; it keeps its previous
	 * value, initially 0, when no known keyword matches or no scan result exists.
	 */
	private byte mAuthMode;

	private TextView lastTitleTips1;
	private TextView lastTitleTips2;

	private TextView resultTitleTips1;
	private View resultTitleTips2;

	private boolean isSearching;
	private SearchDevicesView searchDevicesView;
	private RecyclerView searchResultView;
	private WaveSearchListZhilianAdapter waveSearchAdapter;

	private Button btnResearch;
	private LinearLayout ll_searching_layout;
	private RelativeLayout ll_search_nothing;

	/**
	 * Guid of the result that had a positive timer_count; it is shown on the success page and sent
	 * in the btn_result event.
	 */
	private String mSpecialGuid;
	/**
	 * Devices found in the current search; startSearch clears it, duplicates are dropped by guid,
	 * and its size drives the count text and the "nothing found" layout.
	 */
	private List<Device> mBroadcastDeviceList;

	private ScanResult scanResult;
	private String SSID;
	private String wifiPwd;

	private ArrayList<View> waveConfigLayoutArray;

	private TextView thirdTitleTips1;
	private TextView thirdTitleTips2;
	private WifiConfigManager wifiConfigManager;
	private MyCountDownTimer mSearchTimer;
	private String configMode;
	@Override
	public void onHandler(int handlerId, int arg1, int arg2, Object obj) {
		// obj.toString() needs a non-null obj for 174, which onNotify passes through unchanged.
		if (handlerId == 177) {
			handleWaveConfigResult();
		} else if (handlerId == 174) {
			handleSearchResult(obj.toString());
		}

	}

	@Override
	public void onNotify(int notifyId, int arg1, int arg2, Object obj) {
		// 177 and 174, the search result, are re-posted through handler so that they run where
		// handler delivers messages, not in the notifying thread: the result list is only touched
		// there. Other ids are forwarded unchanged.
		switch (notifyId) {
		case 177:
			handler.sendMessage(handler.obtainMessage(177));
			break;

		case 174:
			handler.sendMessage(handler.obtainMessage(174, obj));
			break;

		default:
			handler.sendMessage(handler.obtainMessage(notifyId, arg1, arg2, obj));
			break;

		}
	}

	@Override
	protected void initSettings() {
		// A single timer instance of 120000 ms with one tick per second, restarted by each
		// startSearch and cancelled by stopSearch.
		mSearchTimer = new MyCountDownTimer(MAX_TIMEOUT_SIZE , 1000);
		wifiConfigManager = new WifiConfigManager(this);
		// 注册声音组件
		AudioUtil.getInstance().init(getApplicationContext());
		mBroadcastDeviceList = new ArrayList<Device>();
		// Runs before any startElian, since it is set up when the activity's settings are
		// initialised.
		PlayUtil.initElian();
		configMode = "mode_zhilian";
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_addwifi_device);
		mTopBarView = getTopBarView();
		mTopBarView.setTopBar(R.drawable.selector_back_icon, -1,
				R.string.add_dev_first_step, this);
		initWaveConfigLayout();
	}

	@Override
	protected void onResume() {
		super.onResume();
			// The scan result is re-read on every resume, then showTip re-runs the entry work of
			// the current page, e.g. refilling the SSID on the first page.
			scanResult = wifiConfigManager.getCurrentScanResult();
			showTip(oldIndex, currentIndex);
	}

	@Override
	protected void saveSettings() {
		DeviceUtil.updateDeviceListJson();
	}

	@Override
	protected void freeMe() {
		AudioUtil.getInstance().resetVolume();
		AudioUtil.getInstance().stop();
		// Called directly rather than posted, so Elian stops now if it was started; when it was
		// not, the runnable returns without doing anything.
		stopElianRunnable.run();
		// stopSearch rewrites several labels and cancels the timer, so it only runs when a search
		// is still active.
		if (isSearching) {
			stopSearch();
		}
		AudioUtil.getInstance().release();
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// Back always reports result code 131 with an empty intent; the top bar's left button
		// routes here as well.
		setResult(131, intent);
		finish();
	}

	/**
	 * The order of the add calls fixes the page indexes used by FIRST_TIP, LAST_TIP and
	 * RESULT_TIP; the init calls must finish before any showTip, which reads the fields they set.
	 */
	private void initWaveConfigLayout() {
		waveConfigLayoutArray = new ArrayList<View>();
		waveConfigLayoutArray.add(findViewById(R.id.wave_config_second));
		waveConfigLayoutArray.add(findViewById(R.id.wave_config_last));
		waveConfigLayoutArray.add(findViewById(R.id.wave_config_search_result));
		initConfigSecondLayout();
		initConfigThirdLayout();
		initConfigLastLayout();
		initConfigSearchResultLayout();
	}

	/**
	 * Example of the next click on page 0: nextTip(1) gives showTip(0,1), which starts Elian and
	 * the search, then calls nextTip(1) again, giving showTip(1,2). That inner call shows the
	 * result page and hides the search page. Back in the outer call, oldView is still page 0 and
	 * currentView is now the result page, so page 0 is hidden and the result page stays visible.
	 */
	private void showTip(int oldIndex, int currentIndex) {
		AudioUtil.getInstance().changeToMinVolume();
		View oldView = currentView;
		currentView = waveConfigLayoutArray.get(currentIndex);
		switch (currentIndex) {
		case FIRST_TIP:
			jumpConfigSecondLayout();
			break;
		case LAST_TIP:
			startElian();
			if (oldIndex != RESULT_TIP) {
				mTopBarView
						.setTitle(R.string.add_dev_second_step_zhilian);
				startSearch();
				nextTip(1);
			}
			break;
		default:
			break;
		}
		// When the page has not changed, as on onResume, visibility is left as it is.
		if (oldView != null && oldView == currentView) {
			return;
		}
		if (oldView != null) {
			oldView.setVisibility(View.GONE);
		}
		currentView.setVisibility(View.VISIBLE);
	}

	/**
	 * The index is clamped to [0, size-1]; with 3 pages, next on page 2 gives 3, which is clamped
	 * to 2, so the result page is just shown again.
	 */
	private void nextTip(int delta) {
		oldIndex = currentIndex;
		currentIndex += delta;
		if (currentIndex >= waveConfigLayoutArray.size()) {
			currentIndex = waveConfigLayoutArray.size() - 1;
		} else if (currentIndex < 0) {
			currentIndex = 0;
		}
		showTip(oldIndex, currentIndex);
	}

	/**
	 * Builds the tip text with the highlight string drawn in red by StringFormatUtil.
	 */
	private void initConfigFirstLayout() {
		firstNextTipButton = findViewById(R.id.waveconfig_next_tip);
		firstNextTipButton.setOnClickListener(this);
		firstTitleTips = findViewById(R.id.tv_first_tips1);
		String beforMask = getResources().getString(
				R.string.wave_config_first_tips1);
		String mask = getResources().getString(R.string.wave_config_first_highlight);
		StringFormatUtil highlightWifi = new StringFormatUtil(
				JVAddZhilianDeviceActivity.this, beforMask, mask, R.color.red)
				.fillColor();
		firstTitleTips.setText(highlightWifi.getResult());
	}

	private void initConfigSecondLayout() {
		editTextSSID = findViewById(R.id.editview_ssid);
		ssidFrequencyText = findViewById(R.id.text_ssid_frequency);
		editTextWifiPwd = findViewById(R.id.editview_ssid_pwd);
		// Hides the soft keyboard once the password field loses focus; see
		// mFocusChangeListenerImpl.
		editTextWifiPwd.setOnFocusChangeListener(mFocusChangeListenerImpl);
		secondNextTipButton = findViewById(R.id.waveconfig_second_next_tip);
		secondNextTipButton.setOnClickListener(this);
	}


	/**
	 * OnFocusChangeListener
	 */
	private View.OnFocusChangeListener mFocusChangeListenerImpl = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			if (!hasFocus) {
				// 隐藏软键盘
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		}		
	};
	
	private void initConfigThirdLayout() {
		sendWaveImage = findViewById(R.id.waveconfig_send_image);
		sendWaveText = findViewById(R.id.tv_send_wave);
		thirdTitleTips1 = findViewById(R.id.tv_third_tips1);
		thirdTitleTips2 = findViewById(R.id.tv_third_tips2);
		thirdNextTipButton = findViewById(R.id.waveconfig_third_next_tip);
	}

	private void initConfigLastLayout() {
		fourNextTipButton = findViewById(R.id.btn_look_devices);
		searchDevicesView = findViewById(R.id.search_view);
		// Clears the skip-draw flag so that the view's own onDraw is called.
		searchDevicesView.setWillNotDraw(false);
		searchDevicesView.setListener(new SearchDevicesView.OnSearchListener() {

			@Override
			public void onRetry() {
				// A retry from the search view goes through the same reset path as the research
				// button.
				startSearch();
			}
		});
		fourNextTipButton.setOnClickListener(this);
		lastTitleTips1 = findViewById(R.id.tv_last_tips1);
		lastTitleTips2 = findViewById(R.id.tv_last_tips2);
		lastTimeText = findViewById(R.id.tv_time);
		lastTimeText
				.setText(getResources().getString(R.string.search_time_s, MAX_TIMEOUT_SIZE / 1000));
	}

	private void initConfigSearchResultLayout() {
		ll_searching_layout = findViewById(R.id.ll_searching_layout);
		ll_search_nothing = findViewById(R.id.rl_search_nothing);
		resultTitleTips1 = findViewById(R.id.tv_search_result_tips1);
		resultTitleTips2 = findViewById(R.id.tv_search_result_tips2);
		searchResultView = findViewById(R.id.search_result_list);
		resultTime = findViewById(R.id.tv_search_result_time);
		btnResearch = findViewById(R.id.btn_research);
		btnResearch.setOnClickListener(this);
		// The result page starts in its "searching" state; stopSearch switches it to the empty
		// layout only when nothing was found.
		ll_searching_layout.setVisibility(View.VISIBLE);
		ll_search_nothing.setVisibility(View.GONE);
		resultTime
				.setText(getResources().getString(R.string.search_time, MAX_TIMEOUT_SIZE / 1000));
		searchResultView.setHasFixedSize(false);
		searchResultView.setLayoutManager(new LinearLayoutManager(this));
		// A transparent divider of 20 adds only spacing between result rows.
		searchResultView.addItemDecoration(new RecyclerViewDivider(this,
				LinearLayoutManager.VERTICAL, 20, getResources().getColor(
						R.color.transparent)));
		waveSearchAdapter = new WaveSearchListZhilianAdapter(this);
		searchResultView.setAdapter(waveSearchAdapter);
	}

	/**
	 * 更新已搜索到的设备个数
	 * 
	 * @param count
	 */
	private void updateDeviceCount(int count) {
		// The "X" placeholder in the string is replaced by the count and that number is drawn in
		// red; e.g. count 3 turns "X" into "3", shown red.
		String tips2 = getResources().getString(R.string.wave_config_last_tips2)
				.replace("X", String.valueOf(count));
		StringFormatUtil highlight = new StringFormatUtil(
				JVAddZhilianDeviceActivity.this, tips2, String.valueOf(count),
				R.color.red).fillColor();
		lastTitleTips2.setText(highlight.getResult());
	}

	private void jumpConfigSecondLayout() {
		wifiConfigManager.getWifiState();
		// Quote characters are removed, so an SSID reported with surrounding double quotes, such
		// as "home" in quotes, becomes home.
		SSID = wifiConfigManager.getSSID()
				.replace("\"", "");
		editTextSSID.setText(SSID);
		// A password read earlier is put back into the field only when it is shorter than
		// MIN_WIFI_PWD_LENGHT.
		if (wifiPwd != null && wifiPwd.length() < MIN_WIFI_PWD_LENGHT) {
			editTextWifiPwd.setText(wifiPwd);
		}
		editTextWifiPwd.requestFocus();
		// The frequency label is derived from the scan result's frequency and is left blank when
		// there is no scan result.
		if (scanResult != null) {
			ssidFrequencyText.setText(WifiConfigManager.getWifiG(scanResult.frequency));
		} else {
			ssidFrequencyText.setText("");
		}
		mTopBarView.setTitle(R.string.add_dev_first_step_zhilian);
		secondNextTipButton.setText(R.string.add_dev_connect_wifi);
	}

	private void startSearch() {

		ll_searching_layout.setVisibility(View.VISIBLE);
		ll_search_nothing.setVisibility(View.GONE);
		lastTitleTips1.setText(R.string.wave_config_last_tips1);

		resultTitleTips1.setVisibility(View.GONE);
		resultTitleTips2.setVisibility(View.VISIBLE);
		lastTimeText.setVisibility(View.VISIBLE);
		lastTimeText.setText(getResources().getString(R.string.search_time_s, MAX_TIMEOUT_SIZE / 1000));
		updateDeviceCount(0);
		// isSearching must be set before results arrive, because handleSearchResult drops every
		// result while it is false.
		isSearching = true;
		mBroadcastDeviceList.clear();
		// 启动局域网搜索
		PlayUtil.searchLanDev();
		// Restarts the 120 s countdown; onTick refreshes both time labels and onFinish ends the
		// search.
		mSearchTimer.start();
	}

	private void stopSearch() {

		// Reached from the timer's timeout, from a result with a positive timer_count (posted with
		// runOnUiThread) and from freeMe; the summary text includes the number of devices found.
		lastTitleTips1.setText(R.string.wave_config_last_tips1_1);
		lastTitleTips2.setText(R.string.wave_config_last_tips2_1);
		String searchTips = getResources()
				.getString(R.string.wave_config_search_tips1_1, mBroadcastDeviceList.size());
		resultTitleTips1.setText(searchTips);
		resultTitleTips1.setVisibility(View.VISIBLE);
		resultTitleTips2.setVisibility(View.GONE);
		lastTimeText.setVisibility(View.GONE);
		isSearching = false;
		// 取消定时器
		mSearchTimer.cancel();
		searchDevicesView.setSearching(false);

		if (mBroadcastDeviceList.size() == 0) {
			ll_searching_layout.setVisibility(View.GONE);
			ll_search_nothing.setVisibility(View.VISIBLE);
		}


	}

	private void jumpConfigSuccess() {
		// The success page is not in waveConfigLayoutArray, so visibility is swapped by hand here;
		// setting currentIndex to RESULT_TIP keeps later nextTip and showTip calls in range.
		currentIndex = RESULT_TIP;
		View view = findViewById(R.id.wave_config_search_special);
		TextView specialHint = view.findViewById(R.id.tv_guid);
		specialHint.setText(mSpecialGuid);
		view.findViewById(R.id.btn_result).setOnClickListener(this);
		View preView = currentView;
		currentView = view;
		if (preView != null) {
			preView.setVisibility(View.GONE);
		}
		currentView.setVisibility(View.VISIBLE);
	}

	/**
	 * Example payload: SSID home and password 12345678 give "home;12345678;". wifiPwd is read
	 * again from the field inside startElian only when Elian was not already running; otherwise
	 * the last value read is sent.
	 */
	private synchronized void startWaveConfig() {

		sendWaveText.setVisibility(View.GONE);
		sendWaveImage.setImageResource(R.drawable.ic_send_wave_anim);
		sendWaveImage.setClickable(false);
		thirdTitleTips2.setVisibility(View.GONE);
		thirdTitleTips1.setText(R.string.add_dev_sending);
		thirdNextTipButton.setEnabled(false);
		startElian();

		String wifiInfoText = String.format("%s;%s;", SSID, wifiPwd);
		// The sound wave is sent off the UI thread, with REPEATE_TIME passed as the repeat count.
		new SendWaveTask().execute(wifiInfoText);
	}

	/**
	 * Runs on notification 177: it puts the send page back into its idle state, with the send
	 * image clickable again and the next button enabled.
	 */
	private void handleWaveConfigResult() {
		MyLog.v(TAG, "handleWaveConfigResult");
		/**
		 * 发送完毕后，将界面信息进行改变 当接收成功的时候，给出提升信息，让用户查看已经添加的设备
		 */
		String beforeMask = getResources().getString(R.string.wave_config_third_tips1_1);
		String mask = getResources().getString(R.string.add_dev_send_received);
		StringFormatUtil highlight = new StringFormatUtil(
				JVAddZhilianDeviceActivity.this, beforeMask, mask, R.color.red)
				.fillColor();
		thirdTitleTips1.setText(highlight.getResult());
		thirdTitleTips2.setText(R.string.wave_config_third_tips2_1);
		thirdTitleTips2.setVisibility(View.VISIBLE);
		sendWaveImage.setClickable(true);
		sendWaveImage.setImageResource(R.drawable.selector_send_wave_icon);
		sendWaveText.setVisibility(View.VISIBLE);
		thirdNextTipButton.setEnabled(true);
	}

	/**
	 * Runs PlayUtil.sendSoundWave in the background and returns no result; the page is updated by
	 * handleWaveConfigResult instead.
	 */
	private class SendWaveTask extends AsyncTask<String, String, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			PlayUtil.sendSoundWave(params[0], REPEATE_TIME);
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
		}
	}
	
	/**
	 * True from sendElian until stopElian; it lets startElian skip a second start and makes
	 * stopElianRunnable stop only a running session.
	 */
	private boolean startElianFlag = false;
	/**
	 * Values 0 to 9, one of which is passed to PlayUtil.sendElian as mAuthMode.
	 */
	private byte AuthModeOpen = 0;
	private byte AuthModeShared = 1;
	private byte AuthModeAutoSwitch = 2;
	private byte AuthModeWPA = 3;
	private byte AuthModeWPAPSK = 4;
	private byte AuthModeWPANone = 5;
	private byte AuthModeWPA2 = 6;
	private byte AuthModeWPA2PSK = 7;
	private byte AuthModeWPA1WPA2 = 8;
	private byte AuthModeWPA1PSKWPA2PSK = 9;
	/**
	 * Posted 120 s after each real start, and also run directly in freeMe.
	 */
	private Runnable stopElianRunnable = new Runnable(){
		@Override
		public void run() {
			MyLog.i("stopElianRunnable");
			MyLog.e(TAG, "stopElianRunnable-停止智联路由配置");
			if (startElianFlag) {
				PlayUtil.stopElian();
				startElianFlag = false;
			} else {
				return;
			}
		}
	};

	private void startElian() {
		// Any pending stop is removed first, and setUpElianInfo refreshes mAuthMode on every call,
		// even when the early return follows.
		handler.removeCallbacks(stopElianRunnable);
		setUpElianInfo();
		if (startElianFlag) {
			return;
		}
		MyLog.e(TAG, "startElian-启动智联路由配置");
		{
			wifiPwd = editTextWifiPwd.getText().toString();
			PlayUtil.sendElian(SSID, wifiPwd, mAuthMode);
			//利用定时来停止智联路由配置
			handler.postDelayed(stopElianRunnable, 120*1000);
			startElianFlag = true;
		}
	}

	private void setUpElianInfo() {
		if (scanResult == null) {
			scanResult = wifiConfigManager.getCurrentScanResult();
		}

		if (scanResult == null) {
			return;
		}

		// The checks are substring matches on the capability string; "WPA2-PSK" does not contain
		// "WPA-PSK", so each flag is separate.
		boolean isSupportWPA = scanResult.capabilities.contains("WPA-PSK");
		boolean isSupportWPA2 = scanResult.capabilities.contains("WPA2-PSK");
		boolean isSupportWPAEAP = scanResult.capabilities.contains("WPA-EAP");
		boolean isSupportWPA2EAP = scanResult.capabilities
				.contains("WPA2-EAP");

		// Later checks overwrite earlier ones: WEP gives 0, then PSK flags, then EAP flags. E.g.
		// "[WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS]" gives 9, and "[WPA2-EAP-CCMP]" gives 6.
		if (scanResult.capabilities.contains("WEP")) {
			mAuthMode = AuthModeOpen;
		}

		if (isSupportWPA && isSupportWPA2) {
			mAuthMode = AuthModeWPA1PSKWPA2PSK;
		} else if (isSupportWPA2) {
			mAuthMode = AuthModeWPA2PSK;
		} else if (isSupportWPA) {
			mAuthMode = AuthModeWPAPSK;
		}

		if (isSupportWPAEAP && isSupportWPA2EAP) {
			mAuthMode = AuthModeWPA1WPA2;
		} else if (isSupportWPA2EAP) {
			mAuthMode = AuthModeWPA2;
		} else if (isSupportWPAEAP) {
			mAuthMode = AuthModeWPA;
		}
	}
	
	/**
	 * This runs where handler delivers messages (onNotify re-posts 174), so the result list and
	 * its adapter are used on one thread. View changes inside it are posted with runOnUiThread.
	 */
	private void handleSearchResult(String json) {
		MyLog.v(TAG, "broadcast result json:" + json);
		// Results count only on the search or result page and while a search is running.
		if (currentIndex != LAST_TIP && currentIndex != RESULT_TIP) {
			MyLog.e(TAG, "not in last page, return.");
			return;
		}
		if (!isSearching) {
			MyLog.e(TAG, "stop search, return.");
			return;
		}

		JSONObject jsonObject = JSON.parseObject(json);

		int timeout = jsonObject.getIntValue("timeout");
		// 为0表示搜索到了设备,1表示设备搜索超时
		if (timeout == 1) {
			// After a timeout message, a new LAN search is started at once, so results keep coming
			// until the timer or a stop ends the search.
			PlayUtil.searchLanDev();
		} else if (timeout == 0) {
			String gid = jsonObject.getString("gid").toUpperCase();
			// 设备序列号为0时，为默认配置，不需要加入设备列表
			int no = jsonObject.getIntValue("no");
			if (no == 0 || gid.equalsIgnoreCase("C")
					|| gid.equalsIgnoreCase("X")) {
				MyLog.e(TAG, "no equals 0 or cat device, return.");
				return;
			} else {
				// Example: gid "a" and no 123 give guid "A123", which must pass
				// RegularUtil.checkYSTNum.
				final String guid = gid + no;
				if (!RegularUtil.checkYSTNum(guid)) {
					MyLog.e(TAG, "guid illegal, return.");
					return;
				}

				// Duplicate guids within one search are dropped, so each device is counted once.
				if (DeviceUtil.isExist(guid, mBroadcastDeviceList)) {
					MyLog.e(TAG, "has exist in broadcast list, return.");
					return;
				}

				String ip = jsonObject.getString("ip");
				int port = jsonObject.getIntValue("port");
				if (TextUtils.isEmpty(ip) || port == 0) {
					MyLog.e(TAG, "ip is empty or port equals 0, return.");
					return;
				}
				int netMode = jsonObject.getIntValue("netmod");
				// Only results whose netmod is 1 go on to be listed.
				if (1 != netMode) {
					MyLog.e(TAG, "netmod not equals 0, return.");
					return;
				}
				// 如果该 G|W 本地已收藏，更新IP和Port
				final Device hasExistDev = DeviceUtil
						.getDeviceByFullNo(guid);
				// A locally saved device with the same guid and link mode 0 has its ip and port
				// replaced by the values just found.
				if (hasExistDev != null
						&& hasExistDev.getLinkMode() == 0) {
					hasExistDev.setIp(ip);
					hasExistDev.setPort(port);
				}

				String specialStr = jsonObject.getString("privateinfo");
				boolean isSpecial = false;// 默认为非特殊设备
				if (!TextUtils.isEmpty(specialStr)) {
					HashMap<String, String> specialMapObj = CommonUtil
							.filterSpecialMsg(specialStr);
					if (null != specialMapObj) {
						if (specialMapObj.containsKey("timer_count")) {
							String timer_count = specialMapObj.get("timer_count");
							// Integer.parseInt throws NumberFormatException if timer_count is not
							// numeric.
							if (Integer.parseInt(timer_count) > 0) {
								isSpecial = true;
								MyLog.v(TAG, "has searched private device.");
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										stopSearch();
									}
								});
								mSpecialGuid = guid;
							}
						}
					}
				}

				// Channel count: a special device and a guid starting with "X" get 1; otherwise
				// the "count" field is used, with 4 when it is 0 or less.
				int channelCount = 4;
				final Device device = new Device();
				device.setGuid(guid);
				device.setUser("abc");
				device.setPwd("123");
				device.setNickname(guid);
				if (!isSpecial) {
					if (!guid.startsWith("X")) {
						channelCount = jsonObject.getIntValue("count");
						if (channelCount <= 0) {
							channelCount = 4;
						}
						device.setConditionCodeDevice(false);
					} else {
						device.setConditionCodeDevice(false);
						channelCount = 1;
					}
				} else {
					device.setConditionCodeDevice(true);
					channelCount = 1;
				}
				device.setChannel(channelCount);
				device.setIp(ip);
				device.setPort(port);
				device.setOnline(true);
				device.setOnline(true);

				// 更新局域网设备列表，用于搜索
				mBroadcastDeviceList.add(device);

				if (isSpecial) {
					MyLog.v(TAG, "private device:" + guid);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The conflict flag is true when a local device with this guid already
							// exists.
							doPrivateDevice(device, hasExistDev != null);
						}
					});
				} else {
					MyLog.v(TAG, "not private device:" + guid);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// 更新设备搜索的个数
							updateDeviceCount(mBroadcastDeviceList.size());
							waveSearchAdapter.setFooterVisible(true);
							waveSearchAdapter
									.setDeviceList(mBroadcastDeviceList);
						}
					});
				}
			}
		}
	}

	/**
	 * On conflict only a toast is shown and the device is not added.
	 */
	private void doPrivateDevice(Device device, boolean conflict) {
		if(conflict){
			ToastUtil.show(JVAddZhilianDeviceActivity.this,
					R.string.adddevice_conflict);
		}else {
			addSpecialDevice(device);
		}
	}

	/**
	 * Called only by the timer's onFinish; stopSearch switches the page to its summary or empty
	 * state.
	 */
	private void handleSearchTimeOut() {
		stopSearch();
		if (mBroadcastDeviceList.size() == 0) {
			MyLog.e(TAG, "search finish, no device.");
		} else {
			MyLog.v(TAG, "search finish, has device.");
		}
	}

	private class MyCountDownTimer extends CountDownTimer {
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			handleSearchTimeOut();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			lastTimeText.setText(getResources().getString(
					R.string.search_time_s,
					millisUntilFinished / 1000));
			resultTime.setText(getResources().getString(
					R.string.search_time,
					millisUntilFinished / 1000));
		}
	}

	/**
	 * Language 1 selects the Chinese array, 3 the zhtw array and any other value English. E.g.
	 * language 1 and index 0 give "waveconfig" + separator + "voice_info_zh.wav"; index must be 0
	 * to 4.
	 */
	private String getAudioFilePath(int index) {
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			onBackPressed();
			break;
		case R.id.btn_research:
			startSearch();
			break;
		case R.id.waveconfig_second_next_tip:
		case R.id.waveconfig_next_tip:
		case R.id.waveconfig_third_next_tip:
		case R.id.btn_look_devices:
			// All four next buttons advance one page; nextTip clamps at the last page.
			nextTip(+1);
			break;
		case R.id.waveconfig_send_image:
			startWaveConfig();
			break;
		case R.id.btn_result:
			// Carries mSpecialGuid and the name "JVAddDeviceActivity" on the event bus, then
			// closes this screen.
			ComponentEvent event = new ComponentEvent(0);
			event.setAttachment(mSpecialGuid);
			event.setName("JVAddDeviceActivity");
			EventBus.getDefault().post(event);
			finish();
			break;

		default:
			break;
		}
	}

	private void addSpecialDevice(final Device device) {
		// 游客模式：只在本地添加设备
		if (MySharedPreference.getBoolean("is_visitor", false)) {
			createDialog(R.string.dialog_add, true);
			MyList<Channel> channelList = new MyList<Channel>();
			for (int i = 0; i < device.getChannel(); i++) {
				Channel channel = new Channel();
				channel.setChannelName(device.getGuid() + "_" + (i + 1));
				channel.setIndex(i);
				channel.setChannel(i + 1);
				channelList.add(channel);
			}
			device.setChannelList(channelList);
			if (DeviceUtil.addDevice_visitor(TAG, device)) {
				dismissDialog();
				ToastUtil.show(JVAddZhilianDeviceActivity.this,
						R.string.add_dev_success);

				DeviceEvent event = new DeviceEvent(0);
				event.setDeviceNo(device.getGuid());
				EventBus.getDefault().post(event);
				// Local success posts a DeviceEvent and shows the success page, the same steps as
				// the request's onSuccess.
				jumpConfigSuccess();
			} else {
				dismissDialog();
				ToastUtil.show(JVAddZhilianDeviceActivity.this,
						R.string.add_dev_error);
			}
			return;
		}
		JacJni.getInstance().addDevice(device.getGuid(), device.getUser(),
				device.getPwd(), device.getChannel(), device.getNickname(),
				new ResponseExtendListener() {

					@Override
					public void onStart() {
						createDialog(R.string.dialog_add, true);
					}

					@Override
					public String processOriginData(String originData,
							boolean result) {
						// Stores the device locally and returns the data unchanged; the result
						// flag is not consulted here.
						DeviceUtil.addDevice(
								JVAddZhilianDeviceActivity.this.TAG, device);
						return originData;
					}

					@Override
					public void onSuccess(String result, boolean deal) {
						dismissDialog();
						ToastUtil.show(
								JVAddZhilianDeviceActivity.this,
								R.string.add_dev_success);

						DeviceEvent event = new DeviceEvent(0);
						event.setDeviceNo(device.getGuid());
						EventBus.getDefault().post(event);
						jumpConfigSuccess();
					}

					@Override
					public void onError(int errorId, String errorMsg) {
						dismissDialog();
						// The error message from the request is shown as it is, and the page stays
						// where it is.
						ToastUtil.show(
								JVAddZhilianDeviceActivity.this,
								errorMsg);
					}
				});
	}

}
