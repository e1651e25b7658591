package com.dratelor.play.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.draneto.CloudSee.play.R;
import com.dratelor.Jni;
import com.dratelor.base.utils.MTAManager;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.play.bean.Channel;
import com.dratelor.play.bean.Device;
import com.dratelor.play.devsettings.JVDevSettingsMainActivity;
import com.dratelor.play.modularization.AppBridgeUtil;
import com.dratelor.play.modularization.PlayApplicationLogic;
import com.dratelor.play.tools.PlaySettings;
import com.dratelor.play.tools.PlayUtil;
import java.util.ArrayList;
import java.util.Properties;

public class JVPlayActivity extends PlayActivity implements
		PlayWindowManager.OnUiListener {
	
	public static boolean isStandardStream = true;
	public static int playFlag = -1;
	private PlayWindowManager manager;
	private boolean isLanFunction;// 是否是局域网搜索单独播放回看模块
	private boolean isVisitor;// 是否是游客
	private int lastClickIndex = 0;// 当前操作的channel
	private PlayFuncAdapter playFuncAdapter;
	private ArrayList<Channel> channelList;
	private ArrayList<Channel> currentPageChannelList;// 当前界面的channel队列
	private boolean isSupportPerson;// 当前设备是否支持人形检测
	private boolean isSupportPersonMOVE;// 是否支持通信内带的人形检测
	private boolean isSupportVoiceCustom;
	private boolean backFunc;// 记录点击的返回类型 true:AP模式下点击返回，false：其他
	Object conLock;

	private ArrayList<Device> deviceList;

	private ImageView ptz_himg_left;
	private ImageView ptz_himg_right;
	private ImageView ptz_himg_up;
	private ImageView ptz_himg_down;
	private ImageView soundHImg;
	private ImageView recordHImg;
	private static int CURRENT_SCREEN_COUNT = 1;
	
	private class ConnectThread extends Thread {
		int index = 0;

		private ConnectThread(int index) {
			this.index = index;
		}

		@Override
		public void run() {
			MyLog.e("JVPlayActivity", "AboutPlay_ConnectThread_startConnect_index=" + index);
			resumeChannel(currentPageChannelList.get(index));
			super.run();
		}
	}

	/**
	 * Disconnects every channel that is connected or still connecting, waits for all links to
	 * drop, then finishes the activity on the UI thread.
	 */
	public class DisConnectAllThread extends Thread {
		@Override
		public void run() {
			try {
				MyLog.e("JVPlayActivity","AboutPlay_DisConnectAllThread-E");
				int count = 0;
				try {
					int channelSize = channelList.size();
					for (int i = 0; i < channelSize; i++) {
						if (null == channelList.get(i)) {
							continue;
						}

						if (channelList.get(i).isConnected()
								|| channelList.get(i).isConnecting()) {
							MyLog.e("JVPlayActivity","AboutPlay-disconnectAll-E,index="+ i + ";isConnected="+ channelList.get(i).isConnected()
									+ ";isConnecting="+ channelList.get(i).isConnecting());

							// Each disconnect is preceded by a 100 ms pause, so ten live channels
							// add about one second before the wait loop.
							Thread.sleep(100);
							channelList.get(i).setHasShownNotJovisonDev(false);
							PlayUtil.disConnectWindow(i);
									
							MyLog.e("JVPlayActivity","AboutPlay-disconnectAll-X,index="+ i);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Polls every 200 ms and gives up after 50 tries, about 10 s, so the activity
				// still closes if a link never reports down.
				while (!isAllDisconnected()) {
					count++;
					if (count > 50) {// 50次表示10S
						break;
					}
					Thread.sleep(200);
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// In AP mode (playFlag 3) the caller gets result code 70 and "AP_Back"
						// tells it whether the exit came from the back action.
						if (3 == playFlag) {// 若是AP模式，判断点击的是否是返回
							Intent data = new Intent();
							if (backFunc) {
								data.putExtra("AP_Back", true);
							} else {
								data.putExtra("AP_Back", false);
							}
							setResult(70, data);

							dismissDialog();
							JVPlayActivity.this.finish();
						} else {
							dismissDialog();
							JVPlayActivity.this.finish();
						}
					}

				});

				MyLog.e("JVPlayActivity", "AboutPlay_DisConnectAllThread-X");

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends PTZ commands as press/release pairs: ACTION_DOWN starts the long push and ACTION_UP
	 * stops it, for the channel at lastClickIndex.
	 */
	private class PTZLongClickListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			int action = event.getAction();

			Channel ch = channelList.get(lastClickIndex);
			// A null or unconnected channel gets no command and no direction overlay.
			if (null != ch && ch.isConnected()) {
				int cmd = 0;
				int ptzSpeed = 0;
				int direction = 0;// 1:左 2:上 3:右 4:下 8:其他
				int dt = ch.getParent().getDeviceType();
				// Only device type 4 sends its stored PTZ speed; every other type sends speed 0.
				if (4 == dt) {
					ptzSpeed = ch.getParent().getPtzSpeed();
				}

				int iconResId = 0;
				boolean isNormalPTZ = true;// 按下、抬起时是否发送长按指令，自动巡航除外
				int id = view.getId();
				if (id == R.id.up_img || id == R.id.ptz_himg_up) {
					direction = 2;
					cmd = 1;
				} else if (id == R.id.down_img || id == R.id.ptz_himg_down) {
					direction = 4;
					cmd = 2;
				} else if (id == R.id.left_img || id == R.id.ptz_himg_left) {
					direction = 1;
					cmd = 3;
				} else if (id == R.id.right_img || id == R.id.ptz_himg_right) {
					direction = 3;
					cmd = 4;
				} else if (id == R.id.bjd_img) {
					direction = 8;
					cmd = 8;
					iconResId = R.drawable.ic_ptz_show_bjd;
				} else if (id == R.id.bjx_img) {
					direction = 8;
					cmd = 9;
					iconResId = R.drawable.ic_ptz_show_bjx;
				} else if (id == R.id.bbd_img) {
					direction = 8;
					cmd = 10;
					iconResId = R.drawable.ic_ptz_show_bbd;
				} else if (id == R.id.bbx_img) {
					direction = 8;
					cmd = 11;
					iconResId = R.drawable.ic_ptz_show_bbx;
				} else if (id == R.id.auto_img) {
					direction = 8;
					iconResId = R.drawable.ic_ptz_show_auto;
					isNormalPTZ = false;
					if (action == MotionEvent.ACTION_DOWN) {
						if (ch.isAuto()) {
							cmd = 25;
							ch.setAuto(false);
							PlayUtil.sendCtrlCMDLongPush(
									lastClickIndex, cmd,
									true, ptzSpeed);
						} else {
							cmd = 5;
							ch.setAuto(true);
							PlayUtil.sendCtrlCMDAuto(lastClickIndex,
									cmd, false, ptzSpeed);
							PlayUtil.sendCtrlCMDLongPush(
									lastClickIndex, cmd,
									true, ptzSpeed);
						}
					}
				}

				try {
					if (MotionEvent.ACTION_DOWN == action) {
						if (direction == 8) {
							showPTZDirection(lastClickIndex,
									8, true, iconResId);
						} else if (direction != 0) {
							showPTZDirection(lastClickIndex,
									direction, true, -1);
						}

						if (isNormalPTZ) {
							// Long Push
							MyLog.e("PTZ_YT", "cmd1=" + cmd);
							PlayUtil.sendCtrlCMDLongPush(
									lastClickIndex, cmd, true,
									ptzSpeed);
						}

					} else if (MotionEvent.ACTION_UP == action) {
						if (direction == 8) {
							showPTZDirection(lastClickIndex,
									8, false, iconResId);
						} else if (direction != 0) {
							showPTZDirection(lastClickIndex,
									direction, false, -1);
						}

						if (isNormalPTZ) {
							PlayUtil.sendCtrlCMDLongPush(
									lastClickIndex, cmd,
									false, ptzSpeed);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Returning false leaves the view's own touch handling running.
			return false;
		}

	}

	private class MyPagerAdapter extends PagerAdapter {
		private ArrayList<View> list; // 页面

		/**
		 * A null list is ignored and the previous pages stay in place.
		 */
		public void update(ArrayList<View> list) {
			if (null != list) {
				this.list = list;
			}
		}

		@Override
		public int getCount() {

			if (null != list) {
				return list.size();
			}

			return 0;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (null != list && list.size() > position) {
				container.removeView((View) list.get(position));
				//切换界面过程中 暂停掉pagerview去掉的channel
				if(1 == CURRENT_SCREEN_COUNT){
					Channel ch = manager.getChannel(position);
					if (ch.isConnected() && 
							lastClickIndex != ch.getIndex()) {
						pauseChannel(ch);
					}
				}

			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object ret = null;
			if (null != list && list.size() > position) {
				// A null page entry makes the manager build the page view before it is added to
				// the container.
				if (null == list.get(position)) {
					manager.getPageView(position);
				}

				container.addView(list.get(position));

				ret = list.get(position);

			}
			// Returns null when the position is outside the page list.
			return ret;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == object;
		}
	}

	@Override
	public void onLongClick(Channel ch) {
	}

	public void remotePlay() {
		if (isLanFunction && playFlag != 3) {// 局域网搜索进入的单独播放回看模块
			ToastUtil.show(JVPlayActivity.this,
					R.string.lan_device_not_support_this_func);
			return;
		}
		// A return value of 1 selects the timestamp-based playback screen; any other value opens
		// the plain remote playback screen.
		int supportTimeStamp = Jni.getMasterControlVersion(lastClickIndex);
		if (PlaySettings.getInstance().isDebugMode()) {
			ToastUtil.show(JVPlayActivity.this, "是否带时间戳的接口返回：supportTimeStamp="
					+ supportTimeStamp);
		}

		Channel ch = channelList.get(lastClickIndex);
		if (null != ch && ch.isConnected()) {
			// Live recording, sound and talk are stopped before playback opens.
			stopAllFunc();
			Intent intent = new Intent();
			if (1 == supportTimeStamp) {
				intent.setClass(JVPlayActivity.this,
						JVRemoteLinePlayActivity.class);
				intent.putExtra("hasTimeStamp", true);
			} else {
				intent.setClass(JVPlayActivity.this,
						JVRemotePlayActivity.class);
				intent.putExtra("hasTimeStamp", false);
			}

			intent.putExtra("isSupportVIFrame", ch.isSupportVIFrame());
			intent.putExtra("indexOfChannel", ch.getIndex());
			intent.putExtra("channelOfChannel", ch.getChannel());
			intent.putExtra("DeviceType", ch.getParent().getDeviceType());
			intent.putExtra("isJFH", ch.getParent().isJFH());
			
			MyLog.e("JVPlayActivity","ceshi_remotePlay,index="+ ch.getIndex()+ ",channel="+ ch.getChannel());
			
			startActivityForResult(intent, 1002);
		}

	}

	/**
	 * Reconnects the selected channel: disconnect, wait 100 ms, connect again, all under conLock
	 * so two reconnects never interleave.
	 */
	class ReConnectTask extends
			AsyncTask<String, Integer, Integer> {
		@Override
		protected Integer doInBackground(final String... place) {
			MyLog.d("JVPlayActivity","-TEST-ReConnectTask Run");
			synchronized (conLock) {
				Channel ch = channelList.get(lastClickIndex);
				Jni.disConnect(ch.getIndex());
				
				int timeout = 100;
				
				try {
					Thread.sleep(timeout);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				MyLog.d("JVPlayActivity","-TEST-ReConnectTask:"+ ch.getChannel());
				connect(ch.getParent(), ch, true, false, false);

				// Every reconnect ends with isStandardStream set back to true.
				isStandardStream = true;
				return null;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	private void closeCall() {
		// 如果通话正开启，就要通话关闭
		if (channelList.get(lastClickIndex).isVoiceCalling()) {
			MyLog.e("JVPlayActivity","changeOrientation-is calling-stopCall");

			// Single-direction talk also stops audio monitoring; two-way talk first turns the talk
			// source off.
			if (channelList.get(lastClickIndex).isSingleVoice()) {
				PlayUtil.stopVoiceCall(lastClickIndex);
				PlayUtil.stopAudioMonitor(lastClickIndex);
				resetSingleCallShow();
			} else {
				PlayUtil.setTalkSource(lastClickIndex, false);
				PlayUtil.stopVoiceCall(lastClickIndex);
				resetDoubleCallShow();
			}

		}
	}

	// 关闭声音
	private void closeSound() {
		// 如果声音播放，就关闭
		if (isPlayingAudio) {
			PlayUtil.stopAudioMonitor(lastClickIndex);

			isPlayingAudio = false;
			soundHImg.setImageResource(R.drawable.ic_sound_off_hor);
			playFuncAdapter.setSoundOpen(false);
			playFuncAdapter.notifyDataSetChanged();
		}

	}

	private void closeRecord() {
		// 如果录像正在录像，就关闭
		if (recording) {
			// Passing true to record() here ends the running recording; the icon and adapter below
			// are reset even when nothing was recording.
			record(lastClickIndex, channelList.get(lastClickIndex).getChannel(), true, channelList.get(lastClickIndex).isSupportVIFrame());
		}

		recordHImg.setImageResource(R.drawable.ic_record_hor);
		playFuncAdapter.setRecordOpen(false);
		playFuncAdapter.notifyDataSetChanged();
	}

	/**
	 * Order: recording, then sound, then talk; the function layout then depends on whether AP mode
	 * (playFlag 3) is active.
	 */
	public void stopAllFunc(){
		/**
		 * 停止所有实时播放的功能
		 * */
		// 如果录像正在录像，就关闭
		closeRecord();
		MyLog.e("8888888888", "stopAllFunc--closeRecord-X,recording="+recording);

		// 如果声音播放，就关闭
		closeSound();

		// 如果通话正开启，就要通话关闭
		closeCall();
		if (playFlag == 3) {
			showFuncLayout(false, 4);
		} else {
			showFuncLayout(true, 0);
		}
	}

	private void runDevSet() {
		if (isLanFunction && playFlag != 3) {// 局域网
			ToastUtil.show(JVPlayActivity.this,
					R.string.lan_device_not_support_this_func);
			return;
		}
		boolean isIPC = false;

		if (allowFunction()) {
			// Device type 4 or a home-use channel counts as IPC; an IPC without stream data is
			// refused the settings screen.
			if ((4 == channelList.get(lastClickIndex).getParent()
					.getDeviceType()) || checkHomeUse()) {
				isIPC = true;
			}

			String streamData = null;

			streamData = channelList.get(lastClickIndex).getStreamData();
			MyLog.e("JVPlayActivity", "onItemClick: streamData = " + streamData);
			if ((null == streamData || "".equals(streamData)) && isIPC) {

				ToastUtil.show(this,
						getString(R.string.devset_main_refused));
				return;
			}
			// Integer.valueOf throws NumberFormatException if the guid lookup does not return a
			// numeric string.
			int deviceIndex = Integer.valueOf(AppBridgeUtil
					.getIndexByGuid(channelList.get(lastClickIndex).getParent()
							.getFullNo()));
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.setClass(this, JVDevSettingsMainActivity.class);
			intent.putExtra("connectIndex",
					channelList.get(lastClickIndex).getIndex());
			intent.putExtra("deviceIndex", deviceIndex);
			intent.putExtra("streamData", streamData);

			intent.putExtra("devFullNo", channelList.get(lastClickIndex)
					.getParent().getFullNo());
			intent.putExtra("type", channelList.get(lastClickIndex).getParent()
					.getType());
			intent.putExtra("product",
					channelList.get(lastClickIndex).getParent().getProduct());
			intent.putExtra("softVersion",
					channelList.get(lastClickIndex).getParent().getSoftVer());
			intent.putExtra("cloudVersion",
					channelList.get(lastClickIndex).getParent().getCloudVer());
			intent.putExtra("isHomeUse", checkHomeUse());
			intent.putExtra("isMixed", checkMixed());
			intent.putExtra("playFlag", playFlag);
			intent.putExtra("isVisitor", isVisitor);
			intent.putExtra("isIPC", isIPC);
			intent.putExtra("isSupportPerson", isSupportPerson);
			intent.putExtra("isSupportPersonMV", isSupportPersonMOVE);
			intent.putExtra("isSupportVoiceCustom", isSupportVoiceCustom);
			MyLog.e("JVPlayActivity",
							"type = "
									+ channelList.get(lastClickIndex)
											.getParent().getType()
									+ " product = "
									+ channelList.get(lastClickIndex)
											.getParent().getProduct());

			startActivityForResult(intent, 1002);
			stopAllFunc();
		}

	}
	
	/** 调用ap配网界面 */
	private void runAPSet() {
		if (allowFunction()) {
			Intent intent = new Intent(
					"com.dratelor.adddevice.JVQuickSettingActivity2 ");

			startActivity(intent);

			stopAllFunc();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// These preference flags are checked before the request code, so a finished AP or STA
		// setup closes this screen after any returning activity; the AP flag is cleared so it
		// fires once.
		if (MySharedPreference.getBoolean("isApSetFinish", false)) {
			MySharedPreference.putBoolean("isApSetFinish", false);
			backMethod();
			finish();
			return;
		} else if (MySharedPreference.getBoolean("isStaSetFinish", false)) {
			finish();
			return;
		}

		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			// Marks the selected channel fully disconnected, including both frame flags, before
			// backMethod runs.
			case 1002:
				// 退出时，发送断开连接处理
				channelList.get(lastClickIndex).setConnected(false);
				channelList.get(lastClickIndex).setConnecting(false);
				channelList.get(lastClickIndex).setIFRAMEOK(false);
				channelList.get(lastClickIndex).setOFrameOK(false);

				backMethod();

				int errorCode = data.getIntExtra("errorCode", 0);

				MyLog.e("JVPlayActivity", "errorCode = " + errorCode);
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);

	}

	private CustomDialog mAccountTipDialog;

	private void showAccountTipDialog(final int deviceIndex) {
		mAccountTipDialog = new CustomDialog.Builder(JVPlayActivity.this)
				.setMessage(getString(R.string.user_or_pwd_wrong))
				.setPositiveButton(getString(R.string.sure),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Confirm re-sends the user and password already stored for that
								// device.
								String user = deviceList.get(deviceIndex)
										.getUser();
								String pwd = deviceList.get(deviceIndex)
										.getPwd();
								setDevUserPwd1(JVPlayActivity.this, deviceIndex,
										user, pwd);
								dialog.dismiss();
							}
						})
				.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
		mAccountTipDialog.show();
	}

	/**
	 * Also closes the modify dialog and drops the reference so a later call does nothing.
	 */
	private void closeAccountDialog() {
		if (null != mAccountTipDialog) {
			if (mAccountTipDialog.isShowing()) {
				mAccountTipDialog.dismiss();
			}

			mAccountTipDialog = null;
		}

		closeAccountModifyDialog();
	}

	/**
	 * A homeIPCFlag of 0 or above decides alone (1 means home use); otherwise mobileCH 2 means
	 * home use and a negative value means not. Example: flag -1, mobileCH 2 gives true.
	 */
	private boolean checkHomeUse() {
		boolean isHomeUse = false;
		int isHomeIPC = channelList.get(lastClickIndex).getHomeIPCFlag();

		if (isHomeIPC >= 0) {
			isHomeUse = (isHomeIPC == 1);
		} else {
			int mobileCH = channelList.get(lastClickIndex).getMobileCH();

			if (mobileCH < 0) {
				isHomeUse = false;
			} else {
				isHomeUse = (mobileCH == 2);
			}
		}

		return isHomeUse;
	}

	private boolean checkMixed() {
		boolean isMixed = false;
		isMixed = channelList.get(lastClickIndex).isMobileQuality();

		return isMixed;
	}

	// 上报播放功能的点击统计，6不上报
	private void toStatistics(int index) {
		String event = "播放功能";
		switch (index) {
		case 0:
			event = "播放功能_声音";
			break;
		case 1:
			event = "播放功能_抓拍";
			break;
		case 2:
			event = "播放功能_录像";
			break;
		case 3:
			event = "播放功能_码流";
			break;
		case 4:
			event = "播放功能_对讲";
			break;
		case 5:
			event = "播放功能_云台";
			break;
		case 6:
			return;
		case 7:
			event = "播放功能_设置";
			break;
		}
		Properties prop = new Properties();
		prop.put("classify", event);
		MTAManager.trackCustomKVEvent(
				PlayApplicationLogic.getInstance().getApplication(),
				"function", prop);
	}

	private void toStatistics(String event) {
		Properties prop = new Properties();
		prop.put("classify", event);
		MTAManager.trackCustomKVEvent(
				PlayApplicationLogic.getInstance().getApplication(),
				"function", prop);
	}

	@Override
	protected void saveSettings() {
	}

	/**
	 * Rounds a channel count up to a 1, 4, 9 or 16 grid: 0 or 1 gives 1, 3 gives 4, 5 gives 9, 12
	 * or 40 gives 16.
	 */
	private int getScreenCountByChannelCount(int count) {
		int screenCount = 1;
		if (count > 1 && count <= 4) {
			screenCount = 4;
		} else if (count > 4 && count <= 9) {
			screenCount = 9;
		} else if (count > 9) {
			screenCount = 16;
		}
		return screenCount;
	}

	/**
	 * Maps a screen count to a selection: 1 and 4 give 0, 9 gives 1, 16 gives 2, and any other
	 * count gives 0.
	 */
	public int getIndexByScreen(int screenCount) {
		int selection = 0;
		switch (screenCount) {
		case 1:
			selection = 0;
			break;
		case 4:
			selection = 0;
			break;
		case 9:
			selection = 1;
			break;
		case 16:
			selection = 2;
			break;
		}
		return selection;
	}
}
