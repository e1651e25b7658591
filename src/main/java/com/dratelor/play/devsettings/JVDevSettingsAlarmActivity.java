/*
 * Shows the alarm settings of one connected device as a list and keeps that list in step with the
 * device over a text-data channel through Jni. initSettings builds seven DevConfig rows keyed by
 * mTags, hides the rows the current mode does not use, and sends status and sensitivity queries.
 * Replies arrive in onHandler as JSON, and the refresh methods parse their msg field into
 * switches, values and enabled flags before redrawing the adapter. Tapping a row routes by tag to
 * an item handler, which either opens a sub-screen or sends a change and queries again, so what is
 * shown always comes from the device's answer. A press-and-hold button records alarm voice audio
 * while a handler message loop drives a progress bar.
 */
package com.dratelor.play.devsettings;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.draneto.CloudSee.play.R;
import com.dratelor.Jni;
import com.dratelor.base.utils.MTAManager;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.base.view.GifView;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.play.modularization.PlayApplicationLogic;
import com.dratelor.play.tools.PlayUtil;
import com.dratelor.play.view.VideoProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;

public class JVDevSettingsAlarmActivity extends DevSettingsBaseActivity
		implements AdapterView.OnItemClickListener {

	/**
	 * Request code for the guard-time screen; onActivityResult only reads the returned time when
	 * the code matches.
	 */
	public static final int SET_ALARM_TIME = 1000;
	private String mName;
	/**
	 * Guard period as the device reports it, in the same start-end form as the full-day value
	 * "00:00:00-23:59:59".
	 */
	private String mGuardTime;
	/**
	 * alarmPushStatus holds 0 or 1 from the device, or 2 when the device sends no bAlarmEnable
	 * key. Because 2 is not 0, the motion rows are not disabled in that case.
	 */
	private int alarmPushStatus, moveCheckStatus, moveSensitive, moveSensitiveTemp,
			alarmSoundStatus, alarmSoundSupportStatus, type;
	
	private int connectIndex;
	private String devFullNo;
	private String[] mTitles;
	/**
	 * itemType is indexed in step with mTitles and mTags, so the title array can hold at most
	 * seven entries.
	 */
	private int[] itemType,leftImgResID;
	/**
	 * The order of these tags sets the row order. Because every row is added and hidden rows are
	 * never removed, a tag's index in mTags equals its position in optionsList.
	 */
	private String[] mTags;

	private ArrayList<DevConfig> optionsList;

	private DevSettingsAdapter mAdapter;
	private TopBarLayout topBarLayout;
	private ListView listView;

	public static final int DEFAULT_ALARM_MOVE_SENSITIVE = 100;

	@Override
	protected void initSettings() {

		mName = getIntent().getStringExtra("name");
		// mIndex is copied as well so that the base class works on the same connection.
		mIndex = connectIndex = getIntent().getIntExtra("connectIndex", 0);
		devFullNo = getIntent().getStringExtra("devFullNo");
		type = getIntent().getIntExtra("type", 0);

		mTitles = getResources().getStringArray(R.array.array_devset_alarm);
		itemType = new int[] { 2, 1, 1, 2, 1, 0 ,2};
		
		mTags = new String[] { "alarm_guardtime", "alarm_pushswitch",
				"alarm_moveswitch", "alarm_movesensor", "alarm_soundswitch",
				"alarm_custom_sound", "alarm_third" };

		optionsList = new ArrayList<DevConfig>();

		DevConfig devSetting = null;

		// A row that is hidden here stays in optionsList. Later replies can still find it by tag
		// and update it.
		for (int i = 0; i < mTitles.length; i++) {
			devSetting = new DevConfig();
			devSetting.setTitlePara(mTitles[i]);
			devSetting.setItemType(itemType[i]);
			devSetting.setEnable(true);
			devSetting.setTag(mTags[i]);
			// When not in mixed mode, rows 0, 1 and 4 start hidden. Row 5 is always hidden, and
			// row 6 is shown only for type 2.
			if (!JVDevSettingsMainActivity.isMixed) {
				if (i == 0 || i == 1 || i == 4) {
					devSetting.setHide(true);
				}
			}
			if (i == 5) {
				devSetting.setHide(true);
			}
			if (i == 6) {
				if (type != 2) {
					devSetting.setHide(true);
				}
			}
			optionsList.add(devSetting);

		}
		mAdapter = new DevSettingsAdapter(JVDevSettingsAlarmActivity.this,
				optionsList);

		// The waiting dialog opens before the two queries. The refresh handlers dismiss it once
		// the replies arrive.
		createDialog("", true);

		requestAlarmStatus();
		requestSensitive();
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_devsettings_main);

		topBarLayout = getTopBarView();
		topBarLayout.setTopBar(R.drawable.selector_back_icon, -1, mName, this);

		progressBar = (VideoProgressBar) findViewById(R.id.main_progress_bar);
		progressBar.setOnProgressEndListener(listener);
		// The progress bar starts cancelled, and it is set cancelled again on resume and whenever
		// the recording panel closes.
		progressBar.setCancel(true);
		custom_alarm_layout = (RelativeLayout) findViewById(R.id.custom_alarm_layout);

		tvInfo = (TextView) findViewById(R.id.tv_info);
		tvTouch = (TextView) findViewById(R.id.tv_touch);
		record_close_img = (ImageView) findViewById(R.id.record_close_img);

		iv_left_gif = (GifView) findViewById(R.id.iv_left_gif);
		iv_right_gif = (GifView) findViewById(R.id.iv_right_gif);
		// Only the close image registers this activity as its click listener here. The back button
		// is wired through setTopBar.
		record_close_img.setOnClickListener(this);

		// tvTouch is the press-and-hold record button, and its touch events drive startView,
		// moveView and stopView.
		tvTouch.setOnTouchListener(btnTouch);
		
		listView = (ListView) findViewById(R.id.devsettings_main_listview);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void freeMe() {

		// A currentVolume of -1 means item5OnClick never ran, so there is no saved music volume to
		// restore.
		if (currentVolume > -1 && mAudioManager != null) {
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					currentVolume, 0);
		}
	}

	@Override
	protected void saveSettings() {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.left_btn) {
			finish();
		} else if (id == R.id.record_close_img || id == R.id.custom_alarm_layout) {

			progressBar.setCancel(true);
			custom_alarm_layout.setVisibility(View.GONE);
		}
	}

	// =========================================================================
	// handler
	// =========================================================================

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		MyLog.e(getLocalClassName(), "onHandler: what = " + what + " arg1 = "
				+ arg1 + " arg2 = " + arg2 + " obj = " + obj);
		switch (what) {

		// refresh the recording progress bar
		case 0: {

			// Each tick draws the current value and then steps it: by 2 below 90, by 1 from 90 on,
			// every 100 ms. Starting from 0 it takes 45 plus 10 steps, about 5.5 s, to reach 100.
			progressBar.setProgress(mProgress);

			if (mProgress < 100) {

				if (mProgress < 90) {

					mProgress += 2;

				} else {

					mProgress += 1;
				}

				iv_left_gif.setVisibility(View.VISIBLE);
				iv_right_gif.setVisibility(View.VISIBLE);
				handler.sendMessageDelayed(handler.obtainMessage(0), 100);
				// Recording and sending of audio is started again on every tick while the button
				// is held.
				sendAlarmVoiceRecord();

			} else {

				iv_left_gif.setVisibility(View.GONE);
				iv_right_gif.setVisibility(View.GONE);
				// At 100 the loop stops rescheduling itself. The dialog then waits for the
				// device's reply, and refreshAlarmSoundSuccess dismisses it.
				createDialog(R.string.waiting, false);
			}
			break;
		}

		// device reply to a JNI command
		case 165: {

			switch (arg2) {
			case PlayUtil.TYPE_TEXT_DATA:
				JSONObject jsonObject = JSONObject
						.parseObject(obj.toString());

				// An empty or unparsable reply shows an error toast and closes the waiting dialog,
				// so the screen does not stay blocked.
				if (jsonObject != null && !jsonObject.isEmpty()) {

					int messageType = jsonObject.getInteger("packet_type");

					// Replies with packet_type 25 belong to the voice recording exchange. All
					// other replies are routed by their flag field.
					if (messageType == 25) {
						try {
							refreshAlarmSoundSuccess(jsonObject);
						} catch (Exception e) {
							e.printStackTrace();
							dismissDialog();
						}
					} else {
						int flag = jsonObject.getInteger("flag");

						switch (flag) {

						// 报警参数
						case 3:
							try {
								refreshAlarmStatus(jsonObject);
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtil.show(
										JVDevSettingsAlarmActivity.this,
										getString(R.string.devset_dev_return_error));
							}
							break;

						// 移动侦测灵敏度
						case 17:
							try {
								refreshSensitiveStatus(jsonObject);
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtil.show(
										JVDevSettingsAlarmActivity.this,
										getString(R.string.devset_dev_return_error));
							}
							break;

						case 18:
							try {
								refreshSensitiveSuccess(jsonObject);
							} catch (Exception e) {
								e.printStackTrace();
								dismissDialog();
							}
							break;
						}
					}
				} else {

					ToastUtil.show(JVDevSettingsAlarmActivity.this,
							getString(R.string.devset_dev_return_error));
					dismissDialog();
				}
				break;
			}
			break;
		}
		default:
			break;
		}

		// The base class receives every message after the cases above, including ones this class
		// ignores.
		super.onHandler(what, arg1, arg2, obj);
	}

	private void startView() {
		startAnim();
		mProgress = 0;
		// Removing any pending tick first keeps two progress loops from running when a new press
		// starts.
		handler.removeMessages(0);
		handler.sendMessage(handler.obtainMessage(0));
	}

	private void moveView() {
		tvInfo.setText(R.string.dev_setting_voice_release);
	}
	
	/**
	 * isSwitch true also shows the waiting dialog and tells the device to end recording; ACTION_UP
	 * and the progress-end listener both pass true.
	 */
	private void stopView(boolean isSwitch) {
		stopAnim();
		progressBar.setCancel(true);
		mProgress = 0;
		handler.removeMessages(0);
		tvInfo.setText(R.string.dev_setting_voice_record);

		if (isSwitch) {

			createDialog(R.string.waiting, false);
			closeAlarmVoiceRecord();
		}
	}
	
	private void startAnim() {
		// With a 10 ms duration, the button and progress bar effectively snap to their enlarged
		// size instead of animating.
		AnimatorSet as = new AnimatorSet();
		as.playTogether(
				ObjectAnimator.ofFloat(tvTouch, "scaleX", new float[] { 1.1f,
						1.1f }),
				ObjectAnimator.ofFloat(tvTouch, "scaleY", new float[] { 1.1f,
						1.1f }),
						ObjectAnimator.ofFloat(progressBar, "scaleX", new float[] { 1f,
						1.3f }),
				ObjectAnimator.ofFloat(progressBar, "scaleY", new float[] { 1f,
						1.3f }));
		as.setDuration(10).start();
	}
	
	private void stopAnim() {
		AnimatorSet as = new AnimatorSet();
		as.playTogether(
				ObjectAnimator.ofFloat(tvTouch, "scaleX", new float[] {
						1.0f, 1.0f }),
						ObjectAnimator.ofFloat(tvTouch, "scaleY", new float[] {
								1.1f, 1.0f }),
				ObjectAnimator.ofFloat(progressBar, "scaleX", new float[] {
						1.3f, 1.0f }),
						ObjectAnimator.ofFloat(progressBar, "scaleY", new float[] {
								1.3f, 1.0f }));
		as.setDuration(10).start();
		
		iv_left_gif.setVisibility(View.GONE);
		iv_right_gif.setVisibility(View.GONE);
	}

	private void requestAlarmStatus() {
		// The reply comes back through onHandler with flag 3 and is handled by refreshAlarmStatus.
		Jni.sendTextData(connectIndex, PlayUtil.TYPE_TEXT_DATA, 8, 3);
	}

	private void requestSensitive() {

		// The reply comes back with flag 17 and is handled by refreshSensitiveStatus.
		Jni.sendString(connectIndex, PlayUtil.TYPE_TEXT_DATA, true,
				6, 3, null);
	}

	private void requestOpenAlarmVoiceRecord() {
		Jni.sendString(connectIndex, PlayUtil.TYPE_TEXT_DATA, false,
				1, 25, null);
	}

	private void closeAlarmVoiceRecord() {
		// The local audio send stops before the device is told to end recording.
		PlayUtil.stopRecordSendAudio(connectIndex);

		Jni.sendString(connectIndex, PlayUtil.TYPE_TEXT_DATA, false,
				2, 25, null);

	}

	private void sendAlarmVoiceRecord() {
		PlayUtil.startRecordSendAudio(connectIndex, true);
	}

	private void refreshAlarmStatus(JSONObject jsonObject) {
		String result = jsonObject.getString("msg");
		if (TextUtils.isEmpty(result)) {
			dismissDialog();
			return;
		}

		// genMsgMap turns the msg string into key-value pairs. Each setting below reads its own
		// key, and a missing key hides that row.
		HashMap<String, String> resultArray = PlayUtil.genMsgMap(result);

		if (resultArray.containsKey("alarmTime0")) {
			mGuardTime = resultArray.get("alarmTime0");

			// A guard period covering the whole day is shown as a label instead of the raw range.
			if (mGuardTime.equals("00:00:00-23:59:59")) {
				optionsList.get(getIdByTag(mTags[0])).setRightValue(
						getString(R.string.devset_alarm_guardtime));
			} else {
				optionsList.get(getIdByTag(mTags[0])).setRightValue(mGuardTime);
			}
		} else {
			// In mixed mode a missing period is taken to mean the whole day. Otherwise the row is
			// hidden.
			if (JVDevSettingsMainActivity.isMixed) {
				mGuardTime = "00:00:00-23:59:59";

				optionsList.get(getIdByTag(mTags[0])).setRightValue(
						getString(R.string.devset_alarm_guardtime));
			} else {
				optionsList.get(getPositionByTag(mTags[0])).setHide(true);
			}
		}

		if (resultArray.containsKey("bAlarmEnable")) {
			alarmPushStatus = Integer.parseInt(resultArray.get("bAlarmEnable"));

			// With push off, both the push and motion switches show off. With push on, sensitivity
			// is queried again so that the motion rows can be enabled by the next reply.
			if (alarmPushStatus == 0) {
				optionsList.get(getPositionByTag(mTags[1])).setSwitchOn(false);
				optionsList.get(getPositionByTag(mTags[2])).setSwitchOn(false);
			} else {
				optionsList.get(getPositionByTag(mTags[1])).setSwitchOn(true);
				requestSensitive();
			}
		} else {
			alarmPushStatus = 2;
			optionsList.get(getPositionByTag(mTags[1])).setHide(true);
		}

		if (resultArray.containsKey("bAlarmSound")) {
			alarmSoundStatus = Integer.parseInt(resultArray.get("bAlarmSound"));

			if (alarmSoundStatus == 0) {
				optionsList.get(getPositionByTag(mTags[4])).setSwitchOn(false);
			} else {
				optionsList.get(getPositionByTag(mTags[4])).setSwitchOn(true);
			}
		} else {
			optionsList.get(getPositionByTag(mTags[4])).setHide(true);
		}

		mAdapter.notifyDataSetChanged(optionsList);
		dismissDialog();
	}

	private void refreshSensitiveStatus(JSONObject jsonObject) {

		String result = jsonObject.getString("msg");
		if (TextUtils.isEmpty(result)) {

			mAdapter.notifyDataSetChanged(optionsList);
			dismissDialog();
			return;
		}

		HashMap<String, String> resultArray = PlayUtil.genMsgMap(result);

		if (resultArray.containsKey("bMDEnable")) {
			moveCheckStatus = Integer.parseInt(resultArray.get("bMDEnable"));

			if (moveCheckStatus == 0) {
				optionsList.get(getPositionByTag(mTags[2])).setSwitchOn(false);
			} else {
				optionsList.get(getPositionByTag(mTags[2])).setSwitchOn(true);
			}
			// The motion switch and the sensitivity row follow alarmPushStatus as last received.
			// With push off they are greyed out and the switch is forced off, whatever the device
			// reports.
			if (alarmPushStatus == 0) {
				optionsList.get(getPositionByTag(mTags[2])).setEnable(false);
		        optionsList.get(getPositionByTag(mTags[2])).setSwitchOn(false);
		        optionsList.get(getPositionByTag(mTags[3])).setEnable(false);
			}else{
				optionsList.get(getPositionByTag(mTags[2])).setEnable(true);				
			}
		} else {
			optionsList.get(getPositionByTag(mTags[2])).setHide(true);
		}

		if (resultArray.containsKey("nMDSensitivity")) {
			// moveSensitiveTemp is reset to the device value, so a dialog that was cancelled
			// leaves no stale value behind.
			moveSensitiveTemp = moveSensitive = Integer.parseInt(resultArray
					.get("nMDSensitivity"));
			
			// The sensitivity row is enabled only when both motion detection and push are on; for
			// example, moveCheckStatus 1 with alarmPushStatus 0 still disables it.
			if (moveCheckStatus == 0 || alarmPushStatus == 0) {
				optionsList.get(getPositionByTag(mTags[3])).setEnable(false);
			}else{
				optionsList.get(getPositionByTag(mTags[3])).setEnable(true);
			}
			optionsList.get(getPositionByTag(mTags[3])).setRightValue(
					moveSensitive + "");
		} else {
			optionsList.get(getPositionByTag(mTags[3])).setHide(true);
		}

		mAdapter.notifyDataSetChanged(optionsList);
		dismissDialog();
	}

	private void refreshSensitiveSuccess(JSONObject jsonObject) {
		String result = jsonObject.getString("msg");
		if (TextUtils.isEmpty(result)) {
			mAdapter.notifyDataSetChanged(optionsList);
			dismissDialog();
			return;
		}
		HashMap<String, String> resultArray = PlayUtil.genMsgMap(result);
		// Only extend_type 2 refreshes the row. Index 3 is the sensitivity row because rows follow
		// mTags order, and it shows moveSensitive, the last value the device reported.
		int type = Integer.parseInt(resultArray.get("extend_type"));

		if (type == 2) {

			optionsList.get(3).setRightValue(moveSensitive + "");
			mAdapter.notifyDataSetChanged(optionsList);
			dismissDialog();
		}

	}

	View.OnTouchListener btnTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning true only for ACTION_DOWN makes Android deliver the later MOVE and UP
			// events of the same gesture to this listener.
			boolean used = false;
			int action = event.getAction();

			if (v.getId() == R.id.tv_touch) {
				switch (action) {
				case MotionEvent.ACTION_DOWN: {
					startView();
					used = true;
					break;
				}

				case MotionEvent.ACTION_MOVE: {
					moveView();
					break;
				}
				case MotionEvent.ACTION_UP: {
					stopView(true);
					break;
				}
				default:
					break;
				}
			}
			return used;
		}
	};
	private int mProgress;
	VideoProgressBar.OnProgressEndListener listener = new VideoProgressBar.OnProgressEndListener() {

		@Override
		public void onProgressEndListener() {
			stopView(true);
		}
	};

	private void refreshAlarmSoundSuccess(JSONObject jsonObject) {

		// packet_count 1 with extend_arg2 0 shows the recording panel. Count 2 hides the panel
		// whether extend_arg2 reports success or not. The dialog is dismissed for any count.
		int type = jsonObject.getInteger("packet_count");

		if (type == 1) {

			int result = jsonObject.getInteger("extend_arg2");
			if (result == 0) {

				ToastUtil.show(JVDevSettingsAlarmActivity.this,
						"已开启，请说话 !!!");
				custom_alarm_layout.setVisibility(View.VISIBLE);
			} else {
				ToastUtil.show(JVDevSettingsAlarmActivity.this, "未开启 !!!");
			}

		} else if (type == 2) {

			int result = jsonObject.getInteger("extend_arg2");
			if (result == 0) {
				ToastUtil.show(JVDevSettingsAlarmActivity.this, "录音完毕 !!!");
				custom_alarm_layout.setVisibility(View.GONE);
			} else {
				ToastUtil.show(JVDevSettingsAlarmActivity.this, "录音失败 !!!");
				custom_alarm_layout.setVisibility(View.GONE);
			}
		}

		dismissDialog();

	}

	// =========================================================================
	// item click
	// =========================================================================

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row is read from the adapter's own list at the tapped position. Disabled rows ignore
		// taps.
		DevConfig devConfig = mAdapter.getDevList().get(position);
		if (!devConfig.isEnable())
			return;
		String tag = devConfig.getTag();
		dispatchOnclick(tag, position);
	}

	private void dispatchOnclick(String tag, int position) {
		// The tag is turned back into its mTags index, so dispatch does not depend on which rows
		// are hidden. An unknown tag gives -1 and falls to the default case.
		int id = getIdByTag(tag);
		toStatistics(id);
		switch (id) {
		case 0:
			item0OnClick();
			break;
		case 1:
			item1OnClick();
			break;
		case 2:
			item2OnClick();
			break;
		case 3:
			item3OnClick(position);
			break;
		case 4:
			item4OnClick();
			break;
		case 5:
			item5OnClick();
			break;
		case 6:
			item6OnClick();
			break;

		default:
			break;
		}
	}

	/**
	 * 报警时间段
	 */
	private void item0OnClick() {
		Intent intent = new Intent();
		intent.setClass(JVDevSettingsAlarmActivity.this,
				JVDevSettingsAlarmTimeActivity.class);
		// The current guard period is passed along, and the result returns through
		// onActivityResult with SET_ALARM_TIME.
		intent.putExtra("name", mTitles[0]);
		intent.putExtra("connectIndex", connectIndex);
		intent.putExtra("time", mGuardTime);
		startActivityForResult(intent, SET_ALARM_TIME);
	}

	/**
	 * 报警推送开关
	 */
	private void item1OnClick() {

		// (status + 1) % 2 flips the value: 0 sends 1 and 1 sends 0. The sentinel 2 sends 1.
		Jni.sendString(connectIndex, PlayUtil.TYPE_TEXT_DATA, true,
				7, 2,
				String.format(Locale.US, "bAlarmEnable=%d;", (alarmPushStatus + 1) % 2));
		createDialog("", true);
		// The UI is not changed directly. It waits for the re-queried status, so the switch
		// reflects what the device actually applied.
		requestAlarmStatus();
		requestSensitive();

	}

	/**
	 * 移动侦测开关
	 */
	private void item2OnClick() {

		Jni.sendString(connectIndex, PlayUtil.TYPE_TEXT_DATA, true,
				6, 2,
				String.format(Locale.US, "bMDEnable=%d;", (moveCheckStatus + 1) % 2));

		createDialog("", true);
		requestAlarmStatus();
		requestSensitive();
	}

	/**
	 * 移动侦测灵敏度
	 */
	private void item3OnClick(final int position) {

		moveSensitiveTemp = moveSensitive;
		View view;

		final TextView textView;
		final SeekBar seekBar;
		final CustomDialog.Builder builder = new CustomDialog.Builder(this);
		view = LayoutInflater.from(this).inflate(
				R.layout.dialog_devset_alarm_sensitive, null);

		seekBar = (SeekBar) view.findViewById(R.id.devset_sensity_seek);
		textView = (TextView) view.findViewById(R.id.devset_sensity_progress);

		// The dialog starts at the device's value. Only Save sends anything; Cancel just closes
		// the dialog.
		seekBar.setProgress(moveSensitive);
		textView.setText(moveSensitive + "");

		seekBar.setMax(100);

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				moveSensitiveTemp = progress;
				textView.setText(progress + "");
			}
		});

		builder.setTitle(optionsList.get(position).getTitlePara())
				.setContentView(view)
				.setPositiveButton(getString(R.string.save),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								Jni.sendString(
										connectIndex,
										PlayUtil.TYPE_TEXT_DATA,
										true,
										6,
										2,
										String.format(Locale.US, "nMDSensitivity=%d;",
												seekBar.getProgress()));
								// The follow-up query brings back flag 17 with the stored value,
								// and that reply updates the row and closes the dialog.
								requestSensitive();
								
								createDialog("", true);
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
						}).create().show();
	}

	/**
	 * 报警提示声
	 */
	private void item4OnClick() {

		Jni.sendString(connectIndex, PlayUtil.TYPE_TEXT_DATA, true,
				7, 2,
				String.format(Locale.US, "bAlarmSound=%d;", (alarmSoundStatus + 1) % 2));
		createDialog("", true);
		// Only the alarm status is queried again, because the sound switch is filled from that
		// reply.
		requestAlarmStatus();
	}

	private RelativeLayout custom_alarm_layout;
	private ImageView record_close_img;
	private TextView tvInfo, tvTouch;

	private VideoProgressBar progressBar;
	private AudioManager mAudioManager;
	private int currentVolume = -1, maxVolume;
	private GifView iv_left_gif, iv_right_gif;

	private void item5OnClick() {

		// The current music volume is saved before it is raised to the maximum. freeMe puts it
		// back when the screen is released.
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);

		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);

		createDialog("", true);
		// The recording panel is shown only once the device accepts this request in
		// refreshAlarmSoundSuccess.
		requestOpenAlarmVoiceRecord();
	}

	private void item6OnClick() {
		Intent intent = new Intent();
		intent.setClass(JVDevSettingsAlarmActivity.this,
				JVDevSettingsAlarmThirdActivity.class);
		intent.putExtra("title", mTitles[6]);
		intent.putExtra("connectIndex", connectIndex);
		intent.putExtra("devFullNo", devFullNo);
		startActivityForResult(intent, 1002);
	}

	@Override
	protected void onResume() {
		super.onResume();
		progressBar.setCancel(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// Under RESULT_OK, data is assumed to carry the "time" extra. Position 0 is the guard-time
		// row.
		if (resultCode == RESULT_OK) {

			if (requestCode == SET_ALARM_TIME) {

				mGuardTime = data.getStringExtra("time");
				if (mGuardTime.equals("00:00:00-23:59:59")) {
					optionsList.get(0).setRightValue(
							getString(R.string.devset_alarm_guardtime));
				} else {
					optionsList.get(0).setRightValue(mGuardTime);
				}
				mAdapter.notifyDataSetChanged(optionsList);

			}

		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Returns the index in mTags, or -1 when the tag is unknown.
	 */
	private int getIdByTag(String tag) {
		for (int i = 0; i < mTags.length; i++) {
			if (mTags[i].equals(tag)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Searches the rows themselves. Since rows are built in mTags order, this gives the same index
	 * as getIdByTag.
	 */
	private int getPositionByTag(String tag) {
		for (int i = 0; i < optionsList.size(); i++) {
			if (optionsList.get(i).getTag().equals(tag)) {
				return i;
			}
		}
		return -1;
	}
	
	private void toStatistics(int id) {
		// The event label is a base name plus a suffix chosen by row id. Ids with no case, such as
		// 6 or -1, log the base name alone.
		String classify = "设置";
		switch (id) {
		case 0:
			classify += "_安全防护";
			break;
		case 1:
			classify += "_报警推送开关";
			break;
		case 2:
			classify += "_移动侦测开关";
			break;
		case 3:
			classify += "_移动灵敏度开关";
			break;
		case 4:
			classify += "_报警声音开关";
			break;
		case 5:
			classify += "_第三方报警";
			break;

		default:
			break;
		}
		Properties prop = new Properties();
		prop.put("classify", classify);
		MTAManager.trackCustomKVEvent(
				PlayApplicationLogic.getInstance().getApplication(),
				"function", prop);
	}
}
