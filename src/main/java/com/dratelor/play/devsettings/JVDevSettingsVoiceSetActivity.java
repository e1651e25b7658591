/*
 * Manages a device's alarm voice prompts: three slots for recorded clips plus a row that starts a
 * new press-and-hold recording. Each request goes to the device through Jni with packet type 25
 * and a sub-command in the fourth argument (1 opens recording, 2 saves, 4 switches a slot, 5
 * deletes, 7 lists slots), usually behind a waiting dialog. The reply returns through onHandler as
 * message 165, and refreshAlarmSoundSuccess branches on its packet_count. Recording is paced by
 * message 0, which reposts itself every 100 ms while mProgress climbs. Slot rows, mDataList and
 * the hasVoiceIndex flags are rebuilt from each list reply and read by the record, save and delete
 * paths.
 */
package com.dratelor.play.devsettings;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.draneto.CloudSee.play.R;
import com.dratelor.Jni;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.base.view.CustomEditDialog;
import com.dratelor.base.view.GifView;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.play.bean.VoiceCustomizedBean;
import com.dratelor.play.tools.PlayUtil;
import com.dratelor.play.tools.RegularUtil;
import com.dratelor.play.view.VideoProgressBar;

import java.util.ArrayList;
import java.util.List;

/***
 * 配置报警语音
 * */
public class JVDevSettingsVoiceSetActivity extends DevSettingsBaseActivity
									   implements AdapterView.OnItemClickListener,
									   			  AdapterView.OnItemLongClickListener{

	private TopBarLayout topBarLayout;
	private VideoProgressBar progressBar;						// 语音录制进度条

	private ListView listView;
	/**
	 * Rows 0 to 2 are the voice slots and row 3 is the record entry; rows are built in mTags
	 * order, so a slot's row position equals its tag index.
	 */
	private ArrayList<DevConfig> optionsList;					// 布局参数项数据集合
	
	private DevSettingsAdapter mAdapter;

	private String mName;										// 设备昵称
	private String[] mTitles;									// 列表item名	
	/**
	 * Tags in row order; getIdByTag turns a tag back into the index used by the click and delete
	 * dispatch.
	 */
	private String[] mTags;										// 列表开关tag
	
	private int connectIndex;									// 播放窗口索引
	private int alarmSoundSupportStatus;
	private int mProgress;										// 当前进度条进度
	private int[] itemType;										// listView提供的 itemType
	private int[] leftImgResID;
	
	CustomEditDialog customEditDialog;
	
	private ImageView record_close_img;							// 关闭自定义语音录制布局
	private RelativeLayout custom_alarm_layout;					// 自定义语音布局
	
	private GifView iv_left_gif; 								// 录制音波动画，左边
	private GifView iv_right_gif; 								// 录制音波动画，右边
	
	private TextView tvInfo;									// 录制时提示字
	private TextView tvTouch;									// 录音按钮
	
	private AudioManager mAudioManager;
	private int maxVolume;
	/**
	 * Media volume before the first raise in item3OnClick; -1 means nothing was captured, so
	 * freeMe leaves the volume alone.
	 */
	private int currentVolume = -1;								// 当前音量
	private boolean isRequestInit = false;
	/**
	 * Slot list parsed from the last list reply; item3OnClick scans it for a free slot, so an
	 * empty or null list blocks recording.
	 */
	private List<VoiceCustomizedBean> mDataList = new ArrayList<VoiceCustomizedBean>();
	/**
	 * Set from the list reply when that slot's name is non-empty; jump2SetVoiceName saves into the
	 * first slot whose flag is false.
	 */
	private boolean hasVoiceIndex_0 = false;					// 是否已经设置过语音
	private boolean hasVoiceIndex_1 = false;
	private boolean hasVoiceIndex_2 = false;

	@Override
	protected void initSettings() {
		mName = this.getIntent().getStringExtra("name");
		connectIndex = mIndex = this.getIntent().getIntExtra("connectIndex", 0);

		mTitles = this.getResources().getStringArray(R.array.array_devset_voice_set);

		// The first three rows use item type 1 and the record row type 0; mTitles must have no
		// more than four entries, since this array and mTags are indexed by the same loop.
		itemType = new int[]{1, 1, 1, 0};
		
		mTags = new String[]{
				"alarm_welcome","alarm_person","alarm_three","alarm_custom"
		};
		
		optionsList = new ArrayList<DevConfig>();
		
		for (int i = 0; i < mTitles.length; i++) {
			DevConfig d = new DevConfig();
			d.setTitlePara(mTitles[i]);
			d.setEnable(true);
			d.setItemType(itemType[i]);
			d.setTag(mTags[i]);
			// 已录制语音项在取到语音名之前先隐藏
			if (i != 3) {
				d.setHide(true);
			}
			optionsList.add(d);
		}
		
		mAdapter = new DevSettingsAdapter(this, optionsList);
		// The waiting dialog stays up until the list reply reaches refreshAlarmSoundSuccess, which
		// dismisses it.
		this.createDialog("",true);
		requestAlarmVoiceName();
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_devsettings_main);
		topBarLayout = getTopBarView();
		topBarLayout.setTopBar(R.drawable.selector_back_icon, -1, mName, this);
		progressBar = (VideoProgressBar) this.findViewById(R.id.main_progress_bar);
		progressBar.setOnProgressEndListener(listener);
		progressBar.setCancel(true);
		custom_alarm_layout = (RelativeLayout) this.findViewById(R.id.custom_alarm_layout);
		tvInfo = (TextView) this.findViewById(R.id.tv_info);
		tvTouch = (TextView) this.findViewById(R.id.tv_touch);
		record_close_img = (ImageView) this.findViewById(R.id.record_close_img);
		iv_left_gif = (GifView) this.findViewById(R.id.iv_left_gif);
		iv_right_gif = (GifView) this.findViewById(R.id.iv_right_gif);
		record_close_img.setOnClickListener(this);
		
		// Recording follows the finger on tvTouch: down starts the progress loop, up stops it and
		// keeps the recording.
		tvTouch.setOnTouchListener(btnTouch);
		listView = (ListView) this.findViewById(R.id.devsettings_main_listview);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		this.registerForContextMenu(listView);
		listView.setOnItemLongClickListener(this);
	}

	@Override
	protected void saveSettings() {}

	@Override
	protected void freeMe() {
		// Restores the media volume only if item3OnClick captured it.
		if(currentVolume > -1 && mAudioManager != null){
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
		}
	}
	
	VideoProgressBar.OnProgressEndListener listener = new VideoProgressBar.OnProgressEndListener() {
		
		@Override
		public void onProgressEndListener() {
			// Reaching the end of the progress bar finishes the recording the same way as lifting
			// the finger.
			stopView(true);
		}
	};
	
	View.OnTouchListener btnTouch = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean flag = false;
			 int action = event.getAction(); 
			 int id = v.getId();
			 if (id == R.id.tv_touch) {
				 switch (action) { 
					 case MotionEvent.ACTION_DOWN://当屏幕检测到第一个触点按下之后就会触发到这个事件。
						 startView();
						 // Returning true only for ACTION_DOWN claims the gesture, so the MOVE and
						 // UP events of the same touch are delivered to this listener.
						 flag = true;
						 break;
					 case MotionEvent.ACTION_UP:    //当触点离开屏幕时触发此事件。
						 stopView(true);
						 break;
					 case MotionEvent.ACTION_MOVE:    //当有触点在屏幕上移动时触发此事件。 
						 moveView();
						 break; 
					 default:
						 break;
				 }
		 	}
			return flag; 
		}
	};
	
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

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		MyLog.e(getLocalClassName(), "onHandler: what = "+ what 
				+" arg1 = "+arg1
				+" arg2 = "+arg2
				+" obj = "+obj);
		switch (what) {
		case 0:
			// Each tick adds 2 below 90 and 1 from 90 on, so 0 reaches 100 after 55 ticks, about
			// 5.5 s: 45 ticks to 90, then 10 more to 100. At 100 the loop stops reposting and
			// shows the waiting dialog; before that, audio sending is started again on every tick.
			progressBar.setProgress(mProgress);
			if(mProgress < 100){
				if(mProgress < 90){
					mProgress = mProgress + 2;
				}else if (mProgress >= 90) {
					mProgress = mProgress + 1;
				}
				iv_left_gif.setVisibility(View.VISIBLE);
				iv_right_gif.setVisibility(View.VISIBLE);
				handler.sendMessageDelayed(handler.obtainMessage(0), 100);
				sendAlarmVoiceRecord();
			}else {
				iv_left_gif.setVisibility(View.GONE);
				iv_right_gif.setVisibility(View.GONE);
				this.createDialog(R.string.waiting, false);
			}
			break;

		case 165:
			// TYPE_TEXT_DATA is the type passed to every Jni send here. packet_type 25 matches the
			// 25 argument in those sends.
			if (arg2 == PlayUtil.TYPE_TEXT_DATA) {
				// A null or empty object shows an error toast and closes the waiting dialog.
				JSONObject resultObj = JSONObject.parseObject(obj.toString());
				if(resultObj == null || resultObj.isEmpty()){
					ToastUtil.show(this, this.getString(R.string.devset_dev_return_error));
					dismissDialog();
				}else {
					// Only packet_type 25 replies are handled; any other type leaves the waiting
					// dialog up.
					int packetType = resultObj.getInteger("packet_type");
					if(packetType == 25){
						try{
							//刷新所有界面视图
							refreshAlarmSoundSuccess(resultObj);
						}catch(Exception e){
							// A failure while reading the reply still closes the waiting dialog.
							e.printStackTrace();
							dismissDialog();
						}						
					}
				}
			}
			break;
		default:
			break;

		}

		super.onHandler(what, arg1, arg2, obj);
	}
	
	/**
	 * 触摸录音按钮
	 * */
	private void startView() {
		startAnim();
		// Resetting progress and removing pending ticks before the first post keeps a second press
		// from running two loops at once.
		mProgress = 0;
		handler.removeMessages(0);
		handler.sendMessage(handler.obtainMessage(0));
	}
	
	/**
	 * 录音时移动手指
	 * */
	private void moveView(){
		tvInfo.setText(R.string.dev_setting_voice_release);
	}
	
	/**
	 * isfile true keeps the recording: past progress 35 (18 ticks, about 1.8 s, since each early
	 * tick adds 2) the name dialog opens, otherwise the record layout closes. Every caller here
	 * passes true.
	 */
	private void stopView(boolean isfile) {
		stopAnim();
		progressBar.setCancel(true);
		handler.removeMessages(0);
		// The audio the ticks started stops with the recording, whether it is kept or dropped.
		PlayUtil.stopRecordSendAudio(connectIndex);
		tvInfo.setText(R.string.dev_setting_voice_record);

		if(isfile){
			if (mProgress > 35) {
				// 设置语音名
				jump2SetVoiceName();
			}else {
				custom_alarm_layout.setVisibility(View.GONE);
			}
		}
		
		mProgress = 0;
	}

	private void startAnim(){
		AnimatorSet animatorSet = new AnimatorSet();  //组合动画
        // The touch button holds at 1.1 while the progress bar grows from 1.0 to 1.3; the 10 ms
        // duration makes the change near instant.
        ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(tvTouch, "scaleX", 1.1f, 1.1f);
        ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(tvTouch, "scaleY", 1.1f, 1.1f);
        ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(progressBar, "scaleX", 1.0f, 1.3f);
        ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(progressBar, "scaleY", 1.0f, 1.3f);
        animatorSet.playTogether(scaleX1, scaleY1, scaleX2, scaleY2);  //动画同时开始
        animatorSet.setDuration(10).start();
	}
	
	private void stopAnim(){
		AnimatorSet animatorSet = new AnimatorSet();  //组合动画
        // Returns the button and progress bar to normal size and hides the sound-wave animations.
        ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(tvTouch, "scaleX", 1.0f, 1.0f);
        ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(tvTouch, "scaleY", 1.1f, 1.0f);
        ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(progressBar, "scaleX", 1.3f, 1.0f);
        ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(progressBar, "scaleY", 1.3f, 1.0f);
        animatorSet.playTogether(scaleX1, scaleY1, scaleX2, scaleY2);  //动画同时开始
        animatorSet.setDuration(10).start();
        iv_left_gif.setVisibility(View.GONE);
        iv_right_gif.setVisibility(View.GONE);
	}

	/**
	 * 请求开启报警语音录制
	 * */
	private void requestOpenAlarmVoiceRecord() {
		// The reply arrives as packet_count 1; extend_arg2 0 there opens the record layout.
		Jni.sendString(connectIndex, PlayUtil.TYPE_TEXT_DATA,false,1,25,null);
	}
	
	/**
	 * 发送录音数据
	 * */
	private void sendAlarmVoiceRecord(){
		// Called on every progress tick while the button is held; stopView and the save confirm
		// stop it.
		PlayUtil.startRecordSendAudio(connectIndex, true);
	}
	
	/**
	 * 刷新相关界面
	 * */
	private void refreshAlarmSoundSuccess(JSONObject result){
		// packet_count matches the fourth argument of the request being answered, so each branch
		// handles one request: 1 open, 2 save, 5 delete, 7 list, with extend_arg2 0 meaning
		// success. Any other count, such as 4 from a switch, only closes the dialog at the end.
		int countPacketIndex = result.getInteger("packet_count");
		//开启录制
		if(countPacketIndex == 1){
			int indexType = result.getInteger("extend_arg2");
			if(indexType == 0){
				ToastUtil.show(JVDevSettingsVoiceSetActivity.this, R.string.dev_setting_voice_open);
				custom_alarm_layout.setVisibility(View.VISIBLE);
			}else{
				ToastUtil.show(JVDevSettingsVoiceSetActivity.this, R.string.dev_setting_voice_not_open);
			}
		}
		//报警语音（录制语音）
		else if(countPacketIndex == 2){
			int indexType = result.getInteger("extend_arg2");
			if(indexType == 0){// 保存成功
				updateLastUi();
				ToastUtil.show(JVDevSettingsVoiceSetActivity.this, R.string.dev_setting_voice_record_success);
				// The name dialog is closed only on success; on failure it stays open while the
				// record layout is hidden.
				if(customEditDialog != null){
					customEditDialog.dismiss();
				}
				// Re-lists the slots so the new clip's row and the hasVoiceIndex flags update.
				requestAlarmVoiceName();
			}else{// 保存失败
				ToastUtil.show(JVDevSettingsVoiceSetActivity.this, R.string.dev_setting_voice_record_failed);
				custom_alarm_layout.setVisibility(View.GONE);
			}
		}
		// 删除
		else if (countPacketIndex == 5) {
			int indexType = result.getInteger("extend_arg2");
			if(indexType == 0){
				ToastUtil.show(JVDevSettingsVoiceSetActivity.this, "删除语音成功");
			} else {
				ToastUtil.show(JVDevSettingsVoiceSetActivity.this, "删除语音失败");
			}
		}
		//获取报警语音index与语音名
		else if(countPacketIndex == 7){
			// An empty extend_msg leaves mDataList and the rows as they were.
			String jsonStr = result.getString("extend_msg");
			
			if(!TextUtils.isEmpty(jsonStr)){
				mDataList = RegularUtil.fromJsonArray(jsonStr);
				
				if(mDataList != null){
					DevConfig d0 = optionsList.get(0);
					DevConfig d1 = optionsList.get(1);
					DevConfig d2 = optionsList.get(2);
					// All three slot rows and flags are reset first, so a slot missing from the
					// reply stays hidden and counts as free.
					d0.setHide(true);
					d1.setHide(true);
					d2.setHide(true);
					hasVoiceIndex_0 = false;
					hasVoiceIndex_1 = false;
					hasVoiceIndex_2 = false;
					for (int i = 0; i < mDataList.size(); i++) {
						// index:0
						if(mDataList.get(i).getnVoiceIndex() == 0){
							optionsList.get(getPositionByTag(mTags[0])).setHide(false);
							optionsList.get(getPositionByTag(mTags[0])).setSwitchOn(mDataList.get(i).getnEnable() == 1);
							// The "" + prefix turns a null name into the text "null", but such a
							// row is then hidden because its flag stays false.
							// getPositionByTag(mTags[0]) and row 0 address the same row.
							optionsList.get(0).setTitlePara("" + mDataList.get(i).getcVoiceName());
							optionsList.get(0).setIndex(mDataList.get(i).getnVoiceIndex());
							hasVoiceIndex_0 = !TextUtils.isEmpty(mDataList.get(i).getcVoiceName());
							optionsList.get(0).setHide(!hasVoiceIndex_0);
						// index:1
						} else if(mDataList.get(i).getnVoiceIndex() == 1){
							optionsList.get(getPositionByTag(mTags[1])).setHide(false);
							optionsList.get(getPositionByTag(mTags[1])).setSwitchOn(mDataList.get(i).getnEnable() == 1);
							optionsList.get(1).setTitlePara("" + mDataList.get(i).getcVoiceName());
							optionsList.get(1).setIndex(mDataList.get(i).getnVoiceIndex());
							hasVoiceIndex_1 = !TextUtils.isEmpty(mDataList.get(i).getcVoiceName());
							optionsList.get(1).setHide(!hasVoiceIndex_1);
						// index:2
						} else if(mDataList.get(i).getnVoiceIndex() == 2){
							optionsList.get(getPositionByTag(mTags[2])).setHide(false);
							optionsList.get(getPositionByTag(mTags[2])).setSwitchOn(mDataList.get(i).getnEnable() == 1);
							optionsList.get(2).setTitlePara("" + mDataList.get(i).getcVoiceName());
							optionsList.get(2).setIndex(mDataList.get(i).getnVoiceIndex());
							hasVoiceIndex_2 = !TextUtils.isEmpty(mDataList.get(i).getcVoiceName());
							optionsList.get(2).setHide(!hasVoiceIndex_2);
						}
						mAdapter.notifyDataSetChanged(optionsList);
					}
				}
			}
		}
		// Runs for every packet_count, closing whatever waiting dialog the request opened.
		dismissDialog();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row is read from the adapter's list and dispatched by its tag, so the tag index, not
		// the row position, chooses the handler.
		DevConfig dc = mAdapter.getDevList().get(position);
		if(!dc.isEnable()){
			return;
		}
		String tagname = dc.getTag();
		switch(getIdByTag(tagname)){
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
			item3OnClick();
			break;
		}
	}
	
	
	private void item0OnClick() {
		DevConfig d = optionsList.get(0);
		// Only a slot that is switched off acts on a tap: it marks the caller for refresh, sends
		// sub-command 4 for slot 0 and re-lists the slots to pick up the new switch state.
		if(!d.isSwitchOn()){		
			updateLastUi();
			Jni.switchOrDeleteAlarmVoice(connectIndex, PlayUtil.TYPE_TEXT_DATA, false, 4, 25, null, 0, true);
			createDialog("",true);
			requestAlarmVoiceName();
		}
	}
	
	private void item1OnClick() {
		DevConfig d = optionsList.get(1);
		// Same flow as item0OnClick, for slot 1.
		if(!d.isSwitchOn()){
			updateLastUi();
			Jni.switchOrDeleteAlarmVoice(connectIndex, PlayUtil.TYPE_TEXT_DATA, false, 4, 25, null, 1, true);
			createDialog("",true);
			requestAlarmVoiceName();
		}
	}
	
	private void item2OnClick() {
		DevConfig d = optionsList.get(2);
		// Same flow as item0OnClick, for slot 2.
		if(!d.isSwitchOn()){
			updateLastUi();
			Jni.switchOrDeleteAlarmVoice(connectIndex, PlayUtil.TYPE_TEXT_DATA, false, 4, 25, null, 2, true);
			createDialog("",true);
			requestAlarmVoiceName();
		}
	}
	
	private void item3OnClick(){
		// 判断是否还有未录制的语音位置
		boolean isCanRecord = false;
		if (mDataList != null) {
			for (int i = 0; i < mDataList.size(); i++) {
				int index = mDataList.get(i).getnVoiceIndex();
				String name = mDataList.get(i).getcVoiceName();
				// A slot counts as free when its index is below 3 and its name is empty or a
				// single space; with no list yet, recording is refused.
				if (index < 3
						&& (TextUtils.isEmpty(name) || name.equals("") || name.equals(" "))) {
					isCanRecord = true;
					break;
				}
			}
		}
		
		if(!isCanRecord){
			ToastUtil.show(JVDevSettingsVoiceSetActivity.this, R.string.dev_setting_voice_record_tips);
			return;
		}
		// Media volume is raised to maximum while recording. The level before the first raise is
		// kept in currentVolume so freeMe can restore it.
		mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Capturing only once keeps a second tap from saving the already raised maximum as the
		// level to restore.
		if (currentVolume < 0) {
			currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		}
		mAudioManager
				.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
		createDialog("", true);
		// The record layout opens only when the reply, packet_count 1, reports success.
		requestOpenAlarmVoiceRecord();
	}
	
	/**
	 *  刷新主界面
	 * */
	private void updateLastUi() {
		Intent intent = new Intent();
		// The result reaches the caller when this activity finishes, telling it to refresh its own
		// view.
		intent.putExtra("isRefreshLastUi", true);
		// 设置返回码和返回携带的数据
		setResult(RESULT_OK, intent);
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		DevConfig d = mAdapter.getDevList().get(position);
		if(d.isEnable()){
			deleteMethod(getIdByTag(d.getTag()));
		}
		// Returning true consumes the long press so it does not also fire as a click.
		return true;
	}

	private void deleteMethod(final int index) {
		// Only slot rows 0 to 2 can be deleted, and only while switched off; the record row and -1
		// from an unknown tag return here.
		if(index > 2 || index < 0){
			return;
		}
		if(optionsList.get(index).isSwitchOn()){
			return;
		}
		CustomDialog builder = new CustomDialog.Builder(JVDevSettingsVoiceSetActivity.this).setTitle(R.string.delete_tips)
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton(R.string.main_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Deletes by the device index stored from the list reply, not by row
						// position, then re-lists to refresh the rows.
						Jni.switchOrDeleteAlarmVoice(connectIndex, PlayUtil.TYPE_TEXT_DATA, false, 5, 25, null, optionsList.get(index).getIndex(), false);
						createDialog("",true);
						requestAlarmVoiceName();
					}
				}).create();
		// The confirm message shows the slot's current name.
		builder.setCustomMessage(optionsList.get(index).getTitlePara());
		builder.setCanceledOnTouchOutside(true);
		builder.setCancelable(true);
		if(!builder.isShowing()){
			builder.show();
		}
	}
	
	private void requestAlarmVoiceName(){
		// Answered as packet_count 7, with the slots as a JSON array in extend_msg.
		Jni.sendString(connectIndex, PlayUtil.TYPE_TEXT_DATA,false,7,25,null);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		progressBar.setCancel(true);
	}

	private int getIdByTag(String tag){
		for (int i = 0; i < mTags.length; i++) {
			if(mTags[i].equals(tag)) return i;
		}
		// -1 for an unknown tag, which the click switch ignores and deleteMethod rejects.
		return -1;
	}
	
	private int getPositionByTag(String tag){
		for (int i = 0; i < optionsList.size(); i++) {
			if(optionsList.get(i).getTag().equals(tag)) return i;
		}
		// -1 for a tag no row carries.
		return -1;
	}
	
	/**
	 * 录制结束后输入语音名并保存
	 * */
	private void jump2SetVoiceName() {
		custom_alarm_layout.setVisibility(View.GONE);
		// 找到录音id
		int voiceId = 0;
		// First free slot by flags, e.g. slot 0 filled and slot 1 empty gives 1; with all three
		// filled it falls back to 2.
		if (!hasVoiceIndex_0) {
			voiceId = 0;
		} else if (!hasVoiceIndex_1) {
			voiceId = 1;
		} else {
			voiceId = 2;
		}
		final int voiceIdFinal = voiceId;
		customEditDialog = new CustomEditDialog(JVDevSettingsVoiceSetActivity.this);

		customEditDialog.setTitle(JVDevSettingsVoiceSetActivity.this
				.getResources().getString(R.string.dev_setting_input_voice_name));
		customEditDialog.setEditTextHintString(JVDevSettingsVoiceSetActivity.this
				.getResources().getString(R.string.dev_setting_input_voice_hint));

		customEditDialog.setConfirmClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String voiceName = customEditDialog.getEditTextString();
				// Blank names and names containing a comma, semicolon or equals sign are refused
				// with a toast, and the dialog stays open.
				if (!TextUtils.isEmpty(voiceName)
						&& !voiceName.equals("") && !voiceName.equals(" ")) {
					if (voiceName.contains(",") || voiceName.contains(";") 
							|| voiceName.contains("=")) {
						ToastUtil.show(JVDevSettingsVoiceSetActivity.this,
								R.string.dev_setting_voice_name_not);
					} else {
						createDialog("", false);
						// Audio sending is stopped before the save request; the reply,
						// packet_count 2, closes this dialog on success.
						PlayUtil.stopRecordSendAudio(connectIndex);
						Jni.stopAndSaveVoiceRecord(connectIndex, PlayUtil.TYPE_TEXT_DATA, false, 2,
								25, 
								null, voiceIdFinal, 1, 
								voiceName);//保存
					}
				} else {
					ToastUtil.show(JVDevSettingsVoiceSetActivity.this,
							R.string.dev_setting_voice_name_valid);
				}
			}
		});
		
		customEditDialog.show();

	}
}
