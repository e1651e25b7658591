/*
 * Shows one on/off toggle that either sets a device's wide dynamic range flag or switches the
 * device between AP and STA network modes, chosen by the AP_STA_MODE extra. initSettings reads the
 * extras before initUi builds the screen, and in wide dynamic mode initUi sends a query whose
 * reply sets the starting toggle state. onNotify reposts each notification as a handler message,
 * and onHandler parses the JSON replies. A tap sends the command and arms a one-shot 10-second
 * timer. Either a matching reply or the timer firing ends the wait, and in AP/STA mode either one
 * closes the screen.
 */
package com.dratelor.play.devsettings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draneto.CloudSee.play.R;
import com.dratelor.Jni;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.play.base.BaseActivity;
import com.dratelor.play.tools.PlayUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能: 宽动态
 */
public class JVWideDynamicActivity extends BaseActivity {

	private TopBarLayout topBarLayout;
	private ImageView mOnOff;
	private TextView tv_item;

	private int window;// 窗口号
	private boolean isOpen = false;
	/**
	 * Stays -1 until the first tap, then holds the requested value, 0 or 1; onHandler uses it to
	 * tell the first read from a check of a save.
	 */
	private int valueOperate = -1;
	private boolean mApStaMode = false;// 是否是AP STA 开关模式
	private boolean mSendCmdSuccess = false; // 发送命令状态
	private boolean mPLAY_AP = false;// 是否是打开AP模式

	private Timer mTimer = new Timer();

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.left_btn) {
			finish();
		} else if (id == R.id.iv_on_off) {
			// In AP/STA mode the toggle only changes the icon; mPLAY_AP, not isOpen, picks the
			// command, so each tap sends the same switch.
			if (mApStaMode) {
				if (!isOpen) {// 打开
					isOpen = true;
					mOnOff.setBackgroundResource(R.drawable.morefragment_selector_icon);

				} else {// 关闭
					isOpen = false;
					mOnOff.setBackgroundResource(R.drawable.morefragment_normal_icon);

				}
				if (mPLAY_AP) {
					switchSTAmode();
				} else {
					switchAPmode();
				}
			} else {// 普通设置宽动态
				if (!isOpen) {// 打开
					isOpen = true;
					mOnOff.setBackgroundResource(R.drawable.morefragment_selector_icon);
					switchWideDynamic(1);
				} else {// 关闭
					isOpen = false;
					mOnOff.setBackgroundResource(R.drawable.morefragment_normal_icon);
					switchWideDynamic(0);
				}
			}
		}
	}

	@SuppressLint("ResourceAsColor")
	View.OnClickListener myOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

		}
	};

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		switch (what) {
		case 165:
			if (arg2 == PlayUtil.TYPE_TEXT_DATA) {
				String revMsg = obj.toString();
				Log.i("TAG", revMsg);
				try {
					JSONObject data = new JSONObject(revMsg);
					if (mApStaMode) {
						// A reply counts only when its extend_type matches the command sent: 13
						// after switchSTAmode, 12 after switchAPmode.
						if (6 == data.getInt("packet_type")) {
							int extend_type = data.getInt("extend_type");
							if (13 == extend_type && mPLAY_AP) {// 设置STA
								if (mTimer != null) {
									mTimer.cancel();
								}
								dismissDialog();
								ToastUtil.show(JVWideDynamicActivity.this,
										R.string.str_save_succ);
								MySharedPreference.putBoolean("isStaSetFinish",
										true);
								finish();
							} else if (12 == extend_type && !mPLAY_AP) {// 设置AP
								if (mTimer != null) {
									mTimer.cancel();
								}
								dismissDialog();
								ToastUtil.show(JVWideDynamicActivity.this,
										R.string.str_save_succ);
								MySharedPreference.putBoolean("isApSetFinish",
										true);
								finish();
							}
						}
					} else {
						int msgType = data.getInt("flag");

						if (msgType == 3) {
							String msg = data.getString("msg");
							// msg is a key=value payload; genMsgMap splits it into a map so the
							// device's current bEnableWdr can be read.
							String bEnableWdr = PlayUtil.genMsgMap(msg)
									.get("bEnableWdr");
							int value = Integer.parseInt(bEnableWdr);
							// No tap yet, so this reply answers the query from initUi and only
							// sets the toggle state.
							if (valueOperate < 0) { // 没设置过 初始化
								if (value == 0) {
									isOpen = false;
								} else {
									isOpen = true;
								}
								initCheck();
							} else { // 设置过 开始判断设置是否成功
								if (mTimer != null) {
									mTimer.cancel();
									// a cancelled Timer cannot schedule again
									mTimer = null;
								}
								// Both branches set the icon from the value the device reported.
								// For example, requesting 1 and reading back 0 shows the failure
								// toast and leaves the toggle off.
								if (value == valueOperate) {
									ToastUtil.show(JVWideDynamicActivity.this,
											R.string.str_save_succ);
									if (value == 1) {
										isOpen = true;
									} else {
										isOpen = false;
									}
									initCheck();
								} else {
									ToastUtil.show(JVWideDynamicActivity.this,
											R.string.str_save_fail);
									if (value == 1) {
										isOpen = true;
									} else {
										isOpen = false;
									}
									initCheck();
								}
							}
							dismissDialog();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
	}

	@Override
	protected void initSettings() {
		Bundle bundle = getIntent().getExtras();
		// Without extras the window number is unknown, so the screen closes before initUi can send
		// anything.
		if (bundle == null) {
			finish();
			return;
		}
		window = bundle.getInt("window");
		mApStaMode = bundle.getBoolean("AP_STA_MODE", false);
		mPLAY_AP = bundle.getBoolean("PLAY_AP", false);
	}

	@Override
	protected void saveSettings() {
	}

	@Override
	protected void freeMe() {
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_wide_dynamic);
		mOnOff = (ImageView) findViewById(R.id.iv_on_off);
		tv_item = (TextView) findViewById(R.id.tv_item);
		mOnOff.setOnClickListener(this);
		topBarLayout = getTopBarView();
		topBarLayout.setTopBar(R.drawable.selector_back_icon, -1, "", this);
		if (mApStaMode) {
			if (mPLAY_AP) {
				topBarLayout.setTitle(R.string.open_sta_model);
				tv_item.setText(R.string.open_sta_model);
			} else {
				topBarLayout.setTitle(R.string.open_ap_model);
				tv_item.setText(R.string.open_ap_model);
			}
			initCheck();
		} else {
			topBarLayout.setTitle(R.string.Widedynamictset);
			tv_item.setText(R.string.Widedynamictset);
			createDialog(R.string.waiting, true);
			// This is the same query switchWideDynamic sends after a change; its flag 3 reply is
			// handled in onHandler.
			Jni.sendTextData(window, PlayUtil.TYPE_TEXT_DATA, 8, 3);
		}
	}

	private void initCheck() {
		if (isOpen) {// 打开
			mOnOff.setBackgroundResource(R.drawable.morefragment_selector_icon);

		} else {// 关闭
			mOnOff.setBackgroundResource(R.drawable.morefragment_normal_icon);
		}
	}

	private void switchWideDynamic(final int operate) {

		valueOperate = operate;
		createDialog(R.string.waiting, true);
		// The sleeps and native calls run off the UI thread; the dialog is shown first on the UI
		// thread, and failures are posted back through runOnUiThread.
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(200);
					mSendCmdSuccess = Jni.sendString(window, PlayUtil.TYPE_TEXT_DATA, true,
							8, 4, "bEnableWdr=" + valueOperate);
					Thread.sleep(200);

					if (mSendCmdSuccess) {
						// The timer is the fallback when no matching reply comes within 10
						// seconds. It starts before the read-back, so a quick reply cancels it.
						startTimer();
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dismissDialog();
								ToastUtil.show(JVWideDynamicActivity.this,
										R.string.str_save_fail);
							}
						});
					}
					// The read-back is sent even when the set command failed, so the reply still
					// brings the toggle back to the device's real value.
					Jni.sendTextData(window, PlayUtil.TYPE_TEXT_DATA, 8, 3);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			};
		}.start();
	}

	private void switchAPmode() {
		// Sends extend type 12, the value onHandler expects back for the AP case. On a send
		// failure the saved flag is cleared and the toggle goes back to off.
		mSendCmdSuccess = Jni.sendSuperBytes(window, PlayUtil.TYPE_TEXT_DATA, true, 2, 12,
				1, 0, 0, null, 0);
		if (mSendCmdSuccess) {
			createDialog(R.string.waiting, false);
			startTimer();
		} else {
			MySharedPreference.putBoolean("isApSetFinish", (false));
			ToastUtil.show(JVWideDynamicActivity.this,
					getString(R.string.str_save_fail));
			isOpen = false;
			mOnOff.setBackgroundResource(R.drawable.morefragment_normal_icon);
		}
	}

	private void switchSTAmode() {
		// Same as switchAPmode but with extend type 13, which onHandler matches for the STA case.
		mSendCmdSuccess = Jni.sendSuperBytes(window, PlayUtil.TYPE_TEXT_DATA, true, 2, 13,
				1, 0, 0, null, 0);
		if (mSendCmdSuccess) {
			createDialog(R.string.waiting, false);
			startTimer();
		} else {
			MySharedPreference.putBoolean("isStaSetFinish", (false));
			ToastUtil.show(JVWideDynamicActivity.this,
					getString(R.string.str_save_fail));
			isOpen = false;
			mOnOff.setBackgroundResource(R.drawable.morefragment_normal_icon);
		}
	}

	public void startTimer() {
		if (mTimer == null) {
			mTimer = new Timer();
		}

		// Runs a single time, 10 000 ms after scheduling, unless a matching reply cancels the
		// timer first.
		mTimer.schedule(new MyTimerTask(), 10 * 1000);
	}

	class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			try {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// On timeout, success is shown in AP/STA mode; in wide dynamic mode failure
						// is shown and the toggle goes back to the value before the tap.
						if (mApStaMode) {
							dismissDialog();
							ToastUtil.show(JVWideDynamicActivity.this,
									getString(R.string.str_save_succ));
							if (mPLAY_AP) {
								MySharedPreference.putBoolean("isStaSetFinish",
										true);
							} else {
								MySharedPreference.putBoolean("isApSetFinish",
										true);
							}
							finish();
						} else {
							dismissDialog();
							ToastUtil.show(JVWideDynamicActivity.this,
									getString(R.string.str_save_fail));

							// The previous state is the opposite of the request: a request of 1
							// turns the toggle back off.
							if (valueOperate == 1) {
								isOpen = false;
							} else {
								isOpen = true;
							}
							initCheck();
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
