/*
 * Lets the user rename a connected device or set its access-point password over one connection
 * window, then confirms the change from the device's reply. initSettings picks the mode from the
 * intent extras, and initUi builds the screen for that mode; in rename mode it also asks the
 * device for its current settings. onClick checks the input and sends the command, and onNotify
 * passes device callbacks to onHandler. onHandler reads the reply, and MyTimerTask reports failure
 * if no reply arrives in time. All steps share mTimer, osdStr and firstTime.
 */
package com.dratelor.play.devsettings;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.draneto.CloudSee.play.R;
import com.dratelor.Jni;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.play.base.BaseActivity;
import com.dratelor.play.tools.PlayUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class JVModifiedOSDActivity extends BaseActivity {

	private int window;
	private boolean isPlayAP = false, AP_modify = false, AP_modify_pwd = false;
	private EditText et_osd;
	private Button save_btn;
	private TopBarLayout topBarLayout;
	private boolean isSendSuccess = false;

	@Override
	public void onHandler(int what, final int arg1, final int arg2, Object obj) {

		// Only message 165 carrying text data is handled, and any other message is ignored. A
		// JSONException is only logged, which leaves the dialog up until the timer fires.
		switch (what) {
		case 165:
			if (arg2 == PlayUtil.TYPE_TEXT_DATA) {

				String configuration = obj.toString();
				Log.i("TAG", configuration);
				JSONObject object;
				try {
					object = new JSONObject(configuration);

					// In access-point mode the device's reply is not checked for content: packet
					// type 12 counts as success, and any other type counts as failure.
					if (AP_modify) {
						// packet type 12 is the device's reply to the AP settings change
						if (12 == object.getInt(
								"packet_type")) {
							if (mTimer != null) {
								mTimer.cancel();
								mTimer.purge();
								mTimer = null;
							}
							dismissDialog();
							ToastUtil.show(JVModifiedOSDActivity.this,
									R.string.str_save_succ);
						} else {

							if (mTimer != null) {
								mTimer.cancel();
								mTimer.purge();
								mTimer = null;
							}
							dismissDialog();
							ToastUtil.show(JVModifiedOSDActivity.this,
									R.string.str_save_fail);
						}
					} else {

						// Only replies with flag 3 are read here, so replies with other flags
						// leave the dialog and timer as they are.
						if (object.getInt("flag") == 3) {
							HashMap<String, String> msgMap = PlayUtil
									.genMsgMap(object.getString("msg"));
							String devName = msgMap.get("DevName");
							// The first settings reply is the answer to the request made in
							// initUi. It fills the field and caches the name, and it does not
							// close any dialog.
							if (firstTime && devName != null) {
								firstTime = false;
								et_osd.setText(devName);
								MySharedPreference.putString(
										"DevName",
										devName);

							} else {

								// Later replies confirm a rename only if the reported DevName
								// equals the trimmed text that was sent. For example, sending
								// "Gate" succeeds only when the device returns DevName=Gate.
								if (devName != null
										&& devName.equals(osdStr)) {
									if (mTimer != null) {
										mTimer.cancel();
										mTimer.purge();
										mTimer = null;
									}
									dismissDialog();
									MySharedPreference.putString(
											"DevName",
											osdStr);
									ToastUtil.show(
											JVModifiedOSDActivity.this,
											R.string.str_save_succ);
								} else {
									if (mTimer != null) {
										mTimer.cancel();
										mTimer.purge();
										mTimer = null;
									}
									dismissDialog();
									ToastUtil.show(
											JVModifiedOSDActivity.this,
											R.string.str_save_fail);
								}

							}
						}
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
			break;
		}

	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {

		// Re-posts the callback through handler, so onHandler runs on the handler's thread rather
		// than the thread that delivered the notification.
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
	}

	@Override
	protected void initSettings() {

		Bundle bundle = this.getIntent().getExtras();

		if (bundle == null) {
			finish();
			return;
		} else {
			window = bundle.getInt("window");
			// Password mode is enabled only when both PLAY_AP and AP_modify_pwd are true;
			// otherwise the screen edits the device name.
			if (bundle.getBoolean("PLAY_AP", false)) {
				AP_modify = bundle.getBoolean("AP_modify_pwd", false);
			} else {
				AP_modify = false;
			}

		}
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

		setContentView(R.layout.activity_modified_osd);
		topBarLayout = getTopBarView();

		et_osd = (EditText) findViewById(R.id.et_osd);
		save_btn = (Button) findViewById(R.id.save_btn);
		save_btn.setOnClickListener(this);

		if (!AP_modify) {
			topBarLayout.setTopBar(R.drawable.selector_back_icon, -1,
					R.string.modeifyOSDname, this);
			et_osd.setText(MySharedPreference
					.getString("DevName"));
			// Shows the cached name at once, then asks the device for its settings so that
			// onHandler can replace the cached name with the device's value.
			Jni.sendTextData(window, PlayUtil.TYPE_TEXT_DATA, 0x08,
					3);
		} else {
			et_osd.setText("");
			et_osd.setHint(R.string.inputAPname);
			save_btn.setText(R.string.modeifyAPname);
			topBarLayout.setTopBar(R.drawable.selector_back_icon, -1,
					R.string.modeifyAPname, this);
		}

	}

	private void ModifyOsdCmd(String osd) {
		isSendSuccess = false;
		createDialog(R.string.waiting, false);

		isSendSuccess = Jni.sendString(window,
				PlayUtil.TYPE_TEXT_DATA, false, 0,
				3, "DevName=" + osd);
		// Asks for the settings again right after the rename, so the device's next flag 3 reply
		// can be compared against osdStr.
		Jni.sendTextData(window, PlayUtil.TYPE_TEXT_DATA, 0x08,
				3);

		// The timeout starts only if the command was sent. If the send failed, the dialog is
		// closed and the failure is shown right away.
		if (isSendSuccess) {
			startTimer();
		} else {
			dismissDialog();
			ToastUtil.show(JVModifiedOSDActivity.this,
					R.string.str_save_fail);
		}
	}

	private void ModifyAPCmd(String osd) {
		isSendSuccess = false;
		createDialog(R.string.waiting, false);

		isSendSuccess = Jni.sendString(window,
				PlayUtil.TYPE_TEXT_DATA, true, 2,
				9, "DEV_APPWD=" + osd);

		if (isSendSuccess) {
			startTimer();
		} else {
			dismissDialog();
			ToastUtil.show(JVModifiedOSDActivity.this,
					R.string.str_save_fail);
		}
	}

	private String osdStr;
	private Timer mTimer = new Timer();
	private boolean firstTime = true;

	public void startTimer() {
		// Reply handlers set mTimer to null after cancelling it, so each new save makes a fresh
		// Timer.
		if (mTimer == null) {
			mTimer = new Timer();
		}
		// After 10 seconds with no reply, MyTimerTask closes the dialog and shows the save-failure
		// message.
		mTimer.schedule(new MyTimerTask(), 10000L);
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		if (id == R.id.left_btn) {
			finish();
		} else if (id == R.id.save_btn) {

			osdStr = et_osd.getText().toString().trim();
			if (!AP_modify) {
				if (osdStr != null && osdStr.length() > 0) {
					ModifyOsdCmd(osdStr);
				} else {
					ToastUtil.show(JVModifiedOSDActivity.this,
							R.string.OSDemptynamenote);
				}
			} else {
				// A password must have at least 8 characters after trimming: "abc12345" (8) is
				// sent, but "abc1234" (7) is rejected.
				if (osdStr != null && osdStr.length() > 7) {
					ModifyAPCmd(osdStr);
				} else {
					ToastUtil.show(JVModifiedOSDActivity.this,
							R.string.APemptynamenote);
				}
			}
		}
	}

	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			try {
				// The Timer runs this task on its own thread, so the dialog and toast are handed
				// to the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissDialog();
						ToastUtil.show(JVModifiedOSDActivity.this,
								R.string.str_save_fail);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
