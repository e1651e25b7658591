/*
 * Base activity for video playback screens. It creates the MediaPlayer and the portrait and
 * landscape window sizes, and gives subclasses snapshot capture, audio monitoring on and off, and
 * recording on and off with a per-second elapsed-time display. While recording, a Timer posts
 * WHAT_PLAY_UPDATE_RECORDING messages to the handler, and updateRecordCount turns a count into the
 * blinking dot and time text. recordingLayout, recordingPointImg and recordingTimeTV are used
 * without null checks, so they must be assigned before record or the counter methods run.
 * checkPower handles a password-reset reply in JSON.
 */
package com.dratelor.play.ui;

import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draneto.CloudSee.play.R;
import com.dratelor.base.utils.DateUtils;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.SuperFileUtils;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.play.base.BaseActivity;
import com.dratelor.play.tools.PlayConsts;
import com.dratelor.play.tools.PlaySettings;
import com.dratelor.play.tools.PlayUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频播放类父类
 */
public class PlayActivity extends BaseActivity {

	/**
	 * Message code posted by the recording timer task, with arg1 holding the number of seconds
	 * counted so far.
	 */
	public static final int WHAT_PLAY_UPDATE_RECORDING = 2;

	/**
	 * Recordings shorter than this many milliseconds are deleted when record stops them.
	 */
	public static final float recordMinTime = 3000;
	// 播放窗口高度与屏幕宽度的比例
	public static final float viewPortion = 0.80f;

	protected boolean isApConnect = false;
	protected boolean isApDirectConnect = false;

	public MediaPlayer mediaPlayer;
	/** 视频显示窗口尺寸(竖屏) */
	public RelativeLayout.LayoutParams reParamsVer;
	/** 视频显示窗口尺寸(横屏) */
	public RelativeLayout.LayoutParams reParamsHor;
	public LinearLayout recordingLayout;
	public ImageView recordingPointImg;
	public TextView recordingTimeTV;

	/**
	 * Set to true by the start branch of record and to false by its stop branch. The next record
	 * call uses it to decide between starting and stopping.
	 */
	public boolean recording = false;
	public boolean isPlayingAudio = false;

	/** 当前屏幕属性 */
	public Configuration playConfiguration;

	/**
	 * Path returned by PlayUtil.startRecord. It is kept so that a recording that is too short can
	 * be deleted.
	 */
	private String recordingFileName = "";
	/**
	 * Incremented on the Timer thread once per tick and set back to 0 by stopRecordCount.
	 */
	private int recordedTime = 0;

	private Timer recordingTimer = null;
	private TimerTask recordingTask = null;

	@Override
	protected void initUi() {
		// 设置屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Released in freeMe and passed to PlayUtil.prepareAndPlay after a successful capture. The
		// portrait window that follows is screen width wide and 0.8 of that tall, so a 1080 px
		// width gives 1080×864. The landscape window swaps the screen dimensions.
		mediaPlayer = new MediaPlayer();
		// 初始化播放窗体布局大小(竖屏)
		reParamsVer = new RelativeLayout.LayoutParams(mScreenWidth,
				(int) (mScreenWidth * viewPortion));
		// 初始化播放窗体布局大小(横屏)
		reParamsHor = new RelativeLayout.LayoutParams(mScreenHeight,
				mScreenWidth);

		// Keeps the configuration as it was at init time.
		playConfiguration = this.getResources().getConfiguration();
	}

	@Override
	protected void initSettings() {
	}

	@Override
	protected void saveSettings() {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {

	}

	/**
	 * 控件释放
	 */
	@Override
	protected void freeMe() {
		// Any exception from release is only printed, so the rest of the teardown is not
		// interrupted.
		try {
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 进行截图 */
	public void capture(int index) {

		// When hasSDCard returns false, the method returns before any capture is attempted.
		if (hasSDCard(5, true) == false) {
			return;
		}

		String message = PlayUtil.capture(index);
		// An empty message from PlayUtil.capture takes the error branch. Any other message counts
		// as success, plays through the media player and shows the capture folder.
		if (!"".equalsIgnoreCase(message)) {
			PlayUtil.prepareAndPlay(this, mediaPlayer, true);
			ToastUtil.show(
					this,
					getResources().getString(R.string.capture_path)
							+ PlayConsts.CAPTURE_PATH);
		} else {
			ToastUtil
					.show(this, getResources().getString(R.string.capture_error));
		}
	}

	/** 开启、关闭监听 boolean */
	public boolean sound(int index) {
		// Returns the new state: true when monitoring has just started, false when it has just
		// stopped.
		boolean isSoundOpen = true;
		if (isPlayingAudio) {
			PlayUtil.stopAudioMonitor(index);
			MyLog.e("isSoundOpen", "关闭监听");
			isPlayingAudio = false;
			isSoundOpen = false;
		} else {
			PlayUtil.startAudioMonitor(index);
			MyLog.e("isSoundOpen", "开启监听");
			isPlayingAudio = true;
			isSoundOpen = true;
		}

		return isSoundOpen;
	}

	/** 开启、关闭录像 boolean */
	public boolean record(int index, int channel, boolean showToast,
			boolean isSupportVIFrame) {
		MyLog.e("8888888888", "startRecord--Enter,recording=" + recording);

		// With no usable SD card, the current state is returned and nothing changes.
		if (hasSDCard(5, true) == false) {
			MyLog.e("8888888888", "startRecord--Result,recording=" + recording);
			return recording;
		}

		if (recording) {
			// Elapsed milliseconds since the start. Stopping after 2500 ms is below 3000, so the
			// file is deleted and, with showToast, the short-recording toast shows.
			int recordTime = (int) (System.currentTimeMillis() - recordStartTime);
			MyLog.e("recordTime", "recordTime=" + recordTime);
			if (recordTime < recordMinTime) {
				if (showToast) {
					ToastUtil.show(this, R.string.record_short_failed);
				}

				// An empty file name skips the deletion.
				if (!"".equalsIgnoreCase(recordingFileName)) {
					SuperFileUtils.deleteFile(new File(recordingFileName));
				}
			} else {
				if (showToast) {
					ToastUtil.show(
							this,
							getResources().getString(R.string.video_path)
									+ PlayConsts.VIDEO_PATH);
				}
			}

			// Both short and normal recordings go through this path. Recording stops, the
			// indicator is hidden, the counter is cancelled and reset, and only then is the flag
			// cleared.
			PlayUtil.stopRecord(index);
			recordingLayout.setVisibility(View.GONE);
			stopRecordCount();
			recording = false;
		} else {
			// The start time is taken before startRecord runs. The stop branch measures the
			// elapsed time from this value.
			recordStartTime = System.currentTimeMillis();
			recordingLayout.setVisibility(View.VISIBLE);
			if (PlaySettings.getInstance().isDebugMode())
				ToastUtil.show(this, getResources().getString(R.string.record)
						+ ";isSupportVIFrame=" + isSupportVIFrame);
			recordingFileName = PlayUtil.startRecord(index, channel,
					isSupportVIFrame);
			startRecordCount();
			recording = true;
		}
		MyLog.e("8888888888", "startRecord--Result,recording=" + recording);

		return recording;
	}

	public void startRecordCount() {
		// Any earlier timer is cancelled and the count is reset first, so only one counter ever
		// runs and it starts from zero.
		stopRecordCount();
		recordingTask = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer thread, so the UI change is posted through the handler. The
				// first run happens at once and sends a count of 1.
				recordedTime++;
				handler.sendMessage(handler.obtainMessage(
						WHAT_PLAY_UPDATE_RECORDING, recordedTime, 0, null));
			}
		};

		recordingTimer = new Timer();
		// No initial delay, then one tick every 1000 ms.
		recordingTimer.schedule(recordingTask, 0, 1000);
	}

	public void stopRecordCount() {
		recordedTime = 0;
		// This touches a view, so stopRecordCount and startRecordCount must be called on the UI
		// thread.
		recordingTimeTV.setText("00:00:00");
		
		if (null != recordingTimer) {
			recordingTimer.cancel();
			recordingTimer = null;
		}

		if (null != recordingTask) {
			recordingTask.cancel();
			recordingTask = null;
		}
	}

	public void updateRecordCount(int recordedTime) {
		// Odd counts show the dot and even counts hide it, so it blinks once per second. For
		// example, second 1 shows it and second 2 hides it.
		if (recordedTime % 2 == 1) {
			recordingPointImg.setVisibility(View.VISIBLE);
		} else {
			recordingPointImg.setVisibility(View.INVISIBLE);
		}
		recordingTimeTV.setText(DateUtils.getTimeBySeconds(recordedTime,
				"%02d:%02d:%02d"));
	}

	/**
	 * Wall-clock milliseconds at the moment recording last started.
	 */
	private long recordStartTime = 0;

	/** 窗口所属设备在设备列表中的位置 */
	protected int deviceIndexOf(int window) {
		return window;
	}

	protected void checkPower(JSONObject jsonObject, int window,
			boolean isIPC) throws JSONException {
		// Type 6 means success. Type 3 carries a user list in extend_msg. Any other type is
		// reported as having no permission.
		int callbackType = jsonObject.getInt("extend_type");
		if (callbackType == 6) {
			ToastUtil.show(this, getString(R.string.devset_system_resetpwd_success));
			// Saves the device found through deviceIndexOf before the dialog closes.
			super.saveEdit(deviceIndexOf(window));
			dismissDialog();
		} else if (callbackType == 3) {
			String callbackMsg = jsonObject.getString("extend_msg");

			if (TextUtils.isEmpty(callbackMsg)) {
				ToastUtil.show(this, getString(R.string.devset_system_resetpwd_nopower));
				dismissDialog();
				return;
			}

			ArrayList<HashMap<String, String>> powerArr = PlayUtil
					.genExtendArray(callbackMsg);

			boolean hasPower = false;
			for (int i = 0; i < powerArr.size(); i++) {
				// The first entry with ID "admin" whose POWER value has bit 4 set is used. For
				// example, POWER "7" gives 7&4=4 and passes, while "3" gives 0 and fails. That
				// entry's DESCRIPT value is passed to setDevUserPwd.
				if (powerArr.get(i).get("ID").equals("admin")
						&& (4 == (Integer.parseInt(powerArr.get(i)
								.get("POWER")) & 4))
				) {
					hasPower = true;
					setDevUserPwd(this, window,
							powerArr.get(i).get("DESCRIPT"), isIPC);
					dismissDialog();
					break;
				}
			}

			// Reached when no entry meets both conditions, including when the list is empty.
			if (!hasPower) {
				ToastUtil.show(this, getString(R.string.devset_system_resetpwd_nopower));
				dismissDialog();
			}

		} else {
			ToastUtil.show(this, getString(R.string.devset_system_resetpwd_nopower));
			dismissDialog();
		}
	}
}
