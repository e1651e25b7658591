package com.dratelor.play.ui;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.draneto.CloudSee.play.R;
import com.dratelor.base.utils.MyLog;
import com.dratelor.play.bean.Channel;
import com.dratelor.play.tools.PlayConsts;
import com.dratelor.play.tools.PlaySettings;
import com.dratelor.play.tools.PlayUtil;
import java.util.ArrayList;

public class JVPlayActivity extends PlayActivity implements
		PlayWindowManager.OnUiListener
{
	private static int COLOR_BLACK = 0xFF000000;
	private static int COLOR_SELECTED = 0xFF0000FF;
	private static int COLOR_DEFAULT = 0xFFFFFFFF;

	protected Runnable mUpdateMicStatusTimer;

	private static int CURRENT_SCREEN_COUNT = 1;
	public static int playFlag = -1;

	public int[] testSizeConnectingArray = new int[] { 14, 10, 8, 6 };

	boolean isIpConn;
	boolean finishing;

	private PlayWindowManager manager;

	private GridView multiScreenGridView, playFuncGridView, changeStreamGV;
	private ImageView leftSingleSoundTrack, rightSingleSoundTrack,
			leftDoubleSoundTrack, rightDoubleSoundTrack;
	private int[] leftSoundTrackImgArray =
	{ R.drawable.img_soundtrack_left_0, R.drawable.img_soundtrack_left_1,
			R.drawable.img_soundtrack_left_2,
			R.drawable.img_soundtrack_left_3,
			R.drawable.img_soundtrack_left_4,
			R.drawable.img_soundtrack_left_5,
			R.drawable.img_soundtrack_left_6 };

	private int[] rightSoundTrackImgArray =
	{ R.drawable.img_soundtrack_right_0, R.drawable.img_soundtrack_right_1,
			R.drawable.img_soundtrack_right_2,
			R.drawable.img_soundtrack_right_3,
			R.drawable.img_soundtrack_right_4,
			R.drawable.img_soundtrack_right_5,
			R.drawable.img_soundtrack_right_6 };

	private TextView singleCallVerTV, ptzSpeedTV;
	private Button callMoveBtn;
	private TextView devNumTV;
	private SeekBar ptzSeekBar;
	private RelativeLayout overlapRL, playBackGroud;
	private ArrayList<View> overLayArrayList;
	private MutiScreenAdapter mutiScreenAdapter;
	private ChangeStreamAdapter changeStreamAdapter;
	/** 当前 viewpager 的页码 */
	private int currentPageIndex;
	/** 最后一次点击的窗口号 */
	private int lastClickIndex;
	private boolean longClicking;
	private boolean isFullScreen;
	/** viewpager */
	private MyViewPager playViewPager;
	private MyPagerAdapter myPagerAdapter;
	/** 频道列表 */
	private ArrayList<Channel> channelList;
	/** 当前页的频道列表 */
	private ArrayList<Channel> currentPageChannelList;

	private void changeWindow(final int windowCount)
	{

		MyLog.e("JVPlayActivity", "AboutPlay-changeWindow-E");

		try
		{
			// 从单窗口切到多窗口的时候
			if (CURRENT_SCREEN_COUNT == 1 && windowCount > 1)
			{
				MyLog.e("JVPlayActivity", "changeWindow," + "now=" + CURRENT_SCREEN_COUNT
						+ ";changeTo=" + windowCount + ";一切多");
				// response没过来的时候才断开视频连接
				if (channelList.get(lastClickIndex).isConnecting()
						&& (!channelList.get(lastClickIndex).isOFrameOK())
						&& (!channelList.get(lastClickIndex).isIFRAMEOK()))
				{
					MyLog.e("JVPlayActivity", "changeWindow,"
							+ "一切多,连接中，O,I没过来，断开视频连接，index=+" + lastClickIndex);
					PlayUtil.disConnectWindow(lastClickIndex);

					channelList.get(lastClickIndex).setHasShownNotJovisonDev(
							false);
					channelList.get(lastClickIndex).setConnecting(false);
					channelList.get(lastClickIndex).setConnected(false);
				}
			}

			// 从多切一的时候
			if (CURRENT_SCREEN_COUNT != windowCount && windowCount == 1)
			{
				MyLog.e("JVPlayActivity", "changeWindow," + "now=" + CURRENT_SCREEN_COUNT
						+ ";changeTo=" + windowCount + ";多切一");

				MyLog.e("JVPlayActivity", "AboutPlay-changeWindow-多切1-E");

				createDialog("", false);

				// The work runs off the UI thread behind a dialog. The layout change and the
				// dialog dismissal are posted back with runOnUiThread.
				new Thread()
				{

					public void run()
					{
						try
						{
							MyLog.e("JVPlayActivity", "AboutPlay-changeWindow-1");
							ArrayList<Channel> validChannelList = manager
									.getValidChannelList(currentPageIndex);
							int size = validChannelList.size();
							for (int i = 0; i < size; i++)
							{
								int index = validChannelList.get(i).getIndex();

								if (index != lastClickIndex)
								{

									if (index != (lastClickIndex - 1)
											&& index != (lastClickIndex + 1))
									{
										MyLog.e("JVPlayActivity", "AboutPlay-changeWindow-多切1-Dis-E");

										MyLog.e("JVPlayActivity", "AboutPlay-changeWindow-多切1-Dis-X");
									}
								}
							}

							MyLog.e("JVPlayActivity", "AboutPlay-changeWindow-2");

							MyLog.e("JVPlayActivity", "AboutPlay-changeWindow-3");
							runOnUiThread(new Runnable()
							{

								@Override
								public void run()
								{
									dismissDialog();
									realChangeWindow(windowCount);
								}
							});
							MyLog.e("JVPlayActivity", "AboutPlay-changeWindow-E");
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						super.run();
					}

				}.start();
			}
			else
			{
				MyLog.e("JVPlayActivity", "changeWindow," + "now=" + CURRENT_SCREEN_COUNT
						+ ";changeTo=" + windowCount + ";非多切一");
				realChangeWindow(windowCount);
			}

			MyLog.e("JVPlayActivity", "AboutPlay-changeWindow-X");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// This runs right away, even when the window switch itself finishes later on the worker
		// thread.
		playBackGroud.setBackgroundColor(getResources().getColor(
				R.color.transparent));

	}

	/**
	 * 窗口切换
	 * 
	 * @param windowCount
	 *            将要切成的窗口数
	 */
	private void realChangeWindow(final int windowCount)
	{
		createDialog("", false);
		MyLog.e("realChangeWindow", "realChangeWindow=" + windowCount);
		MyLog.e("JVPlayActivity", "AboutPlay-realChangeWindow-E");

		try
		{
			// This reads the count before it is overwritten below. The order matters so that
			// functions are stopped only when leaving the single-window layout.
			if ((CURRENT_SCREEN_COUNT == 1) && (windowCount > 1))
			{
				stopAllFunc(); // 退出所有功能
			}

			CURRENT_SCREEN_COUNT = windowCount;

			MyLog.e("JVPlayActivity", "AboutPlay-realChangeWindow-1-E");

			// The adapter is detached before the page list is replaced, then reattached. This
			// makes the pager rebuild its pages from the new list instead of keeping pages built
			// for the old window count.
			playViewPager.setAdapter(null);
			ArrayList pageList = manager.genPageList(windowCount);

			myPagerAdapter.update(pageList);
			myPagerAdapter.getCount();

			MyLog.e("JVPlayActivity", "AboutPlay-realChangeWindow-2-E "
					+ pageList.size());

			playViewPager.setAdapter(myPagerAdapter);
			myPagerAdapter.notifyDataSetChanged();

			// 切换到最后点击窗口所在的页
			currentPageIndex = lastClickIndex >= 0
					? (lastClickIndex / windowCount)
					: 0;
			playViewPager.setCurrentItem(currentPageIndex, false);
			playViewPager.setDisableSliding(false);

			MyLog.e("JVPlayActivity", "AboutPlay-realChangeWindow-3-E");

			MyLog.e("JVPlayActivity", "MyViewPager4_disable=" + false);

			// 获取当前页的频道
			currentPageChannelList = manager.getValidChannelList(currentPageIndex);

			int index = (lastClickIndex >= 0) ? lastClickIndex : 0;
			changeBorder(index);

			MyLog.e("JVPlayActivity", "AboutPlay-realChangeWindow-4-E");

			if (1 != windowCount)
			{
				// Maps the grid size to the selector position: 4 gives 0, 9 gives 1, 16 gives 2.
				// This holds only for square window counts from 4 up.
				mutiScreenAdapter
						.setSelectedIndex((int) (Math.sqrt(CURRENT_SCREEN_COUNT) - 2));
				multiScreenGridView.setVisibility(View.GONE);
			}

			dismissDialog();
		}
		catch (Exception e)
		{
			MyLog.e("JVPlayActivity", "AboutPlay-realChangeWindow-5-E");
			e.printStackTrace();
		}

		MyLog.e("JVPlayActivity", "AboutPlay-realChangeWindow-X");
	}

	/** 改变选中边框 */
	private void changeBorder(int index)
	{
		try
		{
			// The previous window's border is reset to white only when the selection moves.
			// Re-selecting the same window keeps its highlight.
			if (lastClickIndex != index)
			{
				// 最后一次点击和本次点击不一样的时候才改变其他窗口边框样式
				if (lastClickIndex >= 0)
				{
					View lastView = manager.getView(lastClickIndex);
					View lastParentV = (View) lastView.getParent();
					lastParentV.setBackgroundColor(COLOR_DEFAULT);
				}

				lastClickIndex = index;
			}

			// A single window gets a black surround; in a grid the selected window gets a blue
			// frame.
			if (1 == CURRENT_SCREEN_COUNT)
			{
				// getPageView is called when the window view or its parent is not there yet, so
				// the lookup that follows can find it.
				if (manager.getView(lastClickIndex) == null)
				{
					manager.getPageView(lastClickIndex);
				}
				if (manager.getView(lastClickIndex).getParent() == null)
				{
					manager.getPageView(lastClickIndex);
				}
				((View) manager.getView(lastClickIndex).getParent())
						.setBackgroundColor(COLOR_BLACK);
			}
			else
			{

				if (manager.getView(lastClickIndex).getParent() == null)
				{
					manager.getPageView(lastClickIndex);
				}
				View currentView = manager.getView(lastClickIndex);
				View currentParentV = (View) currentView.getParent();
				if (currentParentV != null)
				{
					currentParentV.setBackgroundColor(COLOR_SELECTED);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void setPTZSpeed(int speed)
	{
		// The speed is stored on the parent device, so every channel of that device shares it.
		channelList.get(lastClickIndex).getParent().setPtzSpeed(speed);
		ptzSeekBar.setProgress(speed);
		ptzSpeedTV.setText("" + speed);
	}

	/**
	 * 设置设备名头部信息
	 */
	private void setDevNumTVInfo(int index)
	{
		try
		{
			// The title shows "ip_channel" for direct IP connections and "nickname_channel"
			// otherwise.
			if (isIpConn)
			{// IP直连时title上显示IP和通道
				String ip = channelList.get(index).getParent().getIp();
				int channelId = channelList.get(index).getChannel();
				devNumTV.setText(ip + "_" + channelId);
			}
			else
			{
				String deviceEid = channelList.get(index).getParent()
						.getNickname();
				int channelId = channelList.get(index).getChannel();
				devNumTV.setText(deviceEid + "_" + channelId);
			}
		}
		catch (IndexOutOfBoundsException e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * 显示界面布局层
	 * 
	 * @param isFunc
	 *            true：显示功能列表，false：显示 overLayIndex 对应的布局层，3为码流切换
	 */
	private void showFuncLayout(boolean isFunc, int overLayIndex)
	{

		if (isFunc)
		{
			playFuncGridView.setVisibility(View.VISIBLE);
			overlapRL.setVisibility(View.GONE);
		}
		else
		{
			playFuncGridView.setVisibility(View.GONE);
			overlapRL.setVisibility(View.VISIBLE);
			for (int i = 0; i < overLayArrayList.size(); i++)
			{
				overLayArrayList.get(i).setVisibility(View.GONE);
			}
			overLayArrayList.get(overLayIndex).setVisibility(View.VISIBLE);

			// gridview 宽高不好写死，加入3判断
			if ((channelList.get(lastClickIndex).getParent().getDeviceType() == 1 || channelList
					.get(lastClickIndex).getParent().getDeviceType() == 5)
					&& overLayIndex == 3 && playFlag != 3)
			{
				changeStreamAdapter.setHide();
				changeStreamGV.setNumColumns(2);
				changeStreamGV.setGravity(Gravity.CENTER_VERTICAL);
				changeStreamAdapter.notifyDataSetChanged();
			}
		}

	}

	/** 更新mic状态定时任务 */
	protected void updateMicStatus()
	{

		// The cast to int happens before the modulo, so the millisecond count can wrap negative
		// and give -6..6. Math.abs then folds this into 0..6, which matches the seven frames in
		// each sound-track array. For example, a cast value of -20 gives -20 % 7 = -6, and abs
		// makes it 6.
		int index = (int) System.currentTimeMillis() % 7;
		index = Math.abs(index);
		leftSingleSoundTrack.setImageResource(leftSoundTrackImgArray[index]);
		rightSingleSoundTrack.setImageResource(rightSoundTrackImgArray[index]);
		leftDoubleSoundTrack.setImageResource(leftSoundTrackImgArray[index]);
		rightDoubleSoundTrack.setImageResource(rightSoundTrackImgArray[index]);
		callMoveBtn
				.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
						.getDrawable(horSoundTrackImgArray[index]), null, null);

		// The method reschedules itself every 200 ms. This keeps the mic level animating until
		// stopLocalRecord removes the callback.
		handler.postDelayed(mUpdateMicStatusTimer, 200);
	}

	/**
	 * 设置连接状态
	 */
	public void changeLinkState(final int index, int resId, int state)
	{
		try
		{
			if (null == manager.getView(index))
			{
				MyLog.e("JVPlayActivity", "--linkState--manager.getView(index)--isNull---index="
						+ index);
				return;
			}

			int rate = testSizeConnectingArray[0];

			// Sizes shrink with the number of windows per row. For example, on a 1080-pixel width
			// with 4 windows: bigWidth = 1080/10/2 = 54, smallWidth = 1080/2/2 = 270, imgW =
			// 1080/5/2 = 108. A single window uses imgW = 1080/6 = 180.
			int bigWidth = mScreenWidth / 10
					/ (int) Math.sqrt(CURRENT_SCREEN_COUNT);
			int smallWidth = mScreenWidth / 2
					/ (int) Math.sqrt(CURRENT_SCREEN_COUNT);
			int imgW;
			if (CURRENT_SCREEN_COUNT == 1)
			{
				imgW = mScreenWidth / 6;
			}
			else
			{
				imgW = (mScreenWidth / 5)
						/ (int) Math.sqrt(CURRENT_SCREEN_COUNT);
			}

			MyLog.e("changeLinkState", "index=" + index + ";gifWidth="
					+ bigWidth + ";retryImgWidth=" + imgW + ";stateViewWidth=" + smallWidth);

			// Entry 0 of testSizeConnectingArray is for a single window. For multi-window layouts
			// getIndexByScreen must return 0..2, otherwise the lookup throws and the catch below
			// silently drops the whole update.
			if (CURRENT_SCREEN_COUNT > 1)
				rate = testSizeConnectingArray[this.getIndexByScreen(CURRENT_SCREEN_COUNT) + 1];

			ViewGroup vg = (ViewGroup) manager.getView(index).getParent();
			// States 1 and 4 show the connecting view, 3 shows the failure view, 2 hides both, and
			// 5 shows the failure view with an unknown message. 4644 and 4643 show and hide an
			// extra overlay.
			switch (state)
			{
				case 1:
				case 4:

					manager.setViewVisibility(vg, 4360, View.VISIBLE);
					manager.setViewVisibility(vg, 4361, View.GONE);
					manager.setViewVisibility(vg, 4369, smallWidth,
							View.VISIBLE);
					manager.setViewVisibility(vg, 4359, bigWidth,
							View.VISIBLE);

					if (PlaySettings.getInstance().isDebugMode())
					{
						manager.setInfo(vg, 4358, ""
								+ index + ";" + getResources().getString(resId),
								rate);
					}
					else
					{
						manager.setInfo(vg, 4358,
								getResources().getString(resId), rate);
					}
					break;

				case 3:

					manager.setViewVisibility(vg, 4360, View.GONE);
					manager.setViewVisibility(vg, 4361, View.VISIBLE);
					manager.setViewVisibility(vg, 4357, imgW, View.VISIBLE);

					// The extra hint line appears only for error messages listed in linkFailedMap
					// and only with at most 4 windows. Otherwise the hint is hidden and the
					// state's own text is shown.
					if (PlayConsts.linkFailedMap.containsKey(channelList
							.get(index).getErrorMsg())
							&& (CURRENT_SCREEN_COUNT <= 4))
					{

						manager.setViewVisibility(vg, 4368, View.VISIBLE);

						if (PlaySettings.getInstance().isDebugMode())
						{
							manager.setInfo(vg, 4372,
									"" + index
											+ ";"
											+ getResources().getString(
													R.string.connect_failed),
									rate);
						}
						else
						{
							manager.setInfo(vg, 4372,
									getResources().getString(
											R.string.connect_failed), rate);
						}
						manager.setInfo(vg, 4368,
								getResources().getString(
										R.string.check_method), rate);
					}
					else
					{

						manager.setViewVisibility(vg, 4368, View.GONE);

						if (PlaySettings.getInstance().isDebugMode())
						{
							manager.setInfo(vg, 4372,
									"" + index + ";"
											+ getResources().getString(resId),
									rate);
						}
						else
						{
							manager.setInfo(vg, 4372,
									getResources().getString(resId), rate);
						}
					}
					break;

				case 2:
					MyLog.e("JVPlayActivity",
							"77777777777AboutPlay_55-connectChange-iOK-index="
									+ index + "隐藏相关logo");
					manager.setViewVisibility(vg, 4360, View.GONE);
					manager.setViewVisibility(vg, 4361, View.GONE);
					break;

				case 5:

					manager.setViewVisibility(vg, 4360, View.GONE);
					manager.setViewVisibility(vg, 4361, View.VISIBLE);
					manager.setViewVisibility(vg, 4368, View.GONE);
					manager.setInfo(vg, 4372,
							getResources().getString(R.string.unknown), rate);
					break;

				case 4644:

					boolean isDratelorDev = channelList.get(lastClickIndex)
							.getParent().isDratelorDevice();

					MyLog.e("changeLinkState2222", "index=" + index + ";device="
							+ channelList.get(lastClickIndex).getParent().getFullNo() + ";isJVDev="
							+ channelList.get(lastClickIndex).getParent().isDratelorDevice());

					// The overlay appears only in single-window mode. Message 4643 is posted to
					// hide it after 3 seconds.
					if (!isDratelorDev && CURRENT_SCREEN_COUNT == 1)
					{
						manager.setViewVisibility(vg, 4373, View.VISIBLE);
						// 延时隐藏
						handler.sendMessageDelayed(
								handler.obtainMessage(
										4643, index, 0,
										null), 3000);
					}
					break;

				case 4643:

					manager.setViewVisibility(vg, 4373, View.GONE);
					break;

				default:
					break;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 按返回按钮
	 */
	private void backMethod()
	{
		MyLog.e("JVPlayActivity", "AboutPlay_backMethod-E");

		finishing = false;
		// Orientation 2 is landscape. In landscape or full screen, back only leaves that mode; the
		// activity closes only from portrait.
		if (2 == playConfiguration.orientation || isFullScreen)
		{

			changeOrientation();
		}
		else
		{

			// finishing is set only on the path that closes the screen. Every back press clears it
			// first.
			finishing = true;

			createDialog(R.string.waiting, false);

			try
			{
				MyLog.e("JVPlayActivity", "AboutPlay_backMethod-stopAllFunc-E");
				// All running functions are stopped before the disconnect thread starts.
				stopAllFunc();
				MyLog.e("JVPlayActivity", "AboutPlay_backMethod-stopAllFunc-X");

				new DisConnectAllThread().start();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		MyLog.e("JVPlayActivity", "AboutPlay_backMethod-X");
	}

	public void sendPtzCmdByDirection(final int direction)
	{
		int cmd = 0;

		// The button direction and the PTZ command code do not match one to one: 1 maps to 4, 2 to
		// 2, 3 to 3, and 4 to 1. Any other direction sends command 0 and shows no ring.
		switch (direction)
		{
			case 1:
				cmd = 4;
				break;
			case 2:
				cmd = 2;
				break;
			case 3:
				cmd = 3;
				break;
			case 4:
				cmd = 1;
				break;
			default:
				break;
		}

		Channel channel = channelList.get(lastClickIndex);

		final int ptzCmd = cmd;
		// A speed is sent only for device type 4; other types get 0.
		final int ptzSpeed = channel.getParent().getDeviceType() == 4
				? channel.getParent().getPtzSpeed()
				: 0;

		if (channel != null && channel.isConnected())
		{
			new Thread()
			{
				public void run()
				{
					try
					{
						switch (direction)
						{
							case 1:
								showPTZDirection(lastClickIndex, 3, true, -1);
								break;
							case 2:
								showPTZDirection(lastClickIndex, 4, true, -1);
								break;
							case 3:
								showPTZDirection(lastClickIndex, 1, true, -1);
								break;
							case 4:
								showPTZDirection(lastClickIndex, 2, true, -1);
								break;
						}

						// A tap is sent as a press, a 400 ms hold, and a release. The matching
						// ring segment is lit for that time.
						PlayUtil.sendCtrlCMDLongPush(lastClickIndex, ptzCmd,
								true, ptzSpeed);
						sleep(400);
						PlayUtil.sendCtrlCMDLongPush(lastClickIndex, ptzCmd,
								false, ptzSpeed);

						switch (direction)
						{
							case 1:
								showPTZDirection(lastClickIndex, 3, false, -1);
								break;
							case 2:
								showPTZDirection(lastClickIndex, 4, false, -1);
								break;
							case 3:
								showPTZDirection(lastClickIndex, 1, false, -1);
								break;
							case 4:
								showPTZDirection(lastClickIndex, 2, false, -1);
								break;
						}
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	/** 显示ptz方向控制圆环 */
	public void showPTZDirection(int index, int direction, boolean isShow,
			int centerResID)
	{
		try
		{
			if (manager.getView(index) == null)
			{
				return;
			}

			ViewGroup vg = (ViewGroup) manager.getView(index).getParent();
			int loc = -1;
			switch (direction)
			{
				case 1:
					loc = 4353;
					break;
				case 2:
					loc = 4354;
					break;
				case 3:
					loc = 4355;
					break;
				case 4:
					loc = 4356;
					break;
				// Only the center segment (8) uses centerResID. Other directions ignore it.
				case 8:// 中心
					loc = 4352;
					manager.setCenterResId(vg, centerResID);
					break;
				default:
					break;
			}

			boolean show = isShow;
			// 横屏时不显示
			if (2 == playConfiguration.orientation)
			{
				show = false;
			}

			manager.setViewVisibility(vg, loc, show ? View.VISIBLE
					: View.GONE);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/** 停止录音发送，恢复音频监听 */
	private void stopLocalRecord()
	{

		longClicking = false;

		// Audio monitoring is resumed before sending stops.
		PlayUtil.startAudioMonitor(lastClickIndex);
		singleCallVerTV.setText(R.string.press_to_talk);
		callMoveBtn.setText(R.string.press_to_talk);
		handler.removeCallbacks(mUpdateMicStatusTimer);
		// The track images are reset to frame 0, the silent level, once the animation timer has
		// been removed.
		leftSingleSoundTrack.setImageResource(leftSoundTrackImgArray[0]);
		rightSingleSoundTrack.setImageResource(rightSoundTrackImgArray[0]);
		callMoveBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
				.getDrawable(R.drawable.ic_hor_call), null, null);

		PlayUtil.stopRecordSendAudio(lastClickIndex);
	}
}
