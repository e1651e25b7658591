package com.dratelor.play.ui;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.draneto.CloudSee.play.R;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.play.bean.Channel;
import com.dratelor.play.tools.PlayUtil;
import java.util.ArrayList;

/**
 * 播放页面
 */
public class JVPlayActivity extends PlayActivity implements PlayWindowManager.OnUiListener {
	protected RelativeLayout horPlayHelp;

	/** 长按对讲显示的音频条 */
	private ImageView leftSingleSoundTrack,rightSingleSoundTrack;

	/** 竖屏下管理播放窗口的ViewPager */
	private MyViewPager playViewPager;

	private PlayWindowManager manager;

	/** 通道列表 */
	private ArrayList<Channel> channelList;

	/** 长按对讲文字 */
	private TextView singleCallVerTV;
	private Button callMoveBtn;

	/** 云镜速度 */
	private SeekBar ptzSeekBar;
	private TextView ptzSpeedStrTV;
	private TextView ptzSpeedTV;

	/** 长按对讲音频条图片数组 */
	private int[] leftSoundTrackImgArray = { R.drawable.img_soundtrack_left_0,
			R.drawable.img_soundtrack_left_1,
			R.drawable.img_soundtrack_left_2,
			R.drawable.img_soundtrack_left_3,
			R.drawable.img_soundtrack_left_4,
			R.drawable.img_soundtrack_left_5,
			R.drawable.img_soundtrack_left_6 };
	
	/**
	 * Indexed the same way as the left array; index 0 is the image restored when talking stops.
	 */
	private int[] rightSoundTrackImgArray = { R.drawable.img_soundtrack_right_0,
			R.drawable.img_soundtrack_right_1,
			R.drawable.img_soundtrack_right_2,
			R.drawable.img_soundtrack_right_3,
			R.drawable.img_soundtrack_right_4,
			R.drawable.img_soundtrack_right_5,
			R.drawable.img_soundtrack_right_6 };

	/** 当前屏数 */
	private static int CURRENT_SCREEN_COUNT = 1;

	/** 播放功能菜单Adapter */
	private PlayFuncAdapter playFuncAdapter;

	/** 多屏Adapter */
	private MutiScreenAdapter mutiScreenAdapter;
	private final int ptzIndex = 0, singleCallIndex = 1, doubleCallIndex = 2,
			streamChangeIndex = 3;

	/** 是否在连接全部 */
	private boolean isConnectAll = false;

	private int deviceIndex = 0;
	private int channelIndex = 0;
	private boolean isLanFunction = false;
	private boolean isVisitor = false;
	boolean isIpConn = false;

	/** 当前选中窗口 */
	private int lastClickIndex = -1;

	/** 竖屏下当前分页 */
	private int currentPageIndex;

	/** 播放模式标志 */
	public static int playFlag = -1;

	/** 当前页面展示的通道列表 */
	private ArrayList<Channel> currentPageChannelList;
	private boolean longClicking = false;
	private boolean changingStream = false;

	/** 云镜速度 */
	private int currentYTSpeed = 0;

	/** 上次点击时间 */
	private long lastClickTime = 0;

	private ArrayList<View> overLayArrayList = new ArrayList<View>();
	protected boolean moving = false;

	/** 按下时间 */
	protected long downTime = 0;

	/** 显示帮助用flag */
	private int flag = 0;

	/** 横屏录像、声音图标 */
	private ImageView recordHImg,soundHImg;

	/**
	 * CURRENT_SCREEN_COUNT and playFlag are static, so they are not reset here and carry over
	 * between instances.
	 */
	public JVPlayActivity() {
		isConnectAll = false;

		currentPageIndex = 0;

		moving = false;
		downTime = 0;
		flag = 0;
		connectObjectArrayList = null;
	}

	/** 监听playViewPager滑动 */
	ViewPager.OnPageChangeListener playOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			try {
				stopAllFunc();
				isSupportInit = false;
				// Blocks further swipes while the page switch is in progress; sliding is
				// re-enabled after currentPageIndex is updated.
				playViewPager.setDisableSliding(true);
				boolean needDelay = false;
				// The old page is read through currentPageIndex here, and message 32 carries old
				// and new page as arg1 and arg2, so currentPageIndex must only be updated at the
				// end.
				ArrayList<Channel> channelList = manager.getValidChannelList(currentPageIndex);
				int channelListSize = channelList.size();
				for (int i = 0; i < channelListSize; i++) {
					if (channelList.get(i).isConnected() || channelList.get(i).isConnected()) {
						// Windows are paused only for a non-1.6G NVR with at most 4 screens or at
						// most 16 channels; otherwise they are disconnected, which needs the delay
						// below.
						if (!is1G6NVR && (CURRENT_SCREEN_COUNT <= 4 || JVPlayActivity.this.channelList.size() <= 16)) {
							pauseChannel(JVPlayActivity.this.channelList
									.get(channelList.get(i).getIndex()));
						} else {
							// 1.6G NVR或多屏时断开窗口
							PlayUtil.disConnectWindow(channelList.get(i).getIndex());
							channelList.get(i).setHasShownNotJovisonDev(false);
							MyLog.e("JVPlayActivity",
									"AboutPlay_onPageSelected_disConnectWindow:"
											+ "index" + channelList.get(i).getIndex());
							needDelay = true;
						}
					}
				}
				// Only waits when at least one window was disconnected rather than paused.
				if (needDelay) {
					// 断开窗口后适当延时
					Thread.sleep(400);
				}

				MyLog.e("JVPlayActivity", "MyViewPager1_disable=true");

				handler.removeMessages(32);
				currentPageChannelList = manager
						.getValidChannelList(position);

				handler.sendMessage(handler.obtainMessage(
						32,
						currentPageIndex, position));
				// Defaults the highlight to the first window of the new page, but keeps the
				// selected window if it is on this page. The new page must not be empty.
				int border = currentPageChannelList.get(0).getIndex();
				int currentPageChannelListSize = currentPageChannelList
						.size();
				for (int i = 0; i < currentPageChannelListSize; i++) {
					if (lastClickIndex == currentPageChannelList
							.get(i).getIndex()) {
						border = lastClickIndex;
						break;
					}
				}

				changeBorder(border);

				// The device number text is only refreshed in single-screen mode.
				if (1 == CURRENT_SCREEN_COUNT) {
					setDevNumTVInfo(position);
				}
				currentPageIndex = position;
				playViewPager.setDisableSliding(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	/** 横屏帮助页面滑动监听 */
	ViewPager.OnPageChangeListener helpOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			// With flag 1, reaching help page 1 stores "playhelp2" and hides the overlay.
			if (flag == 1 && arg0 == 1) {
				MySharedPreference.putBoolean("playhelp2", true);
				horPlayHelp.setVisibility(View.GONE);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	/** 设置麦克风采集的声音 */
	protected Runnable mUpdateMicStatusTimer = new Runnable() {
		@Override
		public void run() {
			updateMicStatus();
		}
	};

	/** 连接对象列表 */
	private ArrayList<ConnectObject> connectObjectArrayList = null;

	/** 正在退出 */
	boolean finishing = false;

	/** 云镜转动速度条监听 */
	SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
			try {
				// 速度最小为3
				currentYTSpeed = (arg1 > 3 ? arg1 : 3);

				ptzSpeedTV.setText(currentYTSpeed + "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar arg0) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar arg0) {
			try {
				Channel currentChannel = JVPlayActivity.this.channelList
						.get(lastClickIndex);
				setPTZSpeed(currentYTSpeed);
				// The speed is saved per device under its full number plus "_yt_speed", and only
				// when the home IPC flag is 0. The value is read from the parent after
				// setPTZSpeed.
				if (currentChannel.getHomeIPCFlag() == 0) {
					MySharedPreference.putInt(currentChannel.getParent()
							.getFullNo() + "_yt_speed", currentChannel
							.getParent().getPtzSpeed());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private boolean isSupportLight = false, isSupportInit = false,
			isSupportPerson = false, isSupportPersonMOVE = false,
			isSupportVoiceCustom = false, backFunc = false;

	/** 布防开关 */
	private int bAlarmSwitch = -1;

	/** 横屏是否处于全屏 */
	private boolean isFullScreen = false;

	/** 是否是1.6G NVR */
	private volatile boolean is1G6NVR = false;
	View.OnLongClickListener callOnLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View view) {
			final Channel channel = channelList.get(lastClickIndex);
			// 仅支持单向对讲通道
			if (channel.isSingleVoice()) {
				longClicking = true;
				// The audio monitor is stopped while talking and restarted on release.
				PlayUtil.stopAudioMonitor(lastClickIndex);
				singleCallVerTV.setText(R.string.lose_to_stop);
				callMoveBtn.setText(R.string.lose_to_stop);
				updateMicStatus();
				PlayUtil.startRecordSendAudio(lastClickIndex, false);
			}
			return true;
		}
	};
	View.OnTouchListener callOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			final Channel channel = channelList.get(lastClickIndex);
			// 仅支持单向对讲通道
			if (!channel.isSingleVoice()) {
				return false;
			}
			// On release the labels and both sound bars go back to level 0, and audio sending
			// stops.
			if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_HOVER_MOVE)
			{
				longClicking = false;
				PlayUtil.startAudioMonitor(lastClickIndex);
				singleCallVerTV.setText(R.string.press_to_talk);
				callMoveBtn.setText(R.string.press_to_talk);
				handler.removeCallbacks(mUpdateMicStatusTimer);
				leftSingleSoundTrack
						.setImageResource(leftSoundTrackImgArray[0]);
				rightSingleSoundTrack
						.setImageResource(rightSoundTrackImgArray[0]);
				callMoveBtn.setCompoundDrawablesWithIntrinsicBounds(
						null,
						getResources().getDrawable(
								R.drawable.ic_hor_call), null,
						null);
				PlayUtil.stopRecordSendAudio(lastClickIndex);
			}
			return false;
		}
	};

	View.OnTouchListener moveOnTouchListener = new View.OnTouchListener() {
		int lastX, lastY;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int ea = event.getAction();
			switch (ea) {
			case MotionEvent.ACTION_DOWN:
				downTime = System.currentTimeMillis();
				lastX = (int) event.getRawX();// 获取触摸事件触摸位置的原始X坐标
				lastY = (int) event.getRawY();
				break;
			case MotionEvent.ACTION_UP:
				// A press shorter than 1000 ms counts as a tap; a longer one ends hold-to-talk the
				// same way as callOnTouchListener's release.
				boolean click = ((int) (System.currentTimeMillis() - downTime) < 1000) ? true
						: false; // 判断是否为点击事件
				if (click) {
					if (!moving) {
                        if (allowFunction()) {
                            // A tap toggles the two-way call: an active call is ended through
                            // doubleCall, otherwise callMethod starts one.
                            if (!channelList.get(lastClickIndex).isSingleVoice()) {
                                if (channelList.get(lastClickIndex)
                                        .isVoiceCalling()) {
                                    callMoveBtn.setText(R.string.press_to_open);
                                    doubleCall();
                                } else {
                                    callMoveBtn.setText(R.string.lose_to_close);
                                    callMethod();
                                }
                            }
                        }
					}
				} else {
					longClicking = false;
					PlayUtil.startAudioMonitor(lastClickIndex);
					singleCallVerTV.setText(R.string.press_to_talk);
					callMoveBtn.setText(R.string.press_to_talk);
					handler.removeCallbacks(mUpdateMicStatusTimer);
					callMoveBtn.setCompoundDrawablesWithIntrinsicBounds(
							null,
							getResources().getDrawable(
									R.drawable.ic_hor_call), null,
							null);
					PlayUtil.stopRecordSendAudio(lastClickIndex);
				}
				// Cleared on every release so the next press starts out as a tap.
				moving = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int dx = (int) event.getRawX() - lastX;
				int dy = (int) event.getRawY() - lastY;
				// A move of more than 5 px on either axis marks a drag, so the following ACTION_UP
				// does not toggle the call.
				if ((Math.abs(dx) > 5) || (Math.abs(dy) > 5)) {
					moving = true;
				}
				int left = callMoveBtn.getLeft() + dx;// 获取控件的位置
				int top = callMoveBtn.getTop() + dy;
				int right = callMoveBtn.getRight() + dx;
				int bottom = callMoveBtn.getBottom() + dy;
				// Clamps the dragged button so it stays within the bounds.
				if (left < 0) {// 限制在屏幕范围内
					left = 0;
					right = left + callMoveBtn.getWidth();
				}
				if (right > mScreenHeight) {
					right = mScreenHeight;
					left = right - callMoveBtn.getWidth();
				}
				if (top < 0) {
					top = 0;
					bottom = top + callMoveBtn.getHeight();
				}
				if (bottom > mScreenWidth) {
					bottom = mScreenWidth;
					top = bottom - callMoveBtn.getHeight();
				}
				callMoveBtn.layout(left, top, right, bottom);
				RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) callMoveBtn
						.getLayoutParams();
				// The right and bottom margins are set from the same bounds so that the next
				// layout pass keeps the dragged position instead of undoing layout().
				lps.setMargins(0, 0, mScreenHeight - right, mScreenWidth
						- bottom);
				callMoveBtn.setLayoutParams(lps);
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				break;
			default:
				break;
			}
			return false;
		}
	};


	View.OnClickListener imageOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int vId = v.getId();
			if (vId == R.id.changestream_close_img
					|| vId == R.id.doublecall_close_img
					|| vId == R.id.singlecall_close_img
					|| vId == R.id.ptz_close_img) {
				closeCall();
				// In playFlag 3 mode closing returns to layout 4, otherwise to layout 0.
				if (playFlag == 3) {
					showFuncLayout(false, 4);
				} else {
					showFuncLayout(true, 0);
				}
			}
		}
	};

	/**
	 * 功能菜单点击监听
	 */
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			int vId = parent.getId();
			if (vId == R.id.changestream_gridview) {
				// Stream numbers are 1-based: grid position 0 selects stream 1.
				changeStream(position + 1, true);
				return;
			} else if (vId == R.id.multiscreen_gridview) {
				mutiScreenAdapter.setSelectedIndex(position);
				mutiScreenAdapter.notifyDataSetChanged();
				// Layout items map to squares starting at 2x2: position 0 gives 4 windows, 1 gives
				// 9, 2 gives 16.
				int desiredScreenCnt = (int) Math.pow(position + 2, 2);
				if ((CURRENT_SCREEN_COUNT != desiredScreenCnt)) {
					// A 1.6G NVR is limited to 4 windows, so the selection falls back to item 0.
					if (is1G6NVR && desiredScreenCnt > 4) {
						mutiScreenAdapter.setSelectedIndex(0);
						ToastUtil
								.show(JVPlayActivity.this, JVPlayActivity.this
										.getString(R.string.play_activity_tips_not_support));
					} else {
						changeWindow(desiredScreenCnt);
					}
				}
			} else if (vId == R.id.playfunc_gridview) {

				if (!allowFunction()) {
					return;
				}

				// Functions only run in single-screen mode; the view switches to one screen and
				// the user has to tap again.
				if (1 != CURRENT_SCREEN_COUNT) {
					changeOneScreen();
					ToastUtil.show(
							JVPlayActivity.this,
							R.string.wait_change_one_screen);
					return;
				}
				toStatistics(position);
				switch (position) {
				case 0:

					if (sound(lastClickIndex)) {
						soundHImg.setImageResource(R.drawable.ic_sound_on_hor);
						playFuncAdapter.setSoundOpen(true);
						playFuncAdapter.notifyDataSetChanged();
					} else {
						soundHImg.setImageResource(R.drawable.ic_sound_off_hor);
						playFuncAdapter.setSoundOpen(false);
						playFuncAdapter.notifyDataSetChanged();
					}

					break;
				case 1:
					capture(lastClickIndex);
					playFuncAdapter.notifyDataSetChanged();
					break;
				case 2:
					boolean heightSwitch = record(
							lastClickIndex,
							channelList.get(lastClickIndex).getChannel(),
							true, channelList.get(lastClickIndex)
									.isSupportVIFrame());
					if (heightSwitch) {
						recordHImg.setImageResource(R.drawable.ic_recording);
						playFuncAdapter.setRecordOpen(true);
						playFuncAdapter.notifyDataSetChanged();
					} else {
						recordHImg.setImageResource(R.drawable.ic_record_hor);
						playFuncAdapter.setRecordOpen(false);
						playFuncAdapter.notifyDataSetChanged();
					}
					break;
				case 3:
					if (!allowFunction()) {
						return;
					}
					// Device types 1 and 5 open the stream panel directly, type 4 only once its
					// stream index is known (not negative), and any other type is refused.
					if (isLanFunction) {
						ToastUtil.show(JVPlayActivity.this,
								R.string.lan_device_not_support_this_func);
						return;
					} else if (channelList.get(lastClickIndex).getParent()
							.getDeviceType() == 5) {

					} else if (channelList.get(lastClickIndex).getParent()
							.getDeviceType() == 4) {
						if (channelList.get(lastClickIndex).getStreamIndex() < 0) {
							ToastUtil.show(
									JVPlayActivity.this,
									JVPlayActivity.this
											.getString(R.string.getting_device_info));
							break;
						}
					} else if (channelList.get(lastClickIndex).getParent()
							.getDeviceType() == 1
							|| channelList.get(lastClickIndex).getParent()
									.getDeviceType() == 5) {

					} else {
						ToastUtil.show(
								JVPlayActivity.this,
								JVPlayActivity.this
										.getString(R.string.device_not_support_this_func));
						break;
					}
					showFuncLayout(false, 3);
					break;
				case 4:
					if (isLanFunction) {
						ToastUtil.show(JVPlayActivity.this,
								R.string.lan_device_not_support_this_func);
						return;
					}
					callMethod();

					break;
				case 5:
					if (isLanFunction) {
						ToastUtil.show(JVPlayActivity.this,
								R.string.lan_device_not_support_this_func);
						return;
					}
					// The speed controls are shown only for device type 4.
					if (channelList.get(lastClickIndex).getParent()
							.getDeviceType() == 4) {
						ptzSpeedStrTV.setVisibility(View.VISIBLE);
						ptzSeekBar.setVisibility(View.VISIBLE);
						ptzSpeedTV.setVisibility(View.VISIBLE);
					} else {
						ptzSpeedStrTV.setVisibility(View.INVISIBLE);
						ptzSeekBar.setVisibility(View.GONE);
						ptzSpeedTV.setVisibility(View.GONE);
					}
					showFuncLayout(false, 0);
					break;
				case 6:
					remotePlay();
					break;
				case 7:
					runDevSet();
					break;
				default:
					break;
				}

			}
		}
	};

	AdapterView.OnItemClickListener mOnItemClickListenerCheckVideo = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			int vId = parent.getId();
			if (vId == R.id.check_video_gridview) {
				if (!allowFunction()) {
					return;
				}

				if (1 != CURRENT_SCREEN_COUNT) {
					changeOneScreen();
					ToastUtil.show(
							JVPlayActivity.this,
							R.string.wait_change_one_screen);
					return;
				}
				switch (position) {
				case 0:
					// In this grid, talk and PTZ are only allowed in playFlag 3 mode, and the
					// positions differ from the main function grid.
					if (playFlag != 3) {
						ToastUtil.show(JVPlayActivity.this,
								R.string.lan_device_not_support_this_func);
						return;
					}
					callMethod();
					break;
				case 1:
					if (playFlag != 3) {
						ToastUtil.show(JVPlayActivity.this,
								R.string.lan_device_not_support_this_func);
						return;
					}

					if (channelList.get(lastClickIndex).getParent()
							.getDeviceType() == 4) {
						ptzSpeedStrTV.setVisibility(View.VISIBLE);
						ptzSeekBar.setVisibility(View.VISIBLE);
						ptzSpeedTV.setVisibility(View.VISIBLE);
					} else {
						ptzSpeedStrTV.setVisibility(View.INVISIBLE);
						ptzSeekBar.setVisibility(View.GONE);
						ptzSpeedTV.setVisibility(View.GONE);
					}
					showFuncLayout(false, 0);
					break;
				case 2:
					remotePlay();
					break;
				case 3:
					runDevSet();
					break;
				default:
					break;
				}
			}
		}
	};

	/** 连接同步锁 */
	Object conLock = new Object();

}
