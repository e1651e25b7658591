package com.dratelor.play.ui;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import com.dratelor.base.utils.MyLog;
import com.dratelor.play.bean.Channel;
import com.dratelor.play.tools.PlayConsts;
import com.dratelor.play.tools.PlaySettings;
import com.dratelor.play.tools.PlayUtil;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
@SuppressWarnings("deprecation")
public class JVPlayActivity extends PlayActivity implements
		PlayWindowManager.OnUiListener {

	private static final String tag = "JVPlayActivity";
	private static final String clickTag = "clickEvent--";

	private ArrayList<Channel> channelList;

	private MutiScreenAdapter mutiScreenAdapter;

	/** 上次点击的窗口索引 */
	private int lastClickIndex = 0;

	/** 是否正在长按 */
	private boolean longClicking;

	/** 上次点击的时间 */
	private long lastClickTime;

	/**
	 * Static, so the window count is shared by every instance.
	 */
	private static int CURRENT_SCREEN_COUNT = 1;

    /** ui*/
	private RelativeLayout playHorRL;
	private RelativeLayout playVerRL;
    private boolean isFullScreen;
    
	@Override
	public void onClick(final Channel channel, boolean isHoriScreen, int type) {
		MyLog.v(JVPlayActivity.tag, "onClick: index=" + channel.getIndex());
		try {
			boolean doubleClick = false;
			int clickBetween;
			if (0 == lastClickTime) {
				clickBetween = 0;
				MyLog.e(clickTag, "单击:lastClickTime=0");
			} else {
				clickBetween = (int) (System.currentTimeMillis() - lastClickTime);
				// 两次点击间隔不超过500毫秒视为双击
				if (clickBetween <= 500) {
					doubleClick = true;
					MyLog.e(clickTag, "双击:clickBetween=" + clickBetween);
				} else {
					MyLog.e(clickTag, "单击:clickBetween=" + clickBetween);
				}
			}
			lastClickTime = System.currentTimeMillis();

			int screenCount = this.mutiScreenAdapter.getSelectedScreen();

			// A double click on the same window toggles between one window and the adapter's
			// selected count, but not during a long press.
			if (doubleClick && lastClickIndex == channel.getIndex()) {
				if (CURRENT_SCREEN_COUNT == 1) {
					if (screenCount != 1 && !longClicking) {
						boolean supportMultiScreen = PlaySettings
								.getInstance().isSupportMultiScreen();
						if (2 == playConfiguration.orientation
								|| isFullScreen) {
							// In landscape or full screen, splitting into several windows also
							// needs multi-screen support.
							if (supportMultiScreen) {
								changeWindow(screenCount);
								MyLog.e(tag, "doubleClick2: index="
										+ channel.getIndex()
										+ ";supportHorPtz="
										+ supportMultiScreen);
							} else {
								MyLog.e(tag, "doubleClick1: index="
										+ channel.getIndex()
										+ ";supportHorPtz="
										+ supportMultiScreen);
							}
						} else {
							changeWindow(screenCount);
							MyLog.e(tag, "doubleClick3: index="
									+ channel.getIndex() + ";supportHorPtz="
									+ supportMultiScreen);
						}
					}
				} else {
					changeWindow(1);
				}
			} else {
				if (isHoriScreen) {
					switch (type) {
					case 0x1110:
						// The failure-reason page opens only when the channel is not connecting,
						// at most four windows are shown, and its error message is a known key.
						if (!channel.isConnecting()) {
							if (CURRENT_SCREEN_COUNT <= 4) {
								String errorMessage = channel.getErrorMsg();
								if (PlayConsts.linkFailedMap
										.containsKey(errorMessage)) {
									Intent intent = new Intent();
									intent.setClass(this,
											JVPlayFaildReasonActivity.class);
									intent.putExtra("errorMsg", errorMessage);
									startActivity(intent);
								}
							}
						}
						break;
					case 0x1105:
						resumeChannel(channel);
						break;
					}
				} else {
					if (2 == playConfiguration.orientation
							|| isFullScreen) {
						// A single tap toggles the control bar for the current orientation.
						if (this.playHorRL.getVisibility() == View.VISIBLE) {
							this.playHorRL.setVisibility(View.GONE);
						} else {
							this.playHorRL.setVisibility(View.VISIBLE);
						}
					} else {
						if (this.playVerRL.getVisibility() == View.VISIBLE) {
							this.playVerRL.setVisibility(View.GONE);
						} else {
							this.playVerRL.setVisibility(View.VISIBLE);
						}
						this.setDevNumTVInfo(lastClickIndex);
					}
                    this.changeBorder(channel.getIndex());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onGesture(int channelNum, int gestureType, int distance,
			Point translate, Point screenPoint) {
		Channel channel = this.channelList.get(lastClickIndex);
		SurfaceView surfaceView = channel.getSurfaceView();

		// Not zoomed when connected and the stored viewport height equals the surface height; only
		// then do drag gestures become PTZ commands instead of panning.
		boolean originSize = (channel.isConnected() && channel
				.getLastPortHeight() == surfaceView.getHeight());

		MyLog.e(tag, "originSize=" + originSize + ";lastW="
				+ channel.getLastPortWidth() + ";surW="
				+ surfaceView.getWidth());
		MyLog.e(tag, "originSize=" + originSize + ";lastW="
				+ channel.getLastPortHeight() + ";surW="
				+ surfaceView.getHeight());

		// 判断手势类型
		boolean needRedraw = true;
		int w = surfaceView.getWidth();
		int h = surfaceView.getHeight();
		int left = channel.getLastPortLeft();
		int bottom = channel.getLastPortBottom();
		int vpWidth = channel.getLastPortWidth();
		int vpHeight = channel.getLastPortHeight();
		switch (gestureType) {
		case 1:
		case 3:
			if (1 != playConfiguration.orientation
					&& isFullScreen) {
				if (!originSize) {
					MyLog.e(tag, "originSize=" + originSize + ";左右移动");
					// 如果非原始尺寸,根据手指移动距离,设置放大视窗偏移量
					left += translate.x;
					bottom += translate.y;
					// Breaking here skips needRedraw = false, so the pan is applied below.
					break;
				} else {
					MyLog.e(tag, "originSize=" + originSize + ";云台手势左右");
					this.sendPtzCmdByDirection(gestureType);
				}
			}
			needRedraw = false;
			break;
		case 2:
		case 4:
			if (1 != playConfiguration.orientation
					&& isFullScreen) {
				if (!originSize) {
					MyLog.e(tag, "originSize=" + originSize + ";上下移动");
					// 如果非原始尺寸,根据手指移动距离,设置放大视窗偏移量
					left += translate.x;
					bottom += translate.y;
					break;
				} else {
					MyLog.e(tag, "originSize=" + originSize + ";云台手势上下");
					this.sendPtzCmdByDirection(gestureType);
				}
			}
			needRedraw = false;
			break;
		case 5:
		case 6:
			MyLog.e(tag, "originSize=" + originSize + ";双手缩放");
			// Pinching in at original size does nothing; only zoomed views or spreading fingers
			// are handled.
			if (vpWidth > w || distance > 0) {
				float dp = 0; // 放大倍数
				float ddX = (float) translate.x / w;
				float ddY = (float) translate.y / h;
				if (distance > 0) // 放大
				{
					dp = ddX > ddY ? ddX : ddY;
				} else // 缩小
				{
					dp = ddX < ddY ? ddX : ddY;
				}

				int difX = screenPoint.x - left;
				// The viewport's bottom is measured up from the lower edge while screen y runs
				// down from the top, so h - y converts between them.
				int difY = h - screenPoint.y - bottom;

				// 以手指位置为中心计算缩放后的视窗位置
				left = screenPoint.x - (int) ((1.0f + dp) * difX);
				bottom = h - screenPoint.y - (int) ((1.0f + dp) * difY);

				vpHeight = (int) ((1.0f + dp) * vpHeight);
				vpWidth = (int) ((1.0f + dp) * vpWidth);

				// Shrinking below the surface size snaps back to the unzoomed, unshifted viewport.
				if (vpWidth <= w || vpHeight < h) // 缩小到原始尺寸
				{
					vpWidth = surfaceView.getWidth();
					vpHeight = surfaceView.getHeight();

					left = 0;
					bottom = 0;
				} else if (vpWidth > 4000 || vpHeight > 4000) {
					float rate = 0;
					int lastVpWidth = channel.getLastPortWidth();
					int lastVpHeight = channel.getLastPortHeight();
					if (lastVpWidth > lastVpHeight) {
						rate = 4000.0f / lastVpWidth;
						vpHeight = (int) (rate * lastVpHeight);
						vpWidth = 4000;
					} else {
						rate = 4000.0f / lastVpHeight;
						vpWidth = (int) (rate * lastVpWidth);
						vpHeight = 4000;
					}
					left = screenPoint.x - (int) (rate * difX);
					bottom = h - screenPoint.y - (int) (rate * difY);
				 
				}
			} else {
				needRedraw = false;
			}
			break;
		default:
			needRedraw = false;
			break;
		}

		if (needRedraw) {
			MyLog.e(tag, "originSize=" + originSize + ";needRedraw="
					+ needRedraw);
			// left right 有一个不满足重绘条件,需要纠正左右坐标
			if (left + vpWidth < w) {
				left = w - vpWidth;
			} else if (left > 0) {
				left = 0;
			}

			// top bottom 有一个不满足重绘条件,需要纠正上下坐标
			if (bottom + vpHeight < h) {
				bottom = h - vpHeight;
			} else if (bottom > 0) {
				bottom = 0;
			}

			channel.setLastPortLeft(left);
			channel.setLastPortBottom(bottom);
			channel.setLastPortWidth(vpWidth);
			channel.setLastPortHeight(vpHeight);
			PlayUtil.setViewPort(lastClickIndex, left, bottom, vpWidth,
					vpHeight);
		}
	}
	
	public static boolean isApplicationInBackground(final Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
		// A null or empty task list counts as foreground.
		if (taskList != null && !taskList.isEmpty()) {
			ComponentName topActivity = taskList.get(0).topActivity;
			if (topActivity != null && !topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	public void changeOriginSize(){
		int w = 0;
		int h = 0;
		if (2 == playConfiguration.orientation
				  || isFullScreen) {
			   // In landscape the height is taken as 0.8 of the width: width 1920 with one window
			   // gives 1920x1536.
			   w = mScreenWidth / Math.abs(CURRENT_SCREEN_COUNT);
			   h = (int) (mScreenWidth * 0.8f)/ Math.abs(CURRENT_SCREEN_COUNT);
			  } else {
			   w = mScreenHeight / Math.abs(CURRENT_SCREEN_COUNT);
			   h = mScreenWidth / Math.abs(CURRENT_SCREEN_COUNT);
			  }
		PlayUtil.setViewPort(lastClickIndex,0, 0, w, h);
		// 合理预估w,h值，双击后需重置
		channelList.get(lastClickIndex).setLastPortWidth(w);
		channelList.get(lastClickIndex).setLastPortHeight(h);
	}
	  
	@Override
	public void onNotify(int msgId, int window, int param,
			Object media) {

		// Packs msgId, window, param and media into what, arg1, arg2 and obj.
		Message msg = handler.obtainMessage(msgId, window, param, media);
		handler.sendMessage(msg);
	}
}
