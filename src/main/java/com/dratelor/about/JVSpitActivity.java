/*
 * Feedback form screen: the user types a message and an optional contact, and a live counter shows
 * the length typed and the count left. The top bar's send action posts the message through JacJni
 * with a timestamp and the stored user name. A success callback clears the form and swaps the
 * first layer for the second. The progress dialog shown before the request is dismissed in both
 * callbacks.
 */
package com.dratelor.about;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draneto.CloudSee.customer.R;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 用户吐槽
 */
public class JVSpitActivity extends BaseActivity {

	/**
	 * This limit is used here only to build the counter text.
	 */
	public static final int INFO_INPUT_MAX = 140;

	private EditText mInfo, mContact;
	private TextView mCount;
	private LinearLayout feedback_layer, success_layer;
	private Button btn_close;
	private TopBarLayout topBarLayout;

	@Override
	protected void initSettings() {

	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_about_spit);
		mInfo = (EditText) findViewById(R.id.about_spit_info);
		mContact = (EditText) findViewById(R.id.about_spit_contact);
		mCount = (TextView) findViewById(R.id.about_spit_count);
		feedback_layer = (LinearLayout) findViewById(R.id.first_layer);
		success_layer = (LinearLayout) findViewById(R.id.second_layer);
		btn_close = (Button) findViewById(R.id.btn_close);
		btn_close.setOnClickListener(this);
		setListener();
		topBarLayout = getTopBarView();
		if (null != topBarLayout) {
			// The activity is passed as the top bar's listener, so its left and right buttons are
			// handled in onClick, and the right text labels the send action.
			topBarLayout.setTopBar(R.drawable.selector_back_icon, -1,
					R.string.about_base_spitslot, this);
			topBarLayout.setRightTextRes(R.string.about_base_send);
		}
	}

	private void setListener() {
		mInfo.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int len = mInfo.getText().length();
				// Shows the count typed over the count left, e.g. 30 characters gives "30/110".
				mCount.setText(len + "/" + (INFO_INPUT_MAX - len));
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// btn_close and the top bar's left button both end the screen without sending.
		case R.id.btn_close:
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn:
			sendSpit();
			break;
		}
	}

	private void sendSpit() {
		String user = MySharedPreference.getString("UserName");
		Calendar cal = Calendar.getInstance();
		// The time comes from the default time zone and is formatted as year-month-day
		// hour:minute:second.
		Date sendTime = new Date(cal.getTimeInMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		String time = dateFormat.format(sendTime);
		String msg = mInfo.getText().toString();
		String contact = mContact.getText().toString();

		// An empty message returns before the dialog appears, so no request is made and nothing is
		// reported. An empty contact is still sent.
		if (TextUtils.isEmpty(msg)) {
			return;
		}

		MyLog.e("JVSpitActivity", "msg = " + msg + " time = " + time
				+ " contact = " + contact + " user = " + user);

		// This dialog stays up until one of the callbacks below dismisses it.
		createDialog(getString(R.string.login_find_commiting), false);

		JacJni.getInstance().sendFeedBackMsg(msg, time, contact, user,
				new ResponseListener() {

					@Override
					public void onSuccess(String result, boolean isVerifyCode) {
						Log.e("JVSpitActivity", "onSuccess: result = " + result);
						updateUI();
					}

					@Override
					public void onError(int id, String message) {
						// On error the typed text is kept, so the user can press send again.
						ToastUtil.show(JVSpitActivity.this, message);
						dismissDialog();
					}
				});
	}

	/**
	 * Runs only from the success callback.
	 */
	private void updateUI() {
		ToastUtil.show(this, getString(R.string.about_base_share_success));
		mInfo.setText("");
		mContact.setText("");
		// Passing -1 removes the send text. The form is then hidden and the dialog dismissed last.
		topBarLayout.setRightTextRes(-1);
		feedback_layer.setVisibility(View.GONE);
		success_layer.setVisibility(View.VISIBLE);
		dismissDialog();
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

	@Override
	protected void saveSettings() {

	}

}
