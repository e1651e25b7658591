package com.dratelor.play.ui;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draneto.CloudSee.play.R;
import com.dratelor.Jni;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.play.bean.Channel;
import com.dratelor.play.tools.PlayUtil;
import java.util.ArrayList;

public class JVPlayActivity extends PlayActivity implements PlayWindowManager.OnUiListener {

	/** 播放状态标志 */
	public static int playFlag = -1;
	/** 标准流 */
	public static boolean isStandardStream = true;

	// 小助手是否已开启
	boolean helperEnabled = false;
	
	
	private GridView multiScreenGridView;
	private TextView streamChangingTV;
	private RelativeLayout playHorRL, playVerRL;

	private Button btn_next_for_checkview;
	private Button callMoveBtn;
	private Button doubleCallBtn;
	private ImageView changeStreamHImg;
	private ImageView lightHImg;
	private ImageView lightVImg;
	private ImageView recordHImg;
	private ImageView soundHImg;

	// 对讲声道显示
	private ImageView leftSingleSoundTrack;
	private ImageView rightSingleSoundTrack;
	private ImageView leftDoubleSoundTrack;
	private ImageView rightDoubleSoundTrack;

	/**
	 * Level images run from index 0 to 6, and any index used must stay within that range. Index 0
	 * is the idle image used on reset.
	 */
	private int[] leftSoundTrackImgArray = {R.drawable.img_soundtrack_left_0, R.drawable.img_soundtrack_left_1,
			R.drawable.img_soundtrack_left_2, R.drawable.img_soundtrack_left_3, R.drawable.img_soundtrack_left_4,
			R.drawable.img_soundtrack_left_5, R.drawable.img_soundtrack_left_6};
	private int[] rightSoundTrackImgArray = {R.drawable.img_soundtrack_right_0, R.drawable.img_soundtrack_right_1,
			R.drawable.img_soundtrack_right_2, R.drawable.img_soundtrack_right_3, R.drawable.img_soundtrack_right_4,
			R.drawable.img_soundtrack_right_5, R.drawable.img_soundtrack_right_6};

	protected Runnable mUpdateMicStatusTimer;

	/** 当前窗格数 */
	private static int CURRENT_SCREEN_COUNT = 1;

	private boolean isLanFunction;

	// 一些全局变量
	private ArrayList<Channel> channelList;
	
	private int lastClickIndex;
	
	// 横屏下功能Item
	private PlayFuncAdapter playFuncAdapter;

	// 功能Popwindow
	private ChangeStreamAdapter changeStreamAdapter;// 码流切换popwindow

	private boolean backFunc;// true:返回;false:下一个设备
	private boolean changingStream;
	
	private int bAlarmSwitch;
	
	
	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		if (id == R.id.full_img) {// 横屏
			toStatistics("切到横屏");
			changeOrientation();
		} else if (id == R.id.notfull_himg) {
			changeOrientation();
		} else if (id == R.id.light_vimg||id== R.id.light_himg) {// 灯光控制
			toStatistics("灯控");
			// These popups close before the allowFunction check, so they close even when the light
			// function is refused.
			if (streamPopupWindow != null) {
				streamPopupWindow.dismiss();
			}
			if (multiScreenGridView.getVisibility() == View.VISIBLE) {
				multiScreenGridView.setVisibility(View.GONE);
			}
			if (!allowFunction()) {
				return;
			}
			changeOneScreen();
			popLightWindow();
		}else if (id == R.id.left_himg) {// 竖屏
			changeOrientation();
		}else if (id == R.id.left_btn) {// 返回键
			// backFunc is set before each backMethod call: true means back, false means next
			// device.
			backFunc = true;
			backMethod();
		}else if (id == R.id.right_himg
				|| id== R.id.right_btn) {// 多窗格
			if (multiScreenGridView.getVisibility() == View.VISIBLE) {
				multiScreenGridView.setVisibility(View.GONE);
			} else {
				multiScreenGridView.setVisibility(View.VISIBLE);
			}
		}else if(id== R.id.right_btn_extend){
			// Toggles between 0 and 1. Any value other than 0 becomes 0.
			if(bAlarmSwitch == 0)
			{
				bAlarmSwitch = 1;
			}else{
				bAlarmSwitch = 0;
			}
			createDialog("", true);
			Jni.sendSuperBytes(lastClickIndex, (byte) 0x51,
					true, 0x10, bAlarmSwitch, 0, 0, 0, new byte[0], 0);

			// The Runnable reads lastClickIndex when it fires 500 ms later, so a window switch
			// within that time sends to the newly selected index.
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run() {
					Jni.sendTextData(lastClickIndex, (byte) 0x51, 0x08,
							3);
					MyLog.d("JVPlayActivity","streamRunnable send----");
				}
			}, 500);

		}else if (id == R.id.changestream_himg) {// 码流切换
			if(!allowFunction()){
				return;
			}
			if(isLanFunction){
				ToastUtil.show(this, R.string.lan_device_not_support_this_func);
				return;
			}	
			
			channelList.get(lastClickIndex).getParent().getDeviceType();
			// Type 4 can change stream only when the adapter has a selection of 0 or more. Types 1
			// and 5 pass straight through, and every other type is refused.
			if (channelList.get(lastClickIndex).getParent().getDeviceType() == 4) {
				// H264
				if (changeStreamAdapter.getSelectedIndex() < 0) {
					ToastUtil.show(this, getString(R.string.update_device_to_support_this_func));
					return;
				}
			}else if(channelList.get(lastClickIndex).getParent().getDeviceType() == 5 || channelList.get(lastClickIndex).getParent().getDeviceType() == 1){
			}else {				
				ToastUtil.show(this, getString(R.string.device_not_support_this_func));
				return;
			}
			if (lightPopupWindow != null) {
				if (lightPopupWindow.isShowing()) {
					lightPopupWindow.dismiss();
				}
			}
			popStreamWindow();
		} else if (id == R.id.ptz_himg) { // 云台控制
			if (!allowFunction()) {
				return;
			}
			if (isLanFunction) {
				ToastUtil
						.show(this, R.string.lan_device_not_support_this_func);
				return;
			}

			changeOneScreen();
		} else if (id == R.id.call_himg) {// 标清直播时对讲按下
			if(!allowFunction()){
				return;
			}
			if (isLanFunction) {
				ToastUtil
						.show(this, R.string.lan_device_not_support_this_func);
				return;
			}

			if (callMoveBtn.getVisibility() == View.VISIBLE) {
				callMoveBtn.setVisibility(View.GONE);
			} else {
				// The label reflects the mode left by the previous call. callMethod below resets
				// the mode from the parent type.
				if (channelList.get(lastClickIndex).isSingleVoice()) {
					callMoveBtn.setText(R.string.press_to_talk);
				}else{
					callMoveBtn.setText(R.string.press_to_open);
				}
			}
			
			callMethod();
		} else if (id == R.id.remote_himg) {// 远程回放标清
			if (!allowFunction()) {
				return;
			}

			changeOneScreen();
			remotePlay();
		} else if (id == R.id.record_himg) {// 录像
			if (!allowFunction()) {
				return;
			}
			changeOneScreen();
			// record returns the new recording state, and the icon and adapter follow that return
			// value.
			if (record(lastClickIndex, channelList.get(lastClickIndex).getChannel(),true,channelList.get(lastClickIndex).isSupportVIFrame())) {
				recordHImg.setImageResource(R.drawable.ic_recording_land);
				playFuncAdapter.setRecordOpen(true);
				playFuncAdapter.notifyDataSetChanged();
			} else {
				recordHImg.setImageResource(R.drawable.ic_record_hor);
				playFuncAdapter.setRecordOpen(false);
				playFuncAdapter.notifyDataSetChanged();
			}

		} else if (id == R.id.capture_himg) {// 抓拍
			if (!allowFunction()) {
				return;
			}
			changeOneScreen();
			capture(lastClickIndex);
		} else if (id == R.id.sound_himg) {// 声音
			if (!allowFunction()) {
				return;
			}

			changeOneScreen();
			if (channelList.get(lastClickIndex).isVoiceCalling()) {
				ToastUtil.show(this, R.string.sound_forbidden);
				return;
			}
			// sound returns the new state, and the icon and adapter follow it.
			if (sound(lastClickIndex)) {
				soundHImg.setImageResource(R.drawable.ic_sound_on_hor);

				playFuncAdapter.setSoundOpen(true);
				playFuncAdapter.notifyDataSetChanged();
			} else {
				soundHImg.setImageResource(R.drawable.ic_sound_off_hor);
				playFuncAdapter.setSoundOpen(false);
				playFuncAdapter.notifyDataSetChanged();
			}
		} else if (id == R.id.doublecall_ver_btn) {// 竖屏标清对讲按钮开或关
			if (!allowFunction()) {
				return;
			}
			changeOneScreen();
			doubleCall();
		} else if (id == R.id.linkstate_textview) {
			// The helper query result is shown as-is in a toast and also kept in helperEnabled.
			helperEnabled = PlayUtil.hasEnableHelper(channelList.get(lastClickIndex).getParent().getFullNo());
			ToastUtil.show(this, "小助手获取结果=" + helperEnabled);
		} else if(id == R.id.btn_next_for_checkview) { 
			if (!allowFunction()) {
				return;
			}
			backFunc = false;
			backMethod();
		}
	}
	
	private void changeOneScreen(){
		// 是否要切换1窗口
		if (1 != CURRENT_SCREEN_COUNT) {
			changeWindow(1);
		}
	}

	private PopupWindow streamPopupWindow;// 码流

	protected StreamAdapter streamAdapter;
	protected ListView streamLV;

	protected void initStreamPopuptWindow() {
		View popupWindow_view = LayoutInflater.from(this).inflate(
				R.layout.popwindow_stream, null, false);

		streamLV = (ListView) popupWindow_view
				.findViewById(R.id.stream_listview);
		
		streamAdapter = new StreamAdapter(this);
		streamAdapter.setData(getResources().getStringArray(
				R.array.array_stream),null);
		streamLV.setAdapter(streamAdapter);
		streamLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions are 0-based while stream indexes are 1-based. Position 0 becomes
				// stream 1.
				changeStream(position + 1, false);
				streamPopupWindow.dismiss();
			}
		});

		// 设置Popwindow
		streamPopupWindow = new PopupWindow(popupWindow_view, mScreenWidth / 5,
				mScreenWidth / 4, true);
		streamPopupWindow.setTouchable(true);

		streamPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
				return false;
			}

		});

		// 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
		streamPopupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.icon_transparent));
	}

	

	private PopupWindow lightPopupWindow;// 灯光
	protected StreamAdapter lightAdapter;

	protected ListView lightLV;

	protected void initLightPopuptWindow() {
		View popupWindow_view = LayoutInflater.from(this).inflate(
				R.layout.popwindow_light, null, false);

		// Background alpha 100 of 255 makes the popup partly transparent.
		popupWindow_view.getBackground().setAlpha(100);
		
		lightLV = (ListView) popupWindow_view.findViewById(R.id.light_listview);
		lightAdapter = new StreamAdapter(this);
		lightAdapter.setData(getResources().getStringArray(R.array.array_light),null);
		lightLV.setAdapter(lightAdapter);
		lightLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				lightAdapter.setSelectedIndex(position);

				// Light levels are sent 1-based, so position 0 is sent as 1. The selection is
				// stored 0-based.
				PlayUtil.changeLight(lastClickIndex, position + 1);
				lightPopupWindow.dismiss();
			}
		});

		// 设置Popwindow
		lightPopupWindow = new PopupWindow(popupWindow_view, mScreenWidth / 4,
				mScreenWidth / 4, true);
		lightPopupWindow.setTouchable(true);

		// Returning false lets the popup handle outside touches, so a tap outside dismisses it.
		lightPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		// Without a background, neither an outside tap nor Back dismisses the popup.
		lightPopupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.icon_transparent));
	}

	private void showLightMode(boolean showLight) {
		if (showLight) {
			lightHImg.setVisibility(View.VISIBLE);
			lightVImg.setVisibility(View.VISIBLE);
		} else {
			lightHImg.setVisibility(View.GONE);
			lightVImg.setVisibility(View.GONE);
		}
	}

	/**
	 * 弹出灯控
	 */
	public void popLightWindow() {

		if (!allowFunction()) {
			return;
		}

		if (lightPopupWindow != null) {
			if (lightPopupWindow.isShowing()) {
				lightPopupWindow.dismiss();
			} else {
				int[] location = new int[2];
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					lightVImg.getLocationOnScreen(location);

					// Places the popup above the anchor. On a 1080-px-wide screen, x = anchor left
					// - 90 and y = anchor top - 270 (popup height) - 24.
					lightPopupWindow.showAtLocation(lightVImg, Gravity.NO_GRAVITY,
							(location[0] - mScreenWidth / 12), (location[1]
									- lightPopupWindow.getHeight() - mScreenWidth / 45));
				} else {
					lightHImg.getLocationOnScreen(location);

					lightPopupWindow.showAtLocation(lightHImg, Gravity.NO_GRAVITY,
							(location[0] - mScreenWidth / 12), (location[1]
									- lightPopupWindow.getHeight() - mScreenWidth / 45));
				}
			}
		} else {
			initLightPopuptWindow();
			int[] location = new int[2];
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				lightVImg.getLocationOnScreen(location);

				lightPopupWindow.showAtLocation(lightVImg, Gravity.NO_GRAVITY,
						(location[0] - mScreenWidth / 12), (location[1]
								- lightPopupWindow.getHeight() - mScreenWidth / 45));
			} else {
				lightHImg.getLocationOnScreen(location);

				lightPopupWindow.showAtLocation(lightHImg, Gravity.NO_GRAVITY,
						(location[0] - mScreenWidth / 12), (location[1]
								- lightPopupWindow.getHeight() - mScreenWidth / 45));
			}
		}
	}

	/**
	 * 弹出码流提示框
	 */
	public void popStreamWindow() {

		if (!allowFunction()) {
			return;
		}

		// Device types 1 and 5 switch to the DVR list and a shorter popup (width/6 instead of
		// width/4). This only applies once the popup exists; the first open shows the list set in
		// initStreamPopuptWindow.
		if (channelList.get(lastClickIndex).getParent().getDeviceType() == 1||channelList.get(lastClickIndex).getParent().getDeviceType() == 5) {
			if(streamAdapter != null){
				streamAdapter.isNVRDVR();
				streamAdapter.setData(getResources().getStringArray(R.array.array_stream_dvr),null);
				streamPopupWindow.setHeight(mScreenWidth / 6);
				streamAdapter.notifyDataSetChanged();
			}
		}
		if (streamPopupWindow != null) {
			if (streamPopupWindow.isShowing()) {
				streamPopupWindow.dismiss();
			} else {
				int[] location = new int[2];

				changeStreamHImg.getLocationOnScreen(location);

				// The x offset is width/15, e.g. 72 px on a 1080-px screen. The popup height is
				// width/4 (270), or width/6 (180) after the DVR switch.
				streamPopupWindow.showAtLocation(changeStreamHImg,
						Gravity.NO_GRAVITY,
						(location[0] - mScreenWidth / 15),
						(location[1] - streamPopupWindow.getHeight() - mScreenWidth / 45));

			}
		} else {
			initStreamPopuptWindow();
			int[] location = new int[2];

			changeStreamHImg.getLocationOnScreen(location);

			streamPopupWindow.showAtLocation(
					changeStreamHImg,Gravity.NO_GRAVITY, 
					(location[0] - mScreenWidth / 15),
					(location[1] - streamPopupWindow.getHeight() - mScreenWidth / 45));
		}
	}

	/**
	 * A function may run only after the current channel reports an I-frame. Otherwise the user
	 * sees a wait toast and gets false.
	 */
	private boolean allowFunction() {
		if (channelList.get(lastClickIndex).isIFRAMEOK()) {
			return true;
		} else {
			ToastUtil.show(this, R.string.wait_connect);
			return false;
		}
	}

	// 回连监控
	class ReConnectTask extends AsyncTask<String, Integer, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			MyLog.d("JVPlayActivity", "-TEST-ReConnectTask Run");
			// Disconnect and reconnect happen together under conLock, so no other block locked on
			// conLock can run between them. The channel is read from lastClickIndex when the task
			// runs, not when it was started.
			synchronized (conLock) {
				Channel mChannel = channelList.get(lastClickIndex);
				Jni.disConnect(mChannel.getIndex());

				try {
					// Waits 100 ms between disconnect and connect. An interrupt is only printed,
					// and the reconnect still goes ahead.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				MyLog.d("JVPlayActivity","-TEST-ReConnectTask:"+mChannel.getChannel());
				connect(mChannel.getParent(), mChannel, true, false, false);
				// This runs after the reconnect and overrides whatever value changeStream set
				// before starting the task.
				isStandardStream = true;
			}
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Integer result) {

		}
	}

	/**
	 * 对讲：支持语音时按设备类型开启单向或双向对讲
	 */
	public void callMethod() {
		// The mic level timer is removed before toggling, so a stale update cannot redraw the
		// track images.
		handler.removeCallbacks(mUpdateMicStatusTimer);
		if (channelList.get(lastClickIndex).isSupportVoice()) {
			// Local sound is closed before talking. The sound button refuses while a call is
			// active.
			closeSound();
			// Parent type 2 gets a single-direction call; every other type gets a two-way call.
			if (2 == channelList.get(lastClickIndex).getParent().getType()) {
				channelList.get(lastClickIndex).setSingleVoice(true);
				singleCall();
			} else {
				channelList.get(lastClickIndex).setSingleVoice(false);
				doubleCall();
			}
		} else {
			ToastUtil.show(this, R.string.device_not_support_this_func);
		}
	}

	/**
	 * 单向对讲开或关
	 */
	public void singleCall() {
		MyLog.e("JVPlayActivity", "CallChat_singleCall_E");
		channelList.get(lastClickIndex).setSingleVoice(true);
		// Toggles the call. Stop runs voice call then audio monitor, and start runs them in the
		// same order.
		if (channelList.get(lastClickIndex).isVoiceCalling()) {
			MyLog.e("JVPlayActivity", "CallChat_singleCall_1");
			PlayUtil.stopVoiceCall(lastClickIndex);
			MyLog.e("JVPlayActivity", "CallChat_singleCall_2");
			PlayUtil.stopAudioMonitor(lastClickIndex);
			MyLog.e("JVPlayActivity", "CallChat_singleCall_3");
			resetSingleCallShow();
		} else {
			ToastUtil.show(this, R.string.openning_call);
			MyLog.e("JVPlayActivity", "CallChat_singleCall_1");
			PlayUtil.startVoiceCall(lastClickIndex, false);
			MyLog.e("JVPlayActivity", "CallChat_singleCall_2");
			PlayUtil.startAudioMonitor(lastClickIndex);
			MyLog.e("JVPlayActivity", "CallChat_singleCall_3");
		}
		MyLog.e("JVPlayActivity", "CallChat_singleCall_X");
	}

	/**
	 * 双向对讲开或关
	 */
	public void doubleCall() {
		MyLog.e("JVPlayActivity", "CallChat_doubleCall_E");
		channelList.get(lastClickIndex).setSingleVoice(false);
		if (channelList.get(lastClickIndex).isVoiceCalling()) {
			// The dialog is shown only on the stop path.
			createDialog("", false);
			// The talk source is switched off before the call stops, and switched on only after
			// the call starts.
			PlayUtil.setTalkSource(lastClickIndex, false);
			MyLog.e("JVPlayActivity", "CallChat_doubleCall_1");
			PlayUtil.stopVoiceCall(lastClickIndex);
			MyLog.e("JVPlayActivity", "CallChat_doubleCall_2");
			MyLog.e("JVPlayActivity", "CallChat_doubleCall_3");
			resetDoubleCallShow();
			MyLog.e("JVPlayActivity", "CallChat_doubleCall_4");
		} else {
			ToastUtil.show(this, R.string.openning_call);
			MyLog.e("JVPlayActivity", "CallChat_doubleCall_1");
			PlayUtil.startVoiceCall(lastClickIndex, true);
			MyLog.e("JVPlayActivity", "CallChat_doubleCall_2");
			PlayUtil.setTalkSource(lastClickIndex, true);
			MyLog.e("JVPlayActivity", "CallChat_doubleCall_3");
		}
		MyLog.e("JVPlayActivity", "CallChat_doubleCall_X");
	}
	
	/**
	 * 对讲停止或开启之后，显示重置
	 */
	public void resetSingleCallShow() {
		handler.removeCallbacks(mUpdateMicStatusTimer);
		// Reset both track images to level 0.
		leftSingleSoundTrack.setImageResource(leftSoundTrackImgArray[0]);
		rightSingleSoundTrack.setImageResource(rightSoundTrackImgArray[0]);
		callMoveBtn.setVisibility(View.GONE);

        // playFlag 3 shows the function layout in mode 4 hidden; every other value shows it in
        // mode 0.
        if (playFlag == 3) {
            showFuncLayout(false, 4);
		} else {
			showFuncLayout(true, 0);
		}
	}

	/**
	 * 双向对讲停止或开启之后，显示重置
	 */
	public void resetDoubleCallShow() {
		handler.removeCallbacks(mUpdateMicStatusTimer);
		leftDoubleSoundTrack.setImageResource(leftSoundTrackImgArray[0]);
		rightDoubleSoundTrack.setImageResource(rightSoundTrackImgArray[0]);
		doubleCallBtn.setBackgroundResource(R.drawable.selector_call_ver);
		callMoveBtn.setVisibility(View.GONE);

        if (playFlag == 3) {
            showFuncLayout(false, 4);
		} else {
			showFuncLayout(true, 0);
		}
	}

	/**
	 * Types 1 and 5 change stream by reconnecting, type 4 sends a change request, and other types
	 * only get a toast.
	 */
	public void changeStream(int streamIndex, boolean needSound) {
		channelList.get(lastClickIndex).getStreamIndex();
		boolean isHD = channelList.get(lastClickIndex).isMobileQuality();

		if (channelList.get(lastClickIndex).getParent().getDeviceType() == 1||channelList.get(lastClickIndex).getParent().getDeviceType() == 5) {
            // Streams are 1-based here: 1 gives false, 2 or 3 give true. ReConnectTask sets the
            // flag back to true once the reconnect has run.
            isStandardStream = (streamIndex >= 2);
			// The adapters hold 0-based selections, so stream 2 selects row 1.
			streamAdapter.setSelectedIndex(streamIndex - 1);
			changeStreamAdapter.setSelectedIndex(streamIndex - 1);
			ToastUtil.show(this, R.string.waiting);
			new ReConnectTask().execute();
		} else if (channelList.get(lastClickIndex).getParent().getDeviceType() == 4) {
			changingStream = true;
			changeStreamTextColor(true, streamIndex, false);
			PlayUtil.changeStream(lastClickIndex, streamIndex, isHD);

		} else {
			ToastUtil.show(this, R.string.getting_device_info);
		}
	}
	
	/**
	 * 设置码流变化
	 */
	public void changeStreamTextColor(boolean isStarChange, int streamIndex,
			boolean isDVR) {
		// Both layouts are hidden before the range check, so they stay hidden even when the index
		// is rejected.
		playHorRL.setVisibility(View.GONE);
		playVerRL.setVisibility(View.GONE);
		String[] streamArray = null;
		String streamTV = null;
		String base = null;

		if (isDVR) {
			// DVR lists accept indexes 1..2 and others accept 1..3. The array lookup below uses
			// streamIndex - 1.
			if (streamIndex != 1 && streamIndex != 2) {
				MyLog.d("JVPlayActivity", "error mobileQuality = " + streamIndex);
				return;
			}
			streamArray = getResources().getStringArray(
					R.array.array_stream_dvr);

			streamTV = streamArray[streamIndex - 1];
		} else {
			if (streamIndex != 1 && streamIndex != 2 && streamIndex != 3) {
				MyLog.d("JVPlayActivity", "error mobileQuality = " + streamIndex);
				return;
			}
			streamArray = getResources().getStringArray(R.array.array_stream);
			streamTV = streamArray[streamIndex - 1];
		}
		if (isStarChange) {
			base = getResources().getString(R.string.changestream_start1)
					+ streamTV
					+ getResources().getString(R.string.changestream_start2);
		} else {
			base = getResources().getString(R.string.changestream_end1)
					+ streamTV
					+ getResources().getString(R.string.changestream_end2);
		}

		// indexOf finds the first occurrence, so the colour lands on the stream name only if the
		// fixed start/end strings do not contain it earlier. Example: a 3-char prefix and a 2-char
		// name give a span of 3..5.
		int startIndex = base.indexOf(streamTV);
		int endIndex = startIndex + streamTV.length();
		SpannableStringBuilder style = new SpannableStringBuilder(base);
		style.setSpan(
				new ForegroundColorSpan(getResources().getColor(R.color.main1)),
				startIndex, endIndex,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		streamChangingTV.setText(style);
		streamChangingTV.setVisibility(View.VISIBLE);
	}
}
