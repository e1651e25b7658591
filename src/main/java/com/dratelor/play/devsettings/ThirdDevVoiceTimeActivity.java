/*
 * Edits one start and end time for either the welcome or the alarm sound window. initUi reads the
 * mode and an incoming start-end string, setTimes splits that string, and the two items show the
 * halves. Tapping an item opens DateTimePickDialogUtil on that item's text view. On back,
 * backMethod reads both texts and returns them with the mode under result code 2.
 */
package com.dratelor.play.devsettings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.draneto.CloudSee.play.R;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.play.base.BaseActivity;
import com.dratelor.play.tools.DateTimePickDialogUtil;
import com.dratelor.play.view.CommonItem;

/**
 * 铃音时间设置
 */
public class ThirdDevVoiceTimeActivity extends BaseActivity  {
	
	public static final int WELCOME_MODE = 0;
	public static final int ALARM_MODE = 1;
	int mMode = 0;

	private TopBarLayout mTopBarView;

	/**
	 * Defaults kept when total_time is missing or malformed; setTimes overwrites them only for a
	 * well-formed value.
	 */
	private String startTime = "00:00";
	private String endTime = "00:00";

	CommonItem startTimeCommon;
	CommonItem endTimeCommon;


	/**
	 * Each time item opens a picker seeded with the item's current text, or 00:00 when that text
	 * is empty. The picker is given the item's right-hand text view, and backMethod reads the
	 * times from those views, not from these fields.
	 */
	public View.OnClickListener mListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if (v == null) {
				return;
			}		
			
			if (v.getId() == R.id.start_time) {
				startTime = startTimeCommon.getContentTextViewR().getText()
						.toString();

				if (startTime.isEmpty()) {
					startTime = "00:00";
				}

				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
						ThirdDevVoiceTimeActivity.this, null, startTime,
						0);
				dateTimePicKDialog.dateTimePicKDialog(startTimeCommon.getContentTextViewR());
			} else if (v.getId() == R.id.end_time) {

				endTime = endTimeCommon.getContentTextViewR().getText()
						.toString();

				if (endTime.isEmpty()) {
					endTime = "00:00";
				}

				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
						ThirdDevVoiceTimeActivity.this, null, endTime,
						0);

				dateTimePicKDialog.dateTimePicKDialog(endTimeCommon
						.getContentTextViewR());
			} else if (v.getId() == R.id.left_btn) {
				backMethod();
			}
		}
	};

	@Override
	protected void initUi() {

		// 将界面加载到Activity上
		this.setContentView(R.layout.add_third_voice_time);

		startTimeCommon = findViewById(R.id.start_time);
		endTimeCommon = findViewById(R.id.end_time);

		
		startTimeCommon.setOnClickListener(mListener);
		endTimeCommon.setOnClickListener(mListener);

        // Without a sound_mode extra the screen acts as the welcome editor; the mode only chooses
        // the title and is echoed back in the result.
        Bundle bundle = getIntent().getExtras();
        mMode = bundle.getInt("sound_mode",WELCOME_MODE);

		mTopBarView = getTopBarView();
        if(mMode == WELCOME_MODE){
			mTopBarView.setTopBar(R.drawable.selector_back_icon, -1, R.string.third_device_welcome_time, mListener);
        }else {
			mTopBarView.setTopBar(R.drawable.selector_back_icon, -1, R.string.third_device_alarm_time, mListener);
        }

		String totalTime = bundle.getString("total_time","");
		setTimes(totalTime);
		startTimeCommon.setContentTextR(startTime);
		endTimeCommon.setContentTextR(endTime);


	}
	/**
	 * Splits text such as "08:00-18:00" into "08:00" and "18:00", kept as text without parsing.
	 * Both halves must be non-empty and contain ':', otherwise the 00:00 defaults stay.
	 */
	void setTimes(String totalTime){
		if(totalTime == null || totalTime.isEmpty()){
			return ;
		}
		if(!totalTime.contains("-")){
			return ;
		}
		String[] split = totalTime.split("-");
		if(split == null || split.length < 2){
			return ;
		}

		if(split[0].isEmpty() || split[1].isEmpty()){
			return ;
		}
		if(!split[0].contains(":") || !split[1].contains(":")){
			return ;
		}
		startTime = split[0];
		endTime = split[1];
	}
	@Override
	protected void initSettings() {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void saveSettings() {

	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
	
		
	}


	@Override
	protected void freeMe() {
		
	}

	@Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
		
    }

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {

	}

	@Override
	public void onBackPressed() {
		backMethod();
    }


	/**
	 * The back button and the system back key both end here. The result always uses code 2, which
	 * ThirdDevSetVoiceActivity.onActivityResult checks for, and carries the mode and both
	 * displayed texts.
	 */
	public void backMethod() {
		startTime = startTimeCommon.getContentTextViewR().getText().toString();
		endTime = endTimeCommon.getContentTextViewR().getText().toString();
		Intent intent = new Intent();
		intent.putExtra("sound_mode",mMode);
		intent.putExtra("start_time",startTime);
		intent.putExtra("end_time", endTime);
		setResult(2, intent);
		finish();
	}
}
