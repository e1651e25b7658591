package com.dratelor.play.ui;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.draneto.CloudSee.play.R;
import com.dratelor.Jni;
import com.dratelor.base.utils.MTAManager;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.base.utils.SuperFileUtils;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.play.bean.Channel;
import com.dratelor.play.bean.Device;
import com.dratelor.play.devsettings.JVDevSettingsMainActivity;
import com.dratelor.play.modularization.AppBridgeUtil;
import com.dratelor.play.modularization.PlayApplicationLogic;
import com.dratelor.play.tools.PlayConsts;
import com.dratelor.play.tools.PlaySettings;
import com.dratelor.play.tools.PlayUtil;
import com.dratelor.play.view.GridViewWithHeaderAndFooter;
import com.dratelor.play.view.MyPagerAdp;
import com.dratelor.play.view.PlayFuncAdapterCheckVideo;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//视频播放界面
/**
 * 播放页面
 * <p>
 * Play screen built on PlayActivity that also receives UI callbacks from PlayWindowManager through
 * OnUiListener.
 * <p>
 * Playback screen that keeps one Channel per play window, addressed by its position in
 * channelList, and reacts to surface lifecycle events from PlayWindowManager.
 */
@SuppressLint("HandlerLeak")
@SuppressWarnings("deprecation")
public class JVPlayActivity extends PlayActivity implements
		PlayWindowManager.OnUiListener {

	private static final String TAG = "JVPlayActivity";

	/** 横屏录像、声音图标 */
	private ImageView upImg, downImg, leftImg, rightImg, lightVImg,
			soundHImg, notFullScreenHImg, recordHImg, captureHImg,
			lightHImg, ptzHImg, rightHImg, leftHImg,
			remotePlayHImg, changeStreamHImg;
	/** 长按对讲显示的音频条 */
	// 对讲声道显示
	private ImageView leftSingleSoundTrack; // 单向对讲发送音量条
	private ImageView rightSingleSoundTrack; // 单向对讲接收音量条
	private ImageView leftDoubleSoundTrack; // 双向对讲发送音量条
	private ImageView rightDoubleSoundTrack; // 双向对讲接收音量条
	/**
	 * Overlay panels shown in place of the function grid. Together with singCallLL and
	 * doubleCallLL they are added to overLayArrayList in initUi, and that order gives the panel
	 * indexes ptzIndex to streamChangeIndex, with checkVideoLL last at AP_PAGE.
	 */
	private LinearLayout ptzLL, streamChangeLL,checkVideoLL;
	/**
	 * callMoveBtn is the draggable talk button of the landscape layout and stays hidden until a
	 * talk request is accepted. btn_next_for_checkview sits in the footer of the check-video grid
	 * and leaves the screen through backMethod with backFunc false.
	 */
	private Button callMoveBtn,btn_next_for_checkview;
	/** 云镜速度 */
	private SeekBar ptzSeekBar;
	/** 长按对讲文字 */
	// 双向对讲相关
	private TextView ptzSpeedTV, ptzSpeedStrTV, streamChangingTV,
			linkStateTV, devNumTV, peopleCntTV, shortLinkStateTV,
			singleCallVerTV, doubleCallVerTV;

	/**
	 * Dialog shown when a connection fails on authentication for the selected window;
	 * closeAccountDialog dismisses it and drops the reference when the screen pauses.
	 */
	private CustomDialog mAccountTipDialog;

	/**
	 * Window manager obtained in initSettings. Its views, pages and channels are addressed by the
	 * same index as channelList, and freeMe destroys it.
	 */
	private PlayWindowManager manager;

	/**
	 * Picker for 4, 9 or 16 windows; hidden by default and toggled by the right top-bar button or
	 * the landscape right icon.
	 */
	private GridView multiScreenGridView;

	private ImageView bbdImg, bbxImg, bjdImg, bjxImg, ptz_himg_up,
			ptz_himg_down, ptz_himg_right, ptz_himg_left,
			autoImg, fullScreenIV, closePtzImg, closeSingleCallImg,
			closeDoubleCallImg, closeChangeStreamImg, callHImg;
	// 小助手是否已开启
	boolean helperEnabled = false;

	private Button singleCallBtn, doubleCallBtn;

	/**
	 * Fixed surface size applied by handler message 1. Both start at -1, and while either is not
	 * positive that message leaves every surface at its own size. Static, so one value is shared
	 * by all instances.
	 */
	private static int WIDTH = -1, HEIGHT = -1;

	/**
	 * Delay before WHAT_CHECK_SURFACE is tried again while any window of the current page still
	 * has no surface.
	 */
	private static final int DELAY_CHECK_SURFACE = 500;
	private static final int RESUME_VIDEO_MIN_PEROID = 100;

	/** 长按对讲音频条图片数组 */
	private int[] leftSoundTrackImgArray = {
			R.drawable.img_soundtrack_left_0,
			R.drawable.img_soundtrack_left_1,
			R.drawable.img_soundtrack_left_2,
			R.drawable.img_soundtrack_left_3,
			R.drawable.img_soundtrack_left_4,
			R.drawable.img_soundtrack_left_5,
			R.drawable.img_soundtrack_left_6 };
	/**
	 * Seven levels, index 0 being the silent one. updateMicStatus picks one index and uses it for
	 * both the left and right arrays, so entry i here pairs with entry i of
	 * leftSoundTrackImgArray.
	 */
	private int[] rightSoundTrackImgArray = {
			R.drawable.img_soundtrack_right_0,
			R.drawable.img_soundtrack_right_1,
			R.drawable.img_soundtrack_right_2,
			R.drawable.img_soundtrack_right_3,
			R.drawable.img_soundtrack_right_4,
			R.drawable.img_soundtrack_right_5,
			R.drawable.img_soundtrack_right_6 };

	/**
	 * Same seven levels drawn above the text of callMoveBtn in landscape. The frame count must
	 * match the two track arrays, because one index serves all three.
	 */
	private int[] horSoundTrackImgArray = {
			R.drawable.img_soundtrack_hor_0,
			R.drawable.img_soundtrack_hor_1,
			R.drawable.img_soundtrack_hor_2,
			R.drawable.img_soundtrack_hor_3,
			R.drawable.img_soundtrack_hor_4,
			R.drawable.img_soundtrack_hor_5,
			R.drawable.img_soundtrack_hor_6 };

	/**
	 * Bottom function grid. A tapped position goes to the switch in mOnItemClickListener and to
	 * toStatistics, both keyed to the order of playFuncImgIdArray.
	 */
	private GridView playFuncGridView;

	/**
	 * Eight icons in the order the click switch expects: 0 sound, 1 capture, 2 record, 3 stream, 4
	 * talk, 5 PTZ, 6 remote playback, 7 device settings. Adding or moving an entry shifts the
	 * switch cases and the statistics names together.
	 */
	private int[] playFuncImgIdArray = {R.drawable.ic_sound_close, R.drawable.ic_capture, R.drawable.ic_record,
			R.drawable.ic_stream, R.drawable.ic_call, R.drawable.ic_yt,
			R.drawable.ic_remote_play, R.drawable.ic_dev_set };

	//快速播放界面
	private GridViewWithHeaderAndFooter playFuncGridViewCheckVideo;

	/**
	 * Four icons for the check-video grid; positions 0 talk, 1 PTZ, 2 remote playback and 3
	 * settings match the switch in mOnItemClickListenerCheckVideo.
	 */
	private int[] playFuncImgIdArrayCheckVideo = { R.drawable.selector_grid_call_bg, R.drawable.selector_grid_yt_bg,
			R.drawable.selector_grid_remote_play_bg, R.drawable.selector_grid_set_bg };

	/**
	 * Picker entries. Position p selects (p + 2) squared windows: 0 gives 4, 1 gives 9, 2 gives
	 * 16. realChangeWindow maps back with sqrt(count) minus 2.
	 */
	private int[] multiScreenImgIdArray = { R.drawable.selector_screen4,
			R.drawable.selector_screen9, R.drawable.selector_screen16 };

	/**
	 * Window counts per page. Each is a perfect square, which changeLinkState and realChangeWindow
	 * rely on when they take Math.sqrt of CURRENT_SCREEN_COUNT.
	 */
	public static final int SCREEN_COUNT_1 = 1;
	public static final int SCREEN_COUNT_4 = 4;
	public static final int SCREEN_COUNT_9 = 9;
	public static final int SCREEN_COUNT_16 = 16;

	/**
	 * Value of playFlag when the intent extra PlayFlag is 3. In this mode initSettings builds one
	 * Device from the guid, user and password extras, and the function area returns to the
	 * check-video panel at index AP_PAGE instead of the function grid.
	 */
	public static final int AP_MODE = 3;

	//ap配置
	public static final int AP_PAGE = 4;

	/** 当前屏数 */
    /**
     * Static, so the window count is shared by every instance of this activity. Several branches
     * change behaviour at 1 and at more than 4.
     */
	// 当前窗口数量
	/** 当前窗格数 */
	private static int CURRENT_SCREEN_COUNT = SCREEN_COUNT_1;

	/**
	 * Root play area; changeWindow sets its background to transparent after every window change.
	 */
	private RelativeLayout playBackGroud;

	/** 标准流 */
	public static boolean isStandardStream = true;

	// 自定义标题栏
	private TopBarLayout mTopBarView;

	/**
	 * Text sizes for window overlays. Entry 0 serves one window; for more windows changeLinkState
	 * adds 1 to getIndexByScreen, so 4 windows use 10, 9 use 8 and 16 use 6.
	 */
	public int[] textSizeConnectingArray = { 14, 10, 8, 6 };

	/**
	 * Lists inside the light and stream popups built by initLightPopuptWindow and
	 * initStreamPopuptWindow.
	 */
	protected ListView lightLV, streamLV;

	/**
	 * Frame colours that changeBorder paints on the parent of a window view: white for a window
	 * losing the selection, blue for the selected window when several are shown, black for the
	 * single window.
	 */
	private static int COLOR_DEFAULT = Color.WHITE;
	private static int COLOR_SELECTED = Color.BLUE;
	private static int COLOR_BLACK = Color.BLACK;

	/** 是否在连接全部 */
	// 是否点击了全部连接
	private boolean isConnectAll = false;
	/**
	 * Device and channel picked by the caller through intent extras; setChannels turns them into
	 * lastClickIndex and the starting page.
	 */
	private int deviceIndex = 0, channelIndex = 0;

	/** 通道列表 */
	/** 频道列表 */
	// 一些全局变量
	private ArrayList<Channel> channelList;
	/**
	 * Devices shown here: one built from extras in AP and LAN mode, otherwise the shared list from
	 * AppBridgeUtil. Each Channel's parent is one of these devices.
	 */
	private ArrayList<Device> deviceList;
	/** 当前页面展示的通道列表 */
	/** 当前页的频道列表 */
	// 当前界面的channel队列
	private ArrayList<Channel> currentPageChannelList;
	/**
	 * Layer holding the overlay panels; showFuncLayout shows either it or the function grid, not
	 * both.
	 */
	private RelativeLayout overlapRL;

	/**
	 * Landscape help, shown by changeOrientation until the preference playhelp2 has been stored by
	 * helpOnPageChangeListener.
	 */
	protected RelativeLayout horPlayHelp;
	/**
	 * Pager for the help pages built by getHorpic.
	 */
	private ViewPager horViewPager;
	/** 竖屏下管理播放窗口的ViewPager */
	/** viewpager */
	private MyViewPager playViewPager;
	/**
	 * Adapter over horpics, rebuilt each time the help is shown.
	 */
	private MyPagerAdp horadp;

	// 横屏帮助界面数据List
	private List<View> horpics;

    /** ui*/
	private RelativeLayout playHorRL;
	/**
	 * Portrait control layer; a single tap on a window toggles it, and changeOrientation hides it.
	 */
	private RelativeLayout playVerRL;
	private View footerview;// 横屏帮助界面底部关闭按钮

	// 是否是局域网搜索单独播放回看模块
	// 是否是游客
	private boolean isLanFunction = false, isVisitor = false;

	/**
	 * Set only on the LAN path. True passes mFormNumber as the first Device argument with an empty
	 * third one, and makes setDevNumTVInfo show ip_channel instead of nickname_channel.
	 */
	boolean isIpConn = false;

	/** 正在退出 */
	boolean finishing = false;

	/** 当前选中窗口 */
	/** 底部功能菜单点击位置 */
	/** 上次点击的窗口索引 */
	/** 最后一次点击的窗口号 */
	// 当前操作的channel
	private int lastClickIndex = -1;

	/** 竖屏下当前分页 */
	// 标记用到了传进来的哪一页
	/** 当前 viewpager 的页码 */
	private int currentPageIndex;

	private static final int ipcDefaultSpeed = 120;// IPC默认速度
	/**
	 * Top of the PTZ seek bar. Speeds below 3 are raised to 3 by mOnSeekBarChangeListener, so the
	 * usable range is 3 to 255.
	 */
	private static final int ptzProBarMax = 255;

	// 联接状态
	private TextView titleH;

	/**
	 * Adapter of the stream popup. Its selected index is the stream number minus 1, kept in step
	 * with changeStreamAdapter by changeStream and by the stream report.
	 */
	protected StreamAdapter streamAdapter;
	// 功能Popwindow
	// 码流切换popwindow
	private ChangeStreamAdapter changeStreamAdapter;

	// 切换码流
	private GridView changeStreamGV;

	/** 是否正在长按 */
	private boolean longClicking = false;

	/**
	 * Adapter of the light popup. A report with SmtLightMode n selects entry n - 1, and choosing
	 * entry p sends light mode p + 1, so both directions use the same 1-based numbering.
	 */
	protected StreamAdapter lightAdapter;

	// 码流
	// 灯光
	private PopupWindow streamPopupWindow, lightPopupWindow;

	/**
	 * Pages for playViewPager, filled from manager.genPageList in realChangeWindow.
	 */
	private MyPagerAdapter myPagerAdapter;

	/**
	 * Indexes into overLayArrayList for showFuncLayout. They follow the order in which initUi adds
	 * the panels, and AP_PAGE = 4 is the check-video panel after them.
	 */
	private final int ptzIndex = 0, singleCallIndex = 1, doubleCallIndex = 2,
			streamChangeIndex = 3;
	/**
	 * Set when a stream switch is sent to a type-4 device; the next stream report (text data flag
	 * 3) clears it and shows the result text.
	 */
	private boolean changingStream = false; // 指示当前是否正在切换码流

	private int currentYTSpeed = 0;// 当前的YT速度

	// 功能布局列表
	private ArrayList<View> overLayArrayList = new ArrayList<View>();

	// 防连续点击
	/** 上次点击时间 */
	/** 上次点击的时间 */
	private long lastClickTime = 0;

	/**
	 * Set by moveOnTouchListener once a drag passes 5 px, so the following ACTION_UP is not taken
	 * as a tap; it is reset on every release.
	 */
	protected boolean moving = false;
	/** 按下时间 */
	protected long downTime = 0;

	/** 显示帮助用flag */
	private int flag = 0;

	/**
	 * True while the latest stream report carried a nonzero SmtLightMode.
	 */
	private boolean isSupportLight = false;

	/**
	 * Lets the light buttons appear only on the first nonzero SmtLightMode report after a page
	 * change; onPageSelected clears it so the next page's report can show them again.
	 */
	private boolean isSupportInit = false;     //摄像机初始化

	// 当前设备是否支持人形检测
	private boolean isSupportPerson = false;     //人形追踪

	// 是否支持通信内带的人形检测
	private boolean isSupportPersonMOVE = false;     //人形是否在移动

	private boolean isSupportVoiceCustom = false;     //语音定制

	// 标识是否回退功能
	// true:返回;false:下一个设备
	// 记录点击的返回类型 true:AP模式下点击返回，false：其他
	private boolean backFunc = false;

	/**
	 * 报警开关
	 */
	/** 布防开关 */
	private int bAlarmSwitch = -1;

	/**
	 * 全屏、半屏
	 */
	/** 横屏是否处于全屏 */
	private boolean isFullScreen = false;

	/**
	 * 是否为1G6 NVR
	 */
	/** 是否是1.6G NVR */
	private volatile boolean is1G6NVR = false;

	private static final int WHAT_1G6_PAGE_CHANGE = 3;

	private static final int DELAY_DOUBLE_CHECKER = 500;
	private static final int DISCONNECTION_MIN_PEROID = 100;
	private static final int CONNECTION_MIN_PEROID = 300;

	private static final int WHAT_DUMMY = 0x01;
	private static final int WHAT_CHECK_SURFACE = 0x20;

	/**
	 * Talk panels; singCallLL sits at singleCallIndex and doubleCallLL at doubleCallIndex in
	 * overLayArrayList.
	 */
	private LinearLayout doubleCallLL, singCallLL;

	/** 播放模式标志 */
	/** 界面标记 */
	/** 播放状态标志 */
	public static int playFlag = -1;

	/** 连接对象列表 */
	private ArrayList<ConnectObject> connectObjectArrayList = null;

	/** 连接同步锁 */
	Object conLock = new Object();

	/**
	 * Adapter of the check-video grid, whose footer holds btn_next_for_checkview.
	 */
	private PlayFuncAdapterCheckVideo playFuncAdapterCheckVideo;
	/** 播放功能菜单Adapter */
	// 横屏下功能Item
	private PlayFuncAdapter playFuncAdapter;

	/** 多屏Adapter */
	private MutiScreenAdapter mutiScreenAdapter;

	/** 底部功能菜单 */
	private String[] playFuncNameArray;

	/**
	 * Labels for the multi-window picker, read in initSettings.
	 */
	private String[] multiScreenNameArray;

	/** 检查最新视频 */
	private String[] playFuncNameArrayCheckVideo;

	private static final String tag = "JVPlayActivity";

	private static final String clickTag = "clickEvent--";

	/**
	 * The values set here match the field declarations. The static CURRENT_SCREEN_COUNT is not
	 * reset and keeps the previous screen's value until initSettings assigns it.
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

		// Runs after a swipe settles. currentPageIndex still names the page being left until the
		// end, so that page's channels are released first, then the new page is queued for
		// connecting, the border moves, and only then is position stored. An exception is printed
		// and leaves sliding disabled until a later connection-state message enables it.
		@Override
		public void onPageSelected(int position) {
			try {
				stopAllFunc();
				isSupportInit = false;
				// Blocks further swipes while the old page is released; the last statement of this
				// method enables them again.
				playViewPager.setDisableSliding(true);
				boolean needDelay = false;
				// Channels of the old page. The local name hides the field channelList, hence the
				// JVPlayActivity.this prefix below.
				ArrayList<Channel> channelList = manager.getValidChannelList(currentPageIndex);
				int channelListSize = channelList.size();
				for (int i = 0; i < channelListSize; i++) {
					if (channelList.get(i).isConnected() || channelList.get(i).isConnected()) {
						// Pausing keeps the link. It is chosen unless the device is a 1.6G NVR, or
						// more than four windows are shown with more than sixteen channels in
						// total. Example: nine windows over twenty channels disconnect; nine
						// windows over twelve channels pause.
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
				if (needDelay) {
					// 断开窗口后适当延时
					Thread.sleep(400);
				}

				MyLog.e("JVPlayActivity", "MyViewPager1_disable=true");

				handler.removeMessages(WHAT_CHECK_SURFACE);
				currentPageChannelList = manager
						.getValidChannelList(position);

				// arg1 carries the old page and arg2 the new one. With one window per page the
				// handler resumes channelList.get(arg2), which works because the page number then
				// equals the channel index.
				handler.sendMessage(handler.obtainMessage(
						WHAT_CHECK_SURFACE,
						currentPageIndex, position));
				// The border goes to the first window of the new page unless the last selected
				// window is on it. Example with four windows: page 1 holds 4 to 7; lastClickIndex
				// 6 keeps 6, while lastClickIndex 2 moves the border to 4.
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

				// With one window the page number is the channel index, so it picks the title.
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

		// flag is 1 only after getHorpic built the help pages. Reaching the second page stores
		// playhelp2, so changeOrientation does not show the help again, and hides the help.
		@Override
		public void onPageSelected(int position) {
			if (flag == 1 && position == 1) {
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
		// updateMicStatus reposts this runnable every 200 ms; every path that ends the level
		// animation removes it with handler.removeCallbacks.
		@Override
		public void run() {
			updateMicStatus();
		}
	};

	/** 云镜转动速度条监听 */
	SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		// Only the label and currentYTSpeed change while dragging. Example: progress 1 shows 3,
		// progress 200 shows 200. The device gets the speed when the finger lifts.
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			try {
				// 速度最小为3
				currentYTSpeed = (progress > 3 ? progress : 3);

				ptzSpeedTV.setText(currentYTSpeed + "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar arg0) {
		}

		// Applies the speed to the selected channel's device through setPTZSpeed. Only when that
		// channel's HomeIPCFlag is 0 is it stored under fullNo plus _yt_speed, the key the O-frame
		// handler reads back for type-4 devices.
		@Override
		public void onStopTrackingTouch(SeekBar arg0) {
			try {
				Channel currentChannel = JVPlayActivity.this.channelList
						.get(lastClickIndex);
				setPTZSpeed(currentYTSpeed);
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

	/**
	 * A long press starts one-way talk on single-voice channels: listening stops, the level
	 * animation starts and recorded audio is sent. The release paths in callOnTouchListener and
	 * moveOnTouchListener undo these steps. Returning true consumes the long press for every
	 * channel.
	 */
	View.OnLongClickListener callOnLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View view) {
			final Channel channel = channelList.get(lastClickIndex);
			// 仅支持单向对讲通道
			if (channel.isSingleVoice()) {
				longClicking = true;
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

		// Returning false in every case leaves the events to the view, so its long-press detection
		// still sees the press.
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			final Channel channel = channelList.get(lastClickIndex);
			// 仅支持单向对讲通道
			if (!channel.isSingleVoice()) {
				return false;
			}
			// On release, or a touch the system cancels, the labels and both sound bars go back to
			// level 0, and audio sending stops.
			if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL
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
		// Raw screen position of the previous event, so each ACTION_MOVE shifts the button by the
		// distance since the last one.
		int lastX, lastY;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downTime = System.currentTimeMillis();
				lastX = (int) event.getRawX();// 获取触摸事件触摸位置的原始X坐标
				lastY = (int) event.getRawY();
				break;
			case MotionEvent.ACTION_UP:
				// Less than 1000 ms between down and up counts as a tap. Example: 300 ms is a tap;
				// 1500 ms ends a hold and runs the stop-talk steps in the else branch.
				boolean click = ((int) (System.currentTimeMillis() - downTime) < 1000) ? true
						: false; // 判断是否为点击事件
				if (click) {
					// A dragged press does not toggle talk. For two-way channels a tap closes an
					// open call through doubleCall or starts one through callMethod; single-voice
					// channels do nothing on a tap.
					if (!moving) {
                        if (allowFunction()) {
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
				moving = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int dx = (int) event.getRawX() - lastX;
				int dy = (int) event.getRawY() - lastY;
				// Movement beyond 5 px on either axis marks the press as a drag.
				if ((Math.abs(dx) > 5) || (Math.abs(dy) > 5)) {
					moving = true;
				}
				int left = callMoveBtn.getLeft() + dx;// 获取控件的位置
				int top = callMoveBtn.getTop() + dy;
				int right = callMoveBtn.getRight() + dx;
				int bottom = callMoveBtn.getBottom() + dy;
				// The button is kept inside a box mScreenHeight wide and mScreenWidth tall.
				// Example: with mScreenHeight 1920 and a 200 px wide button, a right edge of 2000
				// is set to 1920 and the left edge to 1720.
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
				// The margins restate the new place as distances to the right and bottom of that
				// box, so a later layout pass, which would override the position set by layout(),
				// puts the button in the same spot.
				RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) callMoveBtn
						.getLayoutParams();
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
			// Only the four close buttons act here. The PTZ arrows and other views registered with
			// this listener get no click work; their commands come from PTZLongClickListener.
			// Closing ends any open call and returns to the function grid, or to the check-video
			// panel in AP mode.
			int vId = v.getId();
			if (vId == R.id.changestream_close_img
					|| vId == R.id.doublecall_close_img
					|| vId == R.id.singlecall_close_img
					|| vId == R.id.ptz_close_img) {
				closeCall();
				if (playFlag == AP_MODE) {
					showFuncLayout(false, AP_PAGE);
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
			// Three grids share this listener; the parent's id tells them apart.
			int vId = parent.getId();
			if (vId == R.id.changestream_gridview) {
				// Grid positions count from 0 and stream numbers from 1, so position 0 asks for
				// stream 1.
				changeStream(position + 1, true);
				return;
			} else if (vId == R.id.multiscreen_gridview) {
				mutiScreenAdapter.setSelectedIndex(position);
				mutiScreenAdapter.notifyDataSetChanged();
				// Example: position 0 gives 4 windows, 1 gives 9, 2 gives 16. Selecting the count
				// already shown changes only the highlight.
				int desiredScreenCnt = (int) Math.pow(position + 2, 2);
				if ((CURRENT_SCREEN_COUNT != desiredScreenCnt)) {
					// A 1.6G NVR is limited to four windows, so the highlight goes back to the
					// first entry and the window count stays as it is.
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

				// With several windows shown, a function tap only switches to one window and asks
				// the user to tap again; the chosen function does not run.
				if (1 != CURRENT_SCREEN_COUNT) {
					changeOneScreen();
					ToastUtil.show(
							JVPlayActivity.this,
							R.string.wait_change_one_screen);
					return;
				}
				// The statistic is sent before the action, even when the action then refuses.
				toStatistics(position);
				switch (position) {
				case 0:

					// The icon and adapter follow the boolean that sound returns, true meaning
					// sound is now on.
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
				// record gets the window, its channel number, true and the VI-frame support; the
				// returned boolean, read as recording on, sets the icon and adapter.
				case 2:
					boolean recordOpen = record(
							lastClickIndex,
							channelList.get(lastClickIndex).getChannel(),
							true, channelList.get(lastClickIndex)
									.isSupportVIFrame());
					if (recordOpen) {
						recordHImg.setImageResource(R.drawable.ic_recording);
						playFuncAdapter.setRecordOpen(true);
						playFuncAdapter.notifyDataSetChanged();
					} else {
						recordHImg.setImageResource(R.drawable.ic_record_hor);
						playFuncAdapter.setRecordOpen(false);
						playFuncAdapter.notifyDataSetChanged();
					}
					break;
				// Stream-switch rules by device type: LAN use is refused; type 4 needs a stream
				// index from a stream report, otherwise it waits for device info; types 1 and 5
				// open the panel directly; any other type is told the function is unsupported.
				case 3:
					if (!allowFunction()) {
						return;
					}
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
					showFuncLayout(false, streamChangeIndex);
					break;
				case 4:
					if (isLanFunction) {
						ToastUtil.show(JVPlayActivity.this,
								R.string.lan_device_not_support_this_func);
						return;
					}
					callMethod();

					break;
				// Only type-4 devices show the speed bar and value. For other types the label
				// becomes INVISIBLE, keeping its space, while bar and value are GONE.
				case 5:
					if (isLanFunction) {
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
					showFuncLayout(false, ptzIndex);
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

		// Used by the check-video grid. Talk and PTZ are allowed only in AP mode, remote playback
		// and settings apply their own checks, and the same one-window rule as the main grid
		// applies first.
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
					if (playFlag != AP_MODE) {
						ToastUtil.show(JVPlayActivity.this,
								R.string.lan_device_not_support_this_func);
						return;
					}
					callMethod();
					break;
				case 1:
					if (playFlag != AP_MODE) {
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
					showFuncLayout(false, ptzIndex);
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

	/**
	 * Builds deviceList in one of three ways: in AP mode from the guid, user, password and port
	 * extras (port 9101 if absent), in LAN mode from the mForm extras, or from the shared list
	 * otherwise. It then gets the window manager, flattens channels with setChannels, and starts
	 * with four windows for connect-all or one window. An exception anywhere is printed and skips
	 * the remaining steps.
	 */
	@Override
	protected void initSettings() {
		try {
			playFuncNameArray = getResources().getStringArray(
					R.array.play_function_array);
			playFuncNameArrayCheckVideo = getResources().getStringArray(
					R.array.play_function_check_video_array);
			multiScreenNameArray = getResources().getStringArray(
					R.array.play_multiscreen_array);
			isLanFunction = this.getIntent().getBooleanExtra("isLanFunction",
					false);
			isVisitor = this.getIntent().getBooleanExtra("isVisitor", false);
			isConnectAll = this.getIntent().getBooleanExtra("isConnectAll",
					false);

			// Defaults to 1 when the extra is missing, which is not AP_MODE.
			playFlag = this.getIntent().getIntExtra("PlayFlag", 1);

			if (playFlag == AP_MODE) {

				Device device;

				deviceIndex = this.getIntent().getIntExtra("DeviceIndex", 0);
				String guid = this.getIntent().getStringExtra("guid");
				String userName = this.getIntent().getStringExtra("userName");
				String pwd = this.getIntent().getStringExtra("pwd");
				int port = this.getIntent().getIntExtra("port", 9101);

				// The guid fills the first and third Device arguments; the last argument, 1, is
				// the channel count, as in the LAN branch.
				device = new Device(guid, port, guid, userName, pwd, 1);

				deviceList = new ArrayList<Device>();
				deviceList.add(device);

			} else if (isLanFunction) {
				isIpConn = this.getIntent().getBooleanExtra("isIpConn", false);
				String id = this.getIntent().getStringExtra("mFormNumber");
				int port = this.getIntent().getIntExtra("mFormPort", 0);
				String userName = this.getIntent().getStringExtra("mFormUser");
				String pwd = this.getIntent().getStringExtra("mFormPwd");
				int channelCount = this.getIntent().getIntExtra(
						"mChannelCount", 0);
				// A missing, zero or negative count becomes 1, so at least one channel is
				// requested.
				channelCount = channelCount <= 0 ? 1 : channelCount;

				Device device;

				// An IP connection passes mFormNumber first with an empty third argument;
				// otherwise the fixed first argument H1 is used and mFormNumber goes third.
				if (isIpConn) {
					device = new Device(id, port, "", userName, pwd,
							channelCount);
				} else {
					device = new Device("H1", port, id, userName, pwd,
							channelCount);
				}

				deviceIndex = 0;
				deviceList = new ArrayList<Device>();
				deviceList.add(device);
			} else {// 正常过程初始化
				deviceIndex = this.getIntent().getIntExtra("deviceIndex", 0);
				channelIndex = this.getIntent().getIntExtra("channelIndex", 0);
				deviceList = (ArrayList<Device>) AppBridgeUtil
						.getDeviceList(this);
				// finish() only schedules the close. The method goes on into setChannels, which
				// adds nothing when the list is null or empty.
				if (null != deviceList && deviceList.size() != 0
						&& deviceIndex < deviceList.size()) {
					AppBridgeUtil.updateDeviceUseRate(this, deviceIndex);
				} else {
					finish();
				}
			}

			manager = PlayWindowManager.getIntance(this);

			setChannels();

			// CURRENT_SCREEN_COUNT is static, so this is where a new screen replaces the previous
			// instance's count.
			if (isConnectAll) {
				CURRENT_SCREEN_COUNT = 4;
			} else {
				CURRENT_SCREEN_COUNT = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up and wires every view of both orientations, then calls changeWindow with the
	 * starting count, which builds the pages, shows the page of lastClickIndex and moves the
	 * border. The page listener is attached last, so placing that first page is not handled as a
	 * swipe. It uses manager and the label arrays that initSettings sets.
	 */
	@Override
	protected void initUi() {
		super.initUi();
		setContentView(R.layout.activity_play);
		mTopBarView = (TopBarLayout) this.findViewById(R.id.topbar);
		mTopBarView.setTopBar(R.drawable.selector_back_icon,
				R.drawable.ic_multi_screen, R.string.video_play, this);

		initStreamPopuptWindow();

		// 底部功能
		playFuncAdapter = new PlayFuncAdapter(this);

		playFuncAdapter.setData(playFuncNameArray, playFuncImgIdArray);

		playFuncGridView = (GridView) this
				.findViewById(R.id.playfunc_gridview);

		playFuncGridView.setAdapter(playFuncAdapter);

		playFuncGridView.setOnItemClickListener(mOnItemClickListener);

		fullScreenIV = (ImageView) this.findViewById(R.id.full_img);
		lightVImg = (ImageView) this.findViewById(R.id.light_vimg);

		fullScreenIV.setOnClickListener(this);

		// 多屏显示
		mutiScreenAdapter = new MutiScreenAdapter(this);

		mutiScreenAdapter.setData(multiScreenNameArray, multiScreenImgIdArray);

		multiScreenGridView = (GridView) this
				.findViewById(R.id.multiscreen_gridview);

		// Three columns, one per window count in multiScreenImgIdArray.
		multiScreenGridView.setNumColumns(3);

		multiScreenGridView.setAdapter(mutiScreenAdapter);

		multiScreenGridView.setOnItemClickListener(mOnItemClickListener);

		//检查视频初始化信息
		playFuncAdapterCheckVideo = new PlayFuncAdapterCheckVideo(this);//adapter
		playFuncAdapterCheckVideo.setData(playFuncNameArrayCheckVideo,
				playFuncImgIdArrayCheckVideo);
		footerview = LayoutInflater.from(this).inflate(
				R.layout.footerview_for_gridview, null);
		btn_next_for_checkview = (Button) footerview.findViewById(R.id.btn_next_for_checkview);

		btn_next_for_checkview.setOnClickListener(this);
		playFuncGridViewCheckVideo = (GridViewWithHeaderAndFooter) this
				.findViewById(R.id.check_video_gridview);
		playFuncGridViewCheckVideo.addFooterView(footerview);
		playFuncGridViewCheckVideo.setAdapter(playFuncAdapterCheckVideo);
		playFuncGridViewCheckVideo.smoothScrollToPosition(playFuncNameArrayCheckVideo.length);
		playFuncGridViewCheckVideo
		.setOnItemClickListener(mOnItemClickListenerCheckVideo);
		//检查视频初始化信息结束
		// overlapRL 功能遮盖
		overlapRL = (RelativeLayout) this
				.findViewById(R.id.playfunc_layout);

		ptzLL = (LinearLayout) this.findViewById(R.id.yt_layout);
		singCallLL = (LinearLayout) this.findViewById(R.id.singlecall_layout);
		doubleCallLL = (LinearLayout) this
				.findViewById(R.id.doublecall_layout);
		streamChangeLL = (LinearLayout) this
				.findViewById(R.id.stream_layout);
		checkVideoLL = (LinearLayout) this
				.findViewById(R.id.check_video_layout);//检查视频布局
		// The order of these adds defines the panel indexes used by showFuncLayout: 0 PTZ, 1
		// one-way talk, 2 two-way talk, 3 stream, 4 check video.
		overLayArrayList.add(ptzLL);
		overLayArrayList.add(singCallLL);
		overLayArrayList.add(doubleCallLL);
		overLayArrayList.add(streamChangeLL);
		overLayArrayList.add(checkVideoLL);//检查视频

		playBackGroud = (RelativeLayout) findViewById(R.id.play_relativelayout);
		playViewPager = (MyViewPager) findViewById(R.id.play_viewpager);
		playViewPager.setContext(this);
		myPagerAdapter = new MyPagerAdapter();
		// The pager has no adapter until realChangeWindow sets myPagerAdapter with the page list.
		playViewPager.setAdapter(null);

		/********************************************* 竖屏初始化 start *********************************************/
		// 竖屏根布局，点击后主要弹出底部功能区
		playVerRL = (RelativeLayout) this.findViewById(R.id.play_ver_layout);
		View rlytHelper = findViewById(R.id.rlyt_helper);
		// The helper view is shown only in debug mode.
		if (PlaySettings.getInstance().isDebugMode()) {
			rlytHelper.setVisibility(View.VISIBLE);
		}
		linkStateTV = (TextView) this.findViewById(R.id.linkstate_textview);
		linkStateTV.setVisibility(View.VISIBLE);
		linkStateTV.setOnClickListener(this);
		shortLinkStateTV = (TextView) this
				.findViewById(R.id.shortlink_textview);
		peopleCntTV = (TextView) findViewById(R.id.people_textview);
		streamChangingTV = (TextView) this
				.findViewById(R.id.changingstream_textview);
		devNumTV = (TextView) this.findViewById(R.id.devnumber_textview);
		// Portrait size; changeOrientation switches between reParamsVer and reParamsHor.
		playViewPager.setLayoutParams(reParamsVer);
		/********************************************* 竖屏初始化 end *********************************************/

		/********************************************* 横屏初始化 start *********************************************/
		playHorRL = (RelativeLayout) this.findViewById(R.id.play_hor_layout);
		// 左边
		soundHImg = (ImageView) findViewById(R.id.sound_himg);
		captureHImg = (ImageView) findViewById(R.id.capture_himg);
		recordHImg = (ImageView) findViewById(R.id.record_himg);
		callHImg = (ImageView) findViewById(R.id.call_himg);
		callMoveBtn = (Button) findViewById(R.id.call_movebtn);
		// Hidden until a talk request is accepted (chat callback 66), and hidden again whenever
		// talk is reset.
		callMoveBtn.setVisibility(View.GONE);

		// The same button gets the drag-and-tap listener and the long-press listener;
		// moveOnTouchListener returns false, so the long press is still detected.
		callMoveBtn.setOnTouchListener(moveOnTouchListener);// 启动对讲
		callMoveBtn.setOnLongClickListener(callOnLongClickListener);

		// 右边
		remotePlayHImg = (ImageView) findViewById(R.id.remote_himg);
		ptzHImg = (ImageView) findViewById(R.id.ptz_himg);
		changeStreamHImg = (ImageView) findViewById(R.id.changestream_himg);
		lightHImg = (ImageView) findViewById(R.id.light_himg);
		notFullScreenHImg = (ImageView) findViewById(R.id.notfull_himg);
		leftHImg = (ImageView) findViewById(R.id.left_himg);
		rightHImg = (ImageView) findViewById(R.id.right_himg);
		titleH = (TextView) findViewById(R.id.title_htextview);

		titleH.setText(R.string.video_play);
		soundHImg.setOnClickListener(this);
		captureHImg.setOnClickListener(this);
		recordHImg.setOnClickListener(this);
		callHImg.setOnClickListener(this);
		remotePlayHImg.setOnClickListener(this);
		ptzHImg.setOnClickListener(this);
		changeStreamHImg.setOnClickListener(this);
		lightHImg.setOnClickListener(this);
		lightVImg.setOnClickListener(this);
		notFullScreenHImg.setOnClickListener(this);
		leftHImg.setOnClickListener(this);
		rightHImg.setOnClickListener(this);

		// 切换码流
		changeStreamGV = (GridView) findViewById(R.id.changestream_gridview);
		changeStreamAdapter = new ChangeStreamAdapter(this);
		changeStreamGV.setAdapter(changeStreamAdapter);
		changeStreamGV.setOnItemClickListener(mOnItemClickListener);
		closeChangeStreamImg = (ImageView) findViewById(R.id.changestream_close_img);
		closeChangeStreamImg.setOnClickListener(imageOnClickListener);
		// 录像操作
		recordingLayout = (LinearLayout) findViewById(R.id.recording_layout);
		recordingPointImg = (ImageView) findViewById(R.id.recording_img);
		recordingTimeTV = (TextView) findViewById(R.id.recording_textview);
		// 双向对讲
		doubleCallVerTV = (TextView) findViewById(R.id.doublecall_ver_tv);
		closeDoubleCallImg = (ImageView) findViewById(R.id.doublecall_close_img);
		doubleCallBtn = (Button) findViewById(R.id.doublecall_ver_btn);
		closeDoubleCallImg.setOnClickListener(imageOnClickListener);
		doubleCallBtn.setOnClickListener(this);

		// 单向对讲
		singleCallBtn = (Button) findViewById(R.id.singlecall_ver_btn);

		singleCallBtn.setOnTouchListener(callOnTouchListener);// 单向对讲监听
		singleCallBtn.setOnLongClickListener(callOnLongClickListener);//单向对讲长按监听

		leftSingleSoundTrack = (ImageView) findViewById(R.id.left_single_soundtrack_img);
		rightSingleSoundTrack = (ImageView) findViewById(R.id.right_single_soundtrack_img);
		leftDoubleSoundTrack = (ImageView) findViewById(R.id.left_double_soundtrack_img);
		rightDoubleSoundTrack = (ImageView) findViewById(R.id.right_double_soundtrack_img);
		singleCallVerTV = (TextView) findViewById(R.id.singlecall_ver_tv);
		closeSingleCallImg = (ImageView) findViewById(R.id.singlecall_close_img);
		closeSingleCallImg.setOnClickListener(imageOnClickListener);

		// 云台操作
		upImg = (ImageView) findViewById(R.id.up_img);
		downImg = (ImageView) findViewById(R.id.down_img);
		leftImg = (ImageView) findViewById(R.id.left_img);
		rightImg = (ImageView) findViewById(R.id.right_img);
		closePtzImg = (ImageView) findViewById(R.id.ptz_close_img);
		autoImg = (ImageView) findViewById(R.id.auto_img);
		bbdImg = (ImageView) findViewById(R.id.bbd_img);
		bbxImg = (ImageView) findViewById(R.id.bbx_img);
		bjdImg = (ImageView) findViewById(R.id.bjd_img);
		bjxImg = (ImageView) findViewById(R.id.bjx_img);
		ptzSpeedStrTV = (TextView) findViewById(R.id.ptz_speed_tv);
		ptzSeekBar = (SeekBar) findViewById(R.id.ptz_seekbar);
		ptzSpeedTV = (TextView) findViewById(R.id.ptz_speed);
		ptzSeekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
		// seekbar的当前进度 0~255
		ptzSeekBar.setMax(ptzProBarMax);

		// These views also get PTZLongClickListener below. imageOnClickListener does nothing for
		// them except for the close image among them.
		upImg.setOnClickListener(imageOnClickListener);
		downImg.setOnClickListener(imageOnClickListener);
		leftImg.setOnClickListener(imageOnClickListener);
		rightImg.setOnClickListener(imageOnClickListener);
		closePtzImg.setOnClickListener(imageOnClickListener);
		autoImg.setOnClickListener(imageOnClickListener);
		bbdImg.setOnClickListener(imageOnClickListener);
		bbxImg.setOnClickListener(imageOnClickListener);
		bjdImg.setOnClickListener(imageOnClickListener);
		bjxImg.setOnClickListener(imageOnClickListener);

		// One listener per view; each instance reads the view id on every touch to pick its
		// command.
		upImg.setOnTouchListener(new PTZLongClickListener());
		downImg.setOnTouchListener(new PTZLongClickListener());
		leftImg.setOnTouchListener(new PTZLongClickListener());
		rightImg.setOnTouchListener(new PTZLongClickListener());

		autoImg.setOnTouchListener(new PTZLongClickListener());
		bbdImg.setOnTouchListener(new PTZLongClickListener());
		bbxImg.setOnTouchListener(new PTZLongClickListener());
		bjdImg.setOnTouchListener(new PTZLongClickListener());
		bjxImg.setOnTouchListener(new PTZLongClickListener());

		ptz_himg_up = (ImageView) findViewById(R.id.ptz_himg_up);
		ptz_himg_down = (ImageView) findViewById(R.id.ptz_himg_down);
		ptz_himg_left = (ImageView) findViewById(R.id.ptz_himg_left);
		ptz_himg_right = (ImageView) findViewById(R.id.ptz_himg_right);
		ptz_himg_up.setOnClickListener(imageOnClickListener);
		ptz_himg_down.setOnClickListener(imageOnClickListener);
		ptz_himg_left.setOnClickListener(imageOnClickListener);
		ptz_himg_right.setOnClickListener(imageOnClickListener);

		ptz_himg_up.setOnTouchListener(new PTZLongClickListener());
		ptz_himg_down.setOnTouchListener(new PTZLongClickListener());
		ptz_himg_left.setOnTouchListener(new PTZLongClickListener());
		ptz_himg_right.setOnTouchListener(new PTZLongClickListener());

		horPlayHelp = (RelativeLayout) findViewById(R.id.horplayhelp);
		horViewPager = (ViewPager) findViewById(R.id.horplayhelp_viewpager);
		horViewPager.setOnPageChangeListener(helpOnPageChangeListener);

		initLightPopuptWindow();

		// AP mode opens with the check-video panel instead of the function grid.
		if (playFlag == AP_MODE)
		{
			showFuncLayout(false, AP_PAGE);
		}

		changeWindow(CURRENT_SCREEN_COUNT);
		// lastClickIndex comes from setChannels; an index outside the list is caught by
		// setDevNumTVInfo and leaves the title unchanged.
		setDevNumTVInfo(lastClickIndex);

		// Read by WHAT_CHECK_SURFACE and onLifecycle to tell which windows are on screen.
		currentPageChannelList = manager
				.getValidChannelList(currentPageIndex);

		playViewPager.setLongClickable(true);
		playViewPager.setOnPageChangeListener(playOnPageChangeListener);
	}

	@Override
	public void onBackPressed() {
		// backFunc true marks an exit by Back; in AP mode DisConnectAllThread returns it as the
		// AP_Back extra.
		backFunc = true;
		backMethod();
	}

	@Override
	protected void freeMe() {
		// Tears down every play window through the manager.
		manager.destroy(); // 关闭播放
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reused from an alarm's View (SINGLE_TOP): the intent's device and channel are selected
		// and their page is shown. A channel this screen doesn't hold (single-device mode, another
		// device) leaves it as it is, and so does a device the list doesn't hold (-1) or a
		// channel that the device doesn't have.
		setIntent(intent);
		// Missing extras default to 0, the first device and channel.
		int newDeviceIndex = intent.getIntExtra("deviceIndex", 0);
		int newChannelIndex = intent.getIntExtra("channelIndex", 0);
		if (newDeviceIndex < 0 || newDeviceIndex >= deviceList.size() || newChannelIndex < 0
				|| newChannelIndex >= deviceList.get(newDeviceIndex).getChannelList().size()) {
			return;
		}
		int index = channelList.indexOf(deviceList.get(newDeviceIndex).getChannelList().toList().get(newChannelIndex));
		if (index >= 0) {
			changeBorder(index);
			// The page is index / CURRENT_SCREEN_COUNT. Example: index 6 with four windows is page
			// 1; with one window the page equals the index.
			playViewPager.setCurrentItem(index / CURRENT_SCREEN_COUNT);
		}
	}

	/**
	 * Stops functions, hides the talk button and the picker, pauses all channels through the
	 * manager and closes the account dialogs before the base class pauses. onResume queues
	 * resumeAll 300 ms later.
	 */
	@Override
	protected void onPause() {

		stopAllFunc();
		callMoveBtn.setVisibility(View.GONE);
		multiScreenGridView.setVisibility(View.GONE);
		manager.pauseAll(); // 暂停所有通道
		closeAccountDialog();

		// Message 4641 shows the connecting overlay with the resuming4 text on the selected
		// window, so that window shows it while paused.
		if (CURRENT_SCREEN_COUNT == 1 && CURRENT_SCREEN_COUNT == 1) {
			// 如果是单通道可以等待
			handler.sendMessage(handler.obtainMessage(
					4641, lastClickIndex,
					R.string.resuming4, null));
		}

		super.onPause();
	}

	@Override
	protected void onResume() {
		// Message 4629 calls manager.resumeAll 300 ms from now.
		handler.sendEmptyMessageDelayed(4629, 300);
		super.onResume();

		//nvr 设备修改密码返回
		if (MySharedPreference.getBoolean("isNVRSetPwdFinish")) {
			MySharedPreference.putBoolean("isNVRSetPwdFinish", false);
			createDialog(
					R.string.waiting, false);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					backMethod();
					MyLog.d("111111111*********","finish isNVRSetPwdFinish----");
				}
			}, 2000);
		}
	}

	/**
	 * Tap handler for a play window. Two taps within 500 ms on the selected window form a double
	 * tap that changes the window count; a tap on an overlay acts by its type; any other tap
	 * toggles the control layer and selects the tapped window.
	 */
	@Override
	public void onClick(final Channel channel, boolean isOverlay, int type) {
		MyLog.v(JVPlayActivity.tag, "onClick: index=" + channel.getIndex());
		try {
			boolean doubleClick = false;
			int clickBetween;
			// lastClickTime 0 means no earlier tap, so the first tap is never a double tap.
			if (0 == lastClickTime) {
				clickBetween = 0;
				MyLog.e(clickTag, "单击:lastClickTime=0");
			} else {
				// Example: taps at 1000 ms and 1400 ms give 400, a double tap; 1000 and 1600 give
				// 600, a single tap. The time is stored on every tap, so three quick taps count as
				// two doubles.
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

			// Window count of the picker's current selection; it is the target when a double tap
			// leaves single-window view.
			int screenCount = this.mutiScreenAdapter.getSelectedScreen();

			// A double tap only acts on the window already selected. In one window it switches to
			// the picker count unless that is 1 or a long press is in progress, and in landscape
			// or full screen only with multi-screen support on. With several windows it returns to
			// one window.
			if (doubleClick && lastClickIndex == channel.getIndex()) {
				if (CURRENT_SCREEN_COUNT == 1) {
					if (screenCount != 1 && !longClicking) {
						boolean supportMultiScreen = PlaySettings
								.getInstance().isSupportMultiScreen();
						if (Configuration.ORIENTATION_LANDSCAPE == playConfiguration.orientation
								|| isFullScreen) {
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
				if (isOverlay) {
					switch (type) {
					// Failure details open only when the channel is not connecting, at most four
					// windows are shown, and its error message has an entry in linkFailedMap.
					case PlayWindowManager.CLICK_FAILED_REASON:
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
					case PlayWindowManager.CLICK_RETRY:
						resumeChannel(channel);
						break;
					}
				} else {
					// A plain tap toggles the control layer of the current orientation and then
					// moves the selection to the tapped window.
					if (Configuration.ORIENTATION_LANDSCAPE == playConfiguration.orientation
							|| isFullScreen) {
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

	/**
	 * Acts on the selected window whatever index the gesture reports. The viewport is stored on
	 * the Channel as left, bottom, width and height; a connected channel whose stored height
	 * equals the surface height counts as original size. Types 1 to 4 pan a zoomed picture or send
	 * a short PTZ move in landscape full screen, types 5 and 6 zoom around the fingers, and the
	 * result is clamped and handed to PlayUtil.setViewPort.
	 */
	@Override
	public void onGesture(int index, int gestureType, int distance,
			Point translate, Point screenPoint) {
		Channel channel = this.channelList.get(lastClickIndex);
		SurfaceView surfaceView = channel.getSurfaceView();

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
			if (Configuration.ORIENTATION_PORTRAIT != playConfiguration.orientation
					&& isFullScreen) {
				// A zoomed picture is panned: the break keeps needRedraw true so the clamp below
				// runs. At original size the gesture becomes a 400 ms PTZ move instead. Outside
				// landscape full screen nothing happens.
				if (!originSize) {
					MyLog.e(tag, "originSize=" + originSize + ";左右移动");
					// 如果非原始尺寸,根据手指移动距离,设置放大视窗偏移量
					left += translate.x;
					bottom += translate.y;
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
			if (Configuration.ORIENTATION_PORTRAIT != playConfiguration.orientation
					&& isFullScreen) {
				// Same as the horizontal case; both axes of translate are applied whatever the
				// gesture's direction.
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
			// Zoom runs when the picture is already wider than the surface or the fingers spread.
			// dp is the larger finger ratio when spreading and the smaller when pinching. Example:
			// surface 1000x800, translate (100, 40), spreading: ddX 0.1, ddY 0.05, so dp is 0.1.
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

				// Distances from the viewport's left and bottom edges to the finger, with y
				// flipped so it counts from the bottom. Example: viewport at 0,0 and finger at
				// (500, 400) on an 800-high surface give difX 500 and difY 400.
				int difX = screenPoint.x - left;
				int difY = h - screenPoint.y - bottom;

				// 以手指位置为中心计算缩放后的视窗位置
				left = screenPoint.x - (int) ((1.0f + dp) * difX);
				bottom = h - screenPoint.y - (int) ((1.0f + dp) * difY);

				// Example continued with dp 0.1: left becomes 500 - 550 = -50, bottom 400 - 440 =
				// -40, and a 1000x800 viewport becomes 1100x880, so the point under the finger
				// stays in place.
				vpHeight = (int) ((1.0f + dp) * vpHeight);
				vpWidth = (int) ((1.0f + dp) * vpWidth);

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

		// The clamp keeps the surface fully covered: left stays between w - vpWidth and 0, bottom
		// between h - vpHeight and 0. Example: w 1000 and vpWidth 1100 turn left -150 into -100
		// and left 20 into 0.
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

			// Stored so that the next gesture and the originSize test start from this viewport.
			channel.setLastPortLeft(left);
			channel.setLastPortBottom(bottom);
			channel.setLastPortWidth(vpWidth);
			channel.setLastPortHeight(vpHeight);
			PlayUtil.setViewPort(lastClickIndex, left, bottom, vpWidth,
					vpHeight);
		}
	}

	/**
	 * True only when the top task's top activity belongs to another package; a null or empty task
	 * list, or no top activity, gives false.
	 */
	public static boolean isApplicationInBackground(final Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
		if (taskList != null && !taskList.isEmpty()) {
			ComponentName topActivity = taskList.get(0).topActivity;
			if (topActivity != null && !topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Resets the selected window to an estimated unzoomed viewport and stores it so originSize
	 * sees it. Landscape or full screen uses mScreenWidth by 0.8 of it, portrait uses
	 * mScreenHeight by mScreenWidth, each divided by the window count. Example: mScreenWidth 1080
	 * in landscape with one window gives 1080x864.
	 */
	public void changeOriginSize(){
		int w = 0;
		int h = 0;
		if (Configuration.ORIENTATION_LANDSCAPE == playConfiguration.orientation
				  || isFullScreen) {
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

	/**
	 * Callbacks may arrive on any thread; they are queued on handler with the same what, arg1,
	 * arg2 and obj, so onHandler handles them one at a time on the handler's thread.
	 */
	@Override
	public void onNotify(int msgId, int window, int param,
			Object media) {

		Message msg = handler.obtainMessage(msgId, window, param, media);
		handler.sendMessage(msg);
	}

    /**
     * Dispatches queued callbacks and internal messages on what. Most cases read arg1 as the
     * window index into channelList and arg2 as a result code; the talk case works on
     * lastClickIndex instead.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            case 164: {// chat
                MyLog.e("JVPlayActivity", "CallChat_callback");
                Channel channel = channelList.get(lastClickIndex);
                // For talk, arg2 65 only logs, 67 reports that the call stopped and 66 that the
                // device accepted it; the last two update the labels and then store the new
                // calling state.
                switch (arg2) {
                    case 65:
                        MyLog.e("JVPlayActivity", "CallChat_callback_.........................");
                        break;
                    case 67:
                        MyLog.e("JVPlayActivity", "CallChat_stop");
                        // A stop while calling resets the labels. A stop while not calling shows
                        // the already_speak_state toast, hides the single-voice talk button, stops
                        // listening and returns the function area.
                        if (channel.isVoiceCalling()) {
                            doubleCallVerTV.setText(R.string.press_to_open);
                            if (channel.isSingleVoice()) {
                                callMoveBtn.setText(R.string.press_to_talk);
                            } else {
                                ToastUtil.show(JVPlayActivity.this,
                                        R.string.call_close);
                                callMoveBtn.setText(R.string.press_to_open);
                            }
                        } else {
                            ToastUtil.show(JVPlayActivity.this,
                                    R.string.already_speak_state);

                            if (channel.isSingleVoice()) {
                                callMoveBtn.setVisibility(View.GONE);
                                MyLog.e("JVPlayActivity", "CallChat_stop_sinleCall_stopAudioMonitor1");
                                PlayUtil.stopAudioMonitor(lastClickIndex);
                                MyLog.e("JVPlayActivity", "CallChat_stop_sinleCall_stopAudioMonitor2");
                            }

                            if (playFlag == AP_MODE) {
                                showFuncLayout(false, AP_PAGE);
                            } else {
                                showFuncLayout(true, 0);
                            }
                        }
                        dismissDialog();
                        channel.setVoiceCalling(false);
                        break;
                    // On accept the talk panel and button appear. One-way talk waits for the
                    // press, or tells a holding user to speak; two-way talk starts sending and
                    // playing audio at once and animates the bars.
                    case 66:
                        MyLog.e("JVPlayActivity", "CallChat_accept");
                        if (channelList.get(lastClickIndex).isSingleVoice()) {
                            showFuncLayout(false, singleCallIndex);
                        } else {
                            showFuncLayout(false, doubleCallIndex);
                        }
                        callMoveBtn.setVisibility(View.VISIBLE);

                        if (channel.isSingleVoice()) {
                            MyLog.e("JVPlayActivity", "JVN_RSP_CHATACCEPT-主控同意对讲了！longClicking=" + longClicking);
                            if (longClicking) {// 长按
                                ToastUtil.show(JVPlayActivity.this,
                                        R.string.speak_now);
                            } else {
                                singleCallVerTV.setText(R.string.press_to_talk);
                                callMoveBtn.setText(R.string.press_to_talk);
                            }
                        } else {
                            ToastUtil.show(JVPlayActivity.this,
                                    R.string.call_open);
                            updateMicStatus();
                            doubleCallBtn
                                    .setBackgroundResource(R.drawable.ic_call_ver_selected);
                            doubleCallVerTV.setText(R.string.lose_to_close);
                            callMoveBtn.setText(R.string.lose_to_close);
                            PlayUtil.startRecordSendAudio(lastClickIndex, false);
                            PlayUtil.resumeAudio(lastClickIndex);
                        }
                        dismissDialog();
                        channel.setVoiceCalling(true);
                        break;
                    default:
                        break;
                }
                break;
            }
            case 165: {// text chat
                // Text-chat results for window arg1: 82 means agreed, so stream data is requested;
                // 83 means refused and is only logged; 81 carries a JSON reply whose flag picks
                // the branch.
                switch (arg2) {
                    case 82:// 同意文字聊天
                        MyLog.e("JVPlayActivity", "AboutTextChat_agree Text Chat,index="
                                + arg1);
                        PlayUtil.requesStreamData(arg1);
                        MyLog.e("JVPlayActivity", "AboutTextChat_request Stream Data,index="
                                + arg1);
                        break;
                    case 83:// 不同意文字聊天
                        MyLog.e("JVPlayActivity",
                                "AboutTextChat_not agree Text Chat,index="
                                        + arg1);
                        break;
                    case 81:
                        try {
                            MyLog.e("JVPlayActivity",
                                    "AboutTextChat_get Text Data,index=" + arg1);
                            MyLog.e("JVPlayActivity", "AboutTextData=" + obj.toString());
                            JSONObject jsonObject = new JSONObject(obj.toString());
                            switch (jsonObject.getInt("flag")) {
                                // Flag 0 holds the motor speed answered to PlayUtil.getMotorSpeed;
                                // without motorspeed the default 120 is applied.
                                case 0: {
                                    HashMap<String, String> streamMap = PlayUtil.genMsgMap(jsonObject
                                            .getString("msg"));
                                    if (streamMap.containsKey("motorspeed")) {
                                        int motorSpeed = Integer.parseInt(streamMap
                                                .get("motorspeed"));
                                        MyLog.e("JVPlayActivity", "streamFlags_motorspeed="
                                                + motorSpeed);
                                        setPTZSpeed(motorSpeed);
                                    } else {
                                        setPTZSpeed(ipcDefaultSpeed);
                                        MyLog.e("JVPlayActivity",
                                                "streamFlags_motorspeed not contain; to get local.");
                                    }
                                }
                                break;
                                // Flag 3 is the stream report for window arg1. Its msg becomes a
                                // key map that sets stream quality, the NVR limit, light, person
                                // and voice support, the alarm switch and PTZ speed. A short
                                // summary such as
                                // mobileQuality=2;mobileCH=-1;homeIPCFlag=-1;movespeed=-1; is kept
                                // on the channel for the debug view.
                                case 3: {
                                    StringBuffer streamData = new StringBuffer();
                                    int mobileQuality = -1;
                                    String streamDataStr = jsonObject.getString("msg");
                                    HashMap<String, String> streamMap = PlayUtil.genMsgMap(streamDataStr);
                                    if (streamMap.containsKey("MobileQuality")) {
                                        mobileQuality = Integer.parseInt(streamMap.get("MobileQuality"));
                                        MyLog.e("JVPlayActivity", "streamFlags_mobileQuality="
                                                + mobileQuality);
                                    } else if (streamMap.containsKey("MainStreamQos")) {
                                        MyLog.e("JVPlayActivity", "streamFlags_mobileQuality not contain ,has MainStreamQos=" + mobileQuality);
                                    } else {
                                        MyLog.e("JVPlayActivity", "streamFlags_mobileQuality not contain , MainStreamQos not contain");
                                    }

                                    if (streamMap.containsKey("ConnectFlag")) {
                                        int connectFlag = Integer.parseInt(streamMap.get("ConnectFlag"));
                                        // ConnectFlag 6 marks a 1.6G NVR, which is limited to four
                                        // windows: message 145 switches to four windows 100 ms
                                        // later if more are shown. Any other value, or no key,
                                        // clears the mark.
                                        if (connectFlag == 6) {
                                            is1G6NVR = true;
                                            if (CURRENT_SCREEN_COUNT > 4) {
                                                MyLog.e("JVPlayActivity", "强制切换四分屏****************************************");
                                                handler.sendEmptyMessageDelayed(145, 100L);
                                            }
                                        } else {
                                            is1G6NVR = false;
                                        }
                                    } else {
                                        is1G6NVR = false;
                                    }

                                    // The key is built from the channel number minus 1, so channel
                                    // 1 reads bMinorRes0. A non-empty value overrides
                                    // MobileQuality.
                                    String minorResKey = "bMinorRes" + (channelList.get(arg1).getChannel() - 1);
                                    if (streamMap.get(minorResKey) != null && !"".equalsIgnoreCase(streamMap.get(minorResKey))) {
                                        mobileQuality = Integer.parseInt(streamMap.get(minorResKey));
                                    }

                                    streamData.append("mobileQuality=" + mobileQuality
                                            + ";");

                                    if (streamMap.containsKey("SmtLightMode")) {
                                        int smtLightMode = Integer.parseInt(streamMap.get("SmtLightMode"));

                                        // SmtLightMode 0, or no key, hides the light buttons. A
                                        // value n selects light entry n - 1 and shows the buttons
                                        // once per page through isSupportInit.
                                        if (smtLightMode == 0) {
                                            lightAdapter.setSelectedIndex(0);
                                            isSupportLight = false;
                                            showLightMode(false);
                                        } else {
                                            lightAdapter.setSelectedIndex(smtLightMode - 1);
                                            isSupportLight = true;

                                            if (!isSupportInit) {
                                                isSupportInit = true;
                                                showLightMode(true);
                                            }
                                        }
                                    } else {
                                        isSupportLight = false;
                                        showLightMode(false);
                                    }
                                    // Person detection and its moving flag depend only on whether
                                    // the keys are present, not on their values.
                                    if (streamMap.containsKey("bSupportPerson")) {
                                        isSupportPerson = true;
                                        if (streamMap.containsKey("bSupportPersonMV")) {
                                            isSupportPersonMOVE = true;
                                        } else {
                                            isSupportPersonMOVE = false;
                                        }
                                    } else {
                                        isSupportPerson = false;
                                        isSupportPersonMOVE = false;
                                    }

                                    if (streamMap.containsKey("bVoiceRecordSupport")) {
                                        if (1 == (Integer.parseInt(streamMap.get("bVoiceRecordSupport")))) {
                                            isSupportVoiceCustom = true;
                                        } else {
                                            isSupportVoiceCustom = false;
                                        }
                                    } else {
                                        isSupportVoiceCustom = false;
                                    }

                                    int mobileCH = -1;
                                    if (streamMap.containsKey("MobileCH")) {
                                        mobileCH = Integer.parseInt(streamMap.get("MobileCH"));
                                        MyLog.e("JVPlayActivity", "streamFlags_mobileCH=" + mobileCH);
                                        channelList.get(arg1).setMobileCH(mobileCH);
                                    } else {
                                        channelList.get(arg1).setMobileCH(-1);
                                        MyLog.e("JVPlayActivity", "streamFlags_mobileCH not contain");
                                    }
                                    streamData.append("mobileCH=" + mobileCH + ";");

                                    int homeIPCFlag = -1;
                                    if (streamMap.containsKey("HomeIPCFlag")) {
                                        homeIPCFlag = Integer.parseInt(streamMap.get("HomeIPCFlag"));
                                        MyLog.e("JVPlayActivity",
                                                "streamFlags_homeIPCFlag=" + homeIPCFlag);
                                        channelList.get(arg1).setHomeIPCFlag(homeIPCFlag);
                                    } else {
                                        MyLog.e("JVPlayActivity", "streamFlags_homeIPCFlag not contain");
                                    }
                                    streamData.append("homeIPCFlag=" + homeIPCFlag + ";");

                                    // bAlarmSwitch 0 and 1 choose the closed and open icons; any
                                    // other value hides the button. The dialog opened by the alarm
                                    // toggle in onClick is dismissed when this report arrives.
                                    if (streamMap != null && streamMap.get("bAlarmSwitch") != null && !"".equalsIgnoreCase(streamMap.get("bAlarmSwitch"))) {
                                        dismissDialog();
                                        bAlarmSwitch = Integer.parseInt(streamMap.get("bAlarmSwitch"));
                                        MyLog.e("bAlarmSwitch", "bAlarmSwitch:" + bAlarmSwitch);
                                        if (bAlarmSwitch == 0) {
                                            mTopBarView.setRightExtendButtonRes(R.drawable.selector_nav_mode_close_icon);
                                        } else if (bAlarmSwitch == 1) {
                                            mTopBarView.setRightExtendButtonRes(R.drawable.selector_nav_mode_open_icon);
                                        } else {
                                            mTopBarView.setRightExtendButtonRes(-1);
                                        }
                                    }

                                    // moveSpeed is applied only when this same report has
                                    // HomeIPCFlag 1. Without the key the device is asked for its
                                    // motor speed, which comes back as a flag-0 reply.
                                    int moveSpeed = -1;
                                    if (streamMap.containsKey("moveSpeed")) {
                                        moveSpeed = Integer.parseInt(streamMap
                                                .get("moveSpeed"));
                                        MyLog.e("JVPlayActivity", "streamFlags_movespeed=" + moveSpeed);
                                        if (1 == homeIPCFlag) {
                                            setPTZSpeed(moveSpeed);
                                        } else {
                                            MyLog.e("JVPlayActivity", "streamFlags_has moveSpeed but not has homeIPCFlag, do nothing.");
                                        }
                                    } else {
                                        MyLog.e("JVPlayActivity",
                                                "streamFlags_movespeed not contain; to get motorspeed.");
                                        PlayUtil.getMotorSpeed(arg1);
                                    }
                                    streamData.append("movespeed=" + moveSpeed + ";");

                                    // The mobile-quality mark is true when the raw report mentions
                                    // MobileQuality or the device type is 1 or 5; checkMixed
                                    // passes it on to the settings screen.
                                    if (streamDataStr.contains("MobileQuality")) {
                                        channelList.get(arg1).setMobileQuality(true);
                                    } else if (channelList.get(arg1).getParent().getDeviceType() == 1 || channelList.get(arg1).getParent().getDeviceType() == 5) {
                                        channelList.get(arg1).setMobileQuality(true);
                                    } else {
                                        channelList.get(arg1).setMobileQuality(false);
                                    }

                                    MyLog.e("JVPlayActivity", "AboutTextChat_get Stream Data,index=" + arg1 + ";streamData:" + streamData.toString());
                                    channelList.get(arg1).setShortStreamData(streamData.toString());
                                    channelList.get(arg1).setStreamData(streamDataStr);
                                    // The stream index stays -1 when no quality key was found; for
                                    // type-4 devices a negative value is what the stream-switch
                                    // paths treat as unknown.
                                    channelList.get(arg1).setStreamIndex(mobileQuality);
                                    // Only the selected window's report moves the selection of
                                    // both stream lists, to quality minus 1.
                                    if (arg1 == lastClickIndex) {
                                        changeStreamAdapter
                                                .setSelectedIndex(mobileQuality - 1);
                                        streamAdapter
                                                .setSelectedIndex(mobileQuality - 1);
                                        changeStreamAdapter
                                                .notifyDataSetChanged();
                                    }
                                    // In this branch, DVR means a parent device type of 1
                                    // or 5. The flag-20 branch below instead tests the selected
                                    // channel's device for type 4.
                                    boolean isDVR = channelList.get(arg1)
                                            .getParent().getDeviceType() == 1 || channelList.get(arg1)
                                            .getParent().getDeviceType() == 5;
                                    // A pending switch ends with the result text, which message
                                    // 4364 hides 2 s later.
                                    if (changingStream) {
                                        changingStream = false;
                                        changeStreamTextColor(false,
                                                mobileQuality, isDVR);
                                        handler.sendMessageDelayed(
                                                handler.obtainMessage(4364),
                                                2000L);
                                    }
                                }
                                break;
                                // Flag 20 hands the reply to checkPower for the selected window,
                                // with isIPC true for a type-4 device, and returns.
                                case 20: {
                                    if (jsonObject == null) {
                                        ToastUtil.show(JVPlayActivity.this, getString(R.string.devset_dev_return_error));
                                        dismissDialog();
                                        return;
                                    }
                                    boolean isIPC = channelList.get(lastClickIndex).getParent().getDeviceType() == 4;

                                    checkPower(jsonObject, lastClickIndex, isIPC);//检测权限
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
                break;
            }

            // 4640 switches to arg1 windows, 145 to four windows (sent for a 1.6G NVR), 4629
            // resumes every channel and 4364 hides the stream-switch text.
            case 4640:
                changeWindow(arg1);
                break;
            case 145:
                changeWindow(4);
                break;
            case WHAT_PLAY_UPDATE_RECORDING:
                updateRecordCount(arg1);
                break;
            case 4629: {
                manager.resumeAll();
                break;
            }
            case 4364:
                streamChangingTV.setVisibility(View.GONE);
                break;
            // Applies the WIDTH x HEIGHT fixed size to the surfaces of windows 0 up to the window
            // count, and skips it while either value is not positive.
            case 1: {
                for (int i = 0; i < CURRENT_SCREEN_COUNT; i++) {
                    SurfaceView mySurface = manager.getChannel(i)
                            .getSurfaceView();
                    if (mySurface != null) {
                        if (WIDTH > 0 && HEIGHT > 0) {
                            MyLog.d("JVPlayActivity", "setFixedSize-" + i + ": " + WIDTH
                                    + "x" + HEIGHT);
                            mySurface.getHolder().setFixedSize(WIDTH, HEIGHT);
                        }
                    }
                }
                break;
            }
            case WHAT_CHECK_SURFACE: {
                // connect only once every surface of the current page exists, otherwise retry later
                boolean allSurfaceReady = true;
                int size = currentPageChannelList.size();
                for (int i = 0; i < size; i++) {
                    if (currentPageChannelList.get(i).getSurface() == null) {
                        allSurfaceReady = false;
                        break;
                    }
                }
                // With one window arg2, the new page, is also the channel index; with several,
                // each window of the page is resumed on its own ConnectThread. A retry keeps arg1
                // and arg2.
                if (allSurfaceReady) {
                    if (1 == CURRENT_SCREEN_COUNT) {
                        resumeChannel(channelList.get(arg2));
                    } else {
                        for (int i = 0; i < size; i++) {
                            new ConnectThread(i).start();
                        }
                    }
                } else {
                    handler.sendMessageDelayed(handler.obtainMessage(WHAT_CHECK_SURFACE, arg1, arg2), DELAY_CHECK_SURFACE);
                }
                break;
            }
            // Link statistics, used only with one window. The detailed text, including the device
            // user, password, IP and port, goes to linkStateTV while it is visible; the short kbps
            // pair always goes to shortLinkStateTV, and the last array entry wins.
            case 170: {
                MyLog.e("JVPlayActivity", "Play-CALL_STAT_REPORT: " + what + ", " + arg1 + ", " + arg2 + ", " + obj);
                if (CURRENT_SCREEN_COUNT != 1) {
                    break;
                }
                try {
                    JSONArray array = new JSONArray(obj.toString());
                    int len = array.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject json = array.getJSONObject(i);
                        if (linkStateTV.getVisibility() == View.VISIBLE) {
                            String infoStr = String.format(
                                    "%.1fk/%.1fk/D:%.1fk/AJ:%.1fk/VJ:%.1fk/N:%.1fk/\nAL:%dk/VL:%dk",
                                    json.getDouble("kbps"),
                                    json.getDouble("audio_kbps"),
                                    json.getDouble("decoder_fps"),
                                    json.getDouble("audio_jump_fps"),
                                    json.getDouble("video_jump_fps"),
                                    json.getDouble("network_fps"),
                                    json.getInt("audio_left"),
                                    json.getInt("video_left"));

                            String tInfoStr = infoStr
                                    + "\nCWay:"
                                    + (json.getBoolean("is_turn") ? "TURN"
                                    : "P2P")
                                    + "\ntype="
                                    + channelList.get(lastClickIndex).getParent().getType()
                                    + "\nhelper="
                                    + helperEnabled
                                    + "\nuser="
                                    + channelList.get(lastClickIndex).getParent().getUser()
                                    + "\npwd="
                                    + channelList.get(lastClickIndex).getParent().getPwd()
                                    + "\nIP="
                                    + channelList.get(lastClickIndex).getParent().getIp()
                                    + "\nshortStreamData="
                                    + channelList.get(lastClickIndex).getShortStreamData()
                                    + "\nPort="
                                    + channelList.get(lastClickIndex).getParent().getPort();
                            linkStateTV.setText(tInfoStr);
                        }
                        String tInfoStr = String.format(
                                "(%.1fk/%.1fk)",
                                json.getDouble("kbps"),
                                json.getDouble("audio_kbps"));
                        shortLinkStateTV.setText(tInfoStr);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // An I-frame marks window arg1 connected, playing and not paused, and hides its
            // overlays (state 2). In AP mode the selected window is then sent the text
            // timetype:yyyy-MM-dd HH:mm:ss, built from the stored timetype and the phone's clock.
            case 169: {// I-frame received
                Channel channel = channelList.get(arg1);
                channel.setIFRAMEOK(true);
                channel.setConnected(true);
                channel.setConnecting(false);
                channel.setPaused(false);
                MyLog.e("JVPlayActivity", "AboutPlay_55-connectChange-iOK-index=" + arg1);
                changeLinkState(arg1, R.string.i_ok, 2);

                if (AP_MODE == playFlag) {
                    String timeStr = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss").format(new Date());
                    timeStr = MySharedPreference.getInt("timetype") + ":" + timeStr;
                    Jni.sendSuperBytes(lastClickIndex, PlayUtil.TYPE_TEXT_DATA, false, timeStr
                            .getBytes().length, 10, 0, 0, 0, timeStr.getBytes(),
                            timeStr.getBytes().length);
                }
                break;
            }
            case 162: {// O-frame received
                // arg2 10000 carries the online count instead of a frame: the last character of
                // obj is dropped and the rest replaces X in str_online_count. An obj of one
                // character or none changes nothing.
                if (arg2 == 10000) {
                    if (obj != null && obj.toString().length() > 1) {

                        String str = getResources().getString(R.string.str_online_count);
                        String substring = (obj.toString().substring(0, obj.toString().length() - 1));
                        str = str.replace("X", substring);
                        peopleCntTV.setText("" + str);

                    }
                    return;

                }

                final Channel channel = channelList.get(arg1);
                MyLog.e("JVPlayActivity", "AboutPlay_OFrame_OK-index=" + arg1
                        + ";\nSurfaceWidth="
                        + channel.getSurfaceView().getWidth() + ";SurfaceHeight="
                        + channel.getSurfaceView().getHeight());
                MyLog.e("JVPlayActivity",
                        "AboutPlay_55-connectChange-oOK-index=" + arg1 + ","
                                + "surface=" + channel.getSurface() + ","
                                + "isPaused=" + channel.isPaused());

                // Video is resumed on the surface only when window arg1 is on the current page; a
                // failed resume leaves it paused.
                boolean hasArg1 = false;
                ArrayList<Channel> validChannelList = manager.getValidChannelList(currentPageIndex);
                int validChannelSize = validChannelList.size();// 当前连接个数
                for (int index = 0; index < validChannelSize; index++) {
                    Channel tempC = validChannelList.get(index);
                    if (tempC.getIndex() == arg1) {
                        hasArg1 = true;
                        break;
                    }
                }

                if (hasArg1) {
                    MyLog.e("JVPlayActivity", "AboutPlay_55-connectChange-oOK-1-no_surface_begin_index=" + arg1
                            + ",isPaused=" + channel.isPaused());
                    boolean resumeVideo = PlayUtil.resumeVideo(
                            channel.getIndex(), channel.getSurface());
                    MyLog.e("JVPlayActivity", "AboutPlay_55-connectChange-oOK-2-no_surface_begin_index=" + arg1
                            + ",isPaused=" + channel.isPaused());
                    channel.setPaused(!resumeVideo);
                }

                MyLog.e("JVPlayActivity", "AboutPlay_55-connectChange-oOK-3-index=" + arg1);
                changeLinkState(arg1, R.string.o_ok, 1);
                channel.setOFrameOK(true);
                channel.setConnected(true);
                channel.setConnecting(false);


                MyLog.e("JVPlayActivity", "AboutPlay_55-connectChange-oOK-4-index=" + arg1);

                // With more than four windows the channel is only marked; once four or fewer are
                // shown, the next O-frame sends PlayUtil.sendFull and clears the mark.
                if (CURRENT_SCREEN_COUNT > 4 && !channel.isSendCMD()) {
                    channel.setSendCMD(true);
                } else if (CURRENT_SCREEN_COUNT <= 4 && channel.isSendCMD()) {
                    PlayUtil.sendFull(arg1);
                    channel.setSendCMD(false);
                }
                MyLog.e("JVPlayActivity", "AboutPlay_55-connectChange-oOK-5-index=" + arg1);


                JSONObject deviceTypeJson;
                try {
                    if (obj != null) {
                        MyLog.e("JVPlayActivity", "AboutPlay_OFrame_OK-index="
                                + arg1 + ";obj!=null=" + obj.toString());
                    } else {
                        MyLog.e("JVPlayActivity", "AboutPlay_OFrame_OK-index="
                                + arg1 + ";obj==null");
                    }

                    // The JSONException catch covers malformed or absent JSON fields, and a null
                    // payload, read as "null". The surface and link-state work above has already
                    // run by this point.
                    deviceTypeJson = new JSONObject(String.valueOf(obj));

                    if (null != deviceTypeJson) {
                        int deviceType = deviceTypeJson.optInt("device_type");
                        MyLog.e("JVPlayActivity", "555555555 DeviceType = "
                                + deviceType + ";channelIndex = " + arg1
                                + "\n;得到json串：" + deviceTypeJson.toString());

                        // A missing or non-positive device_type leaves this case through break,
                        // skipping the device setup and the recording restart below.
                        if (deviceType <= 0) {
                            break;
                        }

                        // 设置通道的设备类型
                        channel.getParent().setDeviceType(deviceType);
                        channel.getParent().setJFH(
                                deviceTypeJson.optBoolean("is_jfh"));
                        channel.setVideoWidth(deviceTypeJson.optInt("width"));
                        channel.setVideoHeight(deviceTypeJson.optInt("height"));

                        // The viewport is reset to mScreenWidth by 0.8 of mScreenWidth at the
                        // origin; 1080 wide gives 1080x864.
                        channel.setLastPortWidth(mScreenWidth);
                        channel.setLastPortHeight((int) (mScreenWidth * 0.8F));
                        channel.setLastPortLeft(0);
                        channel.setLastPortBottom(0);

                        MyLog.e("JVPlayActivity",
                                "AboutPlay_OFrame_OK-index-E="
                                        + arg1 + ";mScreenWidth="
                                        + mScreenWidth + ";mScreenHeight="
                                        + mScreenHeight + ";videoWidth="
                                        + channel.getVideoWidth() + ";videoHeight="
                                        + channel.getVideoHeight());

                        MyLog.e("JVPlayActivity", "AboutPlay_55-connectChange-oOK-6-index=" + arg1);
                        // 不支持的语音映射关系
                        if (8 == deviceTypeJson.getInt("audio_bit")
                                && 1 == deviceType) {
                            // Type 1 with audio_bit 8 has no talk. A reply without audio_bit
                            // throws JSONException on the test above, which skips the text-chat
                            // request and the type-4 setup below.
                            channel.setSupportVoice(false);
                        } else {
                            channel.setSupportVoice(true);
                        }

                        // 开启文字聊天
                        if (deviceType == 4 || deviceType == 5) {
                            // Types 4 and 5 ask for text chat; the answers come back as text-chat
                            // callbacks and lead to the stream report.
                            MyLog.e("JVPlayActivity", "AboutTextChat_request Text Chat,index="
                                    + arg1);
                            PlayUtil.requestTextChat(arg1);
                        }

                        MyLog.e("JVPlayActivity", "AboutPlay_55-connectChange-oOK-7-index=" + arg1);
                        if (deviceType == 4) {

                            // The single-voice flag follows the type of the device that sent
                            // this frame.
                            if (2 == channel.getParent().getType()) {
                                channel.setSingleVoice(true);
                            } else {
                                channel.setSingleVoice(false);
                            }

                            // A stored speed of 0, or none at all, falls back to the default 120.
                            int cachePtzSpeed = MySharedPreference
                                    .getInt(channel.getParent().getFullNo()
                                            + "_yt_speed");
                            MyLog.e("JVPlayActivity", "OFrame_cachePtzSpeed=" + cachePtzSpeed);
                            if (cachePtzSpeed != 0) {
                                setPTZSpeed(cachePtzSpeed);
                            } else {
                                setPTZSpeed(ipcDefaultSpeed);
                            }
                        } else {
                            channel.setSingleVoice(false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                MyLog.e("JVPlayActivity", "AboutPlay_OFrame_OK-index-X=" + arg1
                        + ";mScreenWidth=" + mScreenWidth + ";mScreenHeight="
                        + mScreenHeight + ";videoWidth=" + channel.getVideoWidth()
                        + ";videoHeight=" + channel.getVideoHeight()
                        + ";\nSurfaceWidth="
                        + channel.getSurfaceView().getWidth() + ";SurfaceHeight="
                        + channel.getSurfaceView().getHeight());


                MyLog.e("JVPlayActivity", "AboutPlay_55-connectChange-oOK-8-index=" + arg1);

                MyLog.e("8888888888", "OFrame,recording=" + recording);
                // Recording is first stopped by the false argument. After 2 s it is started again
                // with true, but only if the view is still single-screen, the screen is not being
                // closed and the app is in the foreground. With several windows only the path
                // toast is shown.
                if (recording) {// 录像
                    record(lastClickIndex, channel.getChannel(), false, channel.isSupportVIFrame());
                    MyLog.e("8888888888", "OFrame,recording111111=" + recording);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (CURRENT_SCREEN_COUNT == 1) {
                                if (!finishing && !isFinishing()
                                        && !isApplicationInBackground(JVPlayActivity.this)) {
                                    ToastUtil.show(JVPlayActivity.this,
                                            R.string.video_change);

                                    record(lastClickIndex, channel.getChannel(), true, channel.isSupportVIFrame());
                                    MyLog.e("8888888888", "OFrame,recording2222=" + recording);
                                } else {
                                    MyLog.e("8888888888", "OFrame,recording2222=" + recording
                                            + ";isApplicationInBackground(JVPlayActivity.this)="
                                            + isApplicationInBackground(JVPlayActivity.this));

                                }
                            } else {
                                ToastUtil
                                        .show(JVPlayActivity.this,
                                                getResources().getString(
                                                        R.string.video_path)
                                                        + PlayConsts.VIDEO_PATH);
                            }
                        }
                    }, 2000L);

                }
                break;
            }
            // These three go to changeLinkState with state 1 (connecting text arg2), 3 (failure
            // text arg2) and 4643 (hide the unsupported mark).
            case 4641: {// 改变连接状态
                changeLinkState(arg1, arg2, 1);
                break;
            }
            case 4642: {
                changeLinkState(arg1, arg2, 3);
                break;
            }
            case 4643: {
                changeLinkState(arg1, 0, 4643);
                break;
            }
            // The account dialog opens only for the selected window, so that window shows
            // connecting and is resumed (arg1 is requestResetPwd's index, unset on this path).
            case 4363: {// reconnect the selected channel
                Log.e("111111111*********", "重新调用连接  arg1 =" + arg1 + ";lastClickIndex = " + lastClickIndex);
                changeLinkState(lastClickIndex, R.string.connecting1, 1);
                resumeChannel(channelList.get(lastClickIndex));
                break;
            }
            case 161: {// connection state changed
                // In AP mode a window index past the channel list has no Channel, so it is
                // disconnected and nothing else happens. Every other result clears the talk state
                // and enables sliding again.
                if (AP_MODE == playFlag && arg1 >= channelList.size()) {
                    PlayUtil.disConnectWindow(arg1);
                    return;
                }
                final Channel channel = channelList.get(arg1);
                channel.setVoiceCalling(false);
                MyLog.e("JVPlayActivity", "AboutPlay_55-connectChange-index=" + arg1
                        + ";connectRes=" + arg2);

                playViewPager.setDisableSliding(false);

                switch (arg2) {
                    // -3 clears every flag without calling disConnectWindow.
                    case -3: {
                        MyLog.e("JVPlayActivity", "AboutPlay_55-connectChange_RealDisconnected,index="
                                + arg1);
                        channel.setPaused(false);
                        channel.setIFRAMEOK(false);
                        channel.setOFrameOK(false);
                        channel.setConnected(false);
                        channel.setConnecting(false);
                        break;
                    }
                    case 1: {

                        // Success clears the error and the viewport offset and shows connect_ok;
                        // VI-frame support is true when the JSON payload has userDataLen above 0.
                        channel.setErrorMsg("");
                        channel.setConnectChange(true);
                        channel.setLastPortLeft(0);
                        channel.setLastPortBottom(0);
                        changeLinkState(arg1, R.string.connect_ok, 1);
                        if (obj != null) {
                            try {
                                if (!"".equalsIgnoreCase(obj.toString())) {
                                    JSONObject json = new JSONObject(obj.toString());
                                    int userDataLen = json.getInt("userDataLen");
                                    if (userDataLen > 0) {
                                        channel.setSupportVIFrame(true);
                                    } else {
                                        channel.setSupportVIFrame(false);
                                    }
                                    MyLog.e("SupportVIFrame", "JVPlayActivity，connectChange：isSupportVIFrame=" + channel.isSupportVIFrame());
                                    MyLog.e("JVN_DATA_VI", "JVN_DATA_VI:what=" + what + ";arg1=" + arg1 + ";arg2=" + arg2 + ";obj=" + obj.toString());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    }
                    case 2: {
                        MyLog.e("JVPlayActivity", "AboutPlay_55-connectChange-1-index=" + arg1 + ";connectRes=" + arg2);
                        stopAllFunc();
                        MyLog.e("JVPlayActivity", "AboutPlay_55-connectChange-2-index=" + arg1 + ";connectRes=" + arg2);
                        // Text error2 appears only while the screen is closing; otherwise the
                        // overlay is left as it was.
                        if (finishing) {
                            changeLinkState(arg1, R.string.error2, 3);
                        }

                        channel.setPaused(false);
                        channel.setConnected(false);
                        channel.setConnecting(false);
                        channel.setIFRAMEOK(false);
                        channel.setOFrameOK(false);
                        break;
                    }
                    case 3: {
                        // Results 3 and 8 leave connected true after disconnecting, so
                        // resumeChannel treats such a channel as connected.
                        PlayUtil.disConnectWindow(arg1);
                        channelList.get(arg1).setHasShownNotJovisonDev(false);
                        changeLinkState(arg1, R.string.error3, 3);
                        channel.setErrorMsg("");
                        channel.setConnected(true);
                        channel.setConnecting(false);
                        channel.setIFRAMEOK(false);
                        channel.setOFrameOK(false);
                        break;
                    }
                    case 4: {
                        // Result 4 carries a JSON msg. It is stored as the error and looked up in
                        // linkFailedMap: no entry shows the timeout text, connect_failed_error20
                        // is handled as an authentication failure, and connect_failed_error15 on a
                        // 1.6G NVR frees connections and retries. Any JSON problem shows error4.
                        int errorResCode = -1;
                        PlayUtil.disConnectWindow(arg1);
                        JSONObject timeOutObject;
                        try {
                            timeOutObject = new JSONObject(obj.toString());
                            String errorMsg = timeOutObject.getString("msg");
                            MyLog.e("JVPlayActivity", "AboutPlay_55-connectChange-index=" + arg1
                                    + ";connectRes=" + arg2 + ";errorMsg=" + errorMsg);
                            channel.setErrorMsg(errorMsg);

                            if (PlayConsts.linkFailedMap.containsKey(errorMsg)) {
                                errorResCode = PlayConsts.linkFailedMap
                                        .get(errorMsg);
                            }

                            if (errorResCode < 0) {
                                changeLinkState(arg1, R.string.connfailed_timeout, 3);
                            } else if (errorResCode == R.string.connect_failed_error20) {
                                // AP mode only shows a toast; otherwise the account dialog opens
                                // only for the selected window in single-window view outside LAN
                                // mode.
                                if (JVPlayActivity.playFlag == AP_MODE) {
                                    ToastUtil.show(this, getString(R.string.connfailed_auth));
                                } else {
                                    if (!isLanFunction) {
                                        if (CURRENT_SCREEN_COUNT == 1) {
                                            if (lastClickIndex == arg1) {
                                                showAccountTipDialog(AppBridgeUtil.getIndexByGuid(channel.getParent().getFullNo()));
                                            }
                                        }
                                    }
                                }
                                changeLinkState(arg1, errorResCode, 3);
                            } else if (errorResCode == R.string.connect_failed_error15 &&
                                    is1G6NVR) {//1G6超过连接个数,重连
                                // Collects the connected windows. From four on, others are
                                // disconnected: with one window the selected one and its
                                // neighbours at -2, -1 and +1 stay, so lastClickIndex 5 keeps 3,
                                // 4, 5 and 6; with several windows the current page stays. The
                                // failed channel is then connected again.
                                Map<Integer, Integer> indexMap = new HashMap<Integer, Integer>();
                                int channelSize = channelList.size();
                                int connectSize = 0;
                                for (int i = 0; i < channelSize; i++) {
                                    Channel tchannel = channelList.get(i);
                                    if (tchannel.isConnected()) {
                                        indexMap.put(tchannel.getIndex(), tchannel.getIndex());
                                        ++connectSize;
                                    }
                                }


                                if (connectSize >= 4) {//断开前面连接
                                    Iterator iterator = indexMap.entrySet().iterator();
                                    if (CURRENT_SCREEN_COUNT == 1) {
                                        while (iterator.hasNext()) {
                                            Map.Entry entry = (Map.Entry) iterator.next();
                                            int indexTemp = (Integer) entry.getValue();
                                            if (indexTemp != lastClickIndex &&
                                                    indexTemp != (lastClickIndex + 1) &&
                                                    indexTemp != (lastClickIndex - 1) &&
                                                    indexTemp != (lastClickIndex - 2)) {

                                                PlayUtil.disConnectWindow(indexTemp);
                                            }
                                        }
                                    } else {
                                        //断开非currentPageChannelList中的连接
                                        while (iterator.hasNext()) {
                                            Map.Entry entry = (Map.Entry) iterator.next();
                                            int indexTemp = (Integer) entry.getValue();
                                            boolean isContainIndex = false;
                                            int size = currentPageChannelList.size();
                                            for (int i = 0; i < size; i++) {
                                                if (indexTemp == currentPageChannelList.get(i).getIndex()) {
                                                    isContainIndex = true;
                                                    break;
                                                }
                                            }
                                            if (!isContainIndex) {
                                                PlayUtil.disConnectWindow(indexTemp);
                                            }
                                        }
                                    }

                                    // connecting is cleared first so that resumeChannel, for a
                                    // channel that is not connected, takes its connect path
                                    // instead of only showing the loading text.
                                    channel.setConnecting(false);
                                    resumeChannel(channel);
                                } else {
                                    changeLinkState(arg1, errorResCode, 3);
                                }

                            } else {
                                changeLinkState(arg1, errorResCode, 3);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            changeLinkState(arg1, R.string.error4, 3);
                        }
                        channel.setConnected(false);
                        channel.setConnecting(false);
                        channel.setIFRAMEOK(false);
                        channel.setOFrameOK(false);

                        break;
                    }
                    case 5: {
                        // Results 5 to 9 disconnect the window and show their own error text; 6
                        // and 7 also stop every function first.
                        PlayUtil.disConnectWindow(arg1);
                        changeLinkState(arg1, R.string.error5, 3);
                        channel.setErrorMsg("");
                        channel.setConnected(false);
                        channel.setConnecting(false);
                        channel.setIFRAMEOK(false);
                        channel.setOFrameOK(false);

                        break;
                    }
                    case 6: {

                        stopAllFunc();
                        PlayUtil.disConnectWindow(arg1);
                        changeLinkState(arg1, R.string.error6, 3);
                        channel.setErrorMsg("");
                        channel.setConnected(false);
                        channel.setConnecting(false);
                        channel.setIFRAMEOK(false);
                        channel.setOFrameOK(false);

                        break;
                    }
                    case 7: {
                        stopAllFunc();
                        PlayUtil.disConnectWindow(arg1);
                        changeLinkState(arg1, R.string.error7, 3);
                        channel.setErrorMsg("");
                        channel.setConnected(false);
                        channel.setConnecting(false);
                        channel.setIFRAMEOK(false);
                        channel.setOFrameOK(false);
                        break;
                    }
                    case 8: {
                        PlayUtil.disConnectWindow(arg1);
                        changeLinkState(arg1, R.string.error8, 3);
                        channel.setErrorMsg("");
                        channel.setConnected(true);
                        channel.setConnecting(false);
                        channel.setIFRAMEOK(false);
                        channel.setOFrameOK(false);
                        break;
                    }
                    case 9: {
                        PlayUtil.disConnectWindow(arg1);
                        changeLinkState(arg1,
                                R.string.error9, 3);
                        channel.setErrorMsg("");
                        channel.setConnected(false);
                        channel.setConnecting(false);
                        channel.setIFRAMEOK(false);
                        channel.setOFrameOK(false);

                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            default:
                break;
        }
    }

    /******************* -----surface生命周期----- *****************************/
    @Override
    public void onLifecycle(int index, int state, Surface surface, int width, int height) {
        Channel channel = channelList.get(index);
        // 区分当前屏surface和非当前屏surface
        boolean isCurrent = false;
        for (int j = 0; j < currentPageChannelList.size(); j++) {
            if (index == currentPageChannelList.get(j).getIndex()) {
                isCurrent = true;
                break;
            }
        }

        switch (state) {

            case PlayWindowManager.SURFACE_CREATED:

                MyLog.e("JVPlayActivity", "AboutPlay_surface created:index=" + index + ", isFromCurrent="
                        + isCurrent);
                MyLog.e("JVPlayActivity",
                        "8mmnnklkl-STATUS_CREATED,index=" + index + ";\nSurfaceWidth="
                                + channel.getSurfaceView().getWidth() + ";SurfaceHeight="
                                + channel.getSurfaceView().getHeight());
                // 创建surface
                channel.setSurface(surface);// 给通道设置surface

                if (isCurrent) {// 播放连接过程可见屏幕内，连接surface;
                    // 当前surface，resume
                    resumeChannel(channel);
                    MyLog.e("JVPlayActivity", "surface created:index=" + index + ",resumeChannel");
                    try {
                        Thread.sleep(200);
                    } catch (Exception e) {
                    }
                } else if (1 == CURRENT_SCREEN_COUNT) {
                    // In single-screen mode, a channel off the visible page that is neither
                    // connected nor connecting is connected on a new thread after 500 ms. It
                    // connects without a surface.
                    if (!channel.isConnected() && !channel.isConnecting()) {
                        // 非当前surface，延时后连接
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                MyLog.e("JVPlayActivity",
                                        "surface created:index=" + channel.getIndex()
                                                + ",connectChannel");
                                connect(channel.getParent(), channel, false, false, false);
                                MyLog.e("yuyuyu1", "surface create 调用连接");
                            }

                        }.start();
                    }
                }
                break;

            case PlayWindowManager.SURFACE_CHANGED:
                // 切换surface
                MyLog.e("JVPlayActivity", "surface changed:index=" + index + ",do nothing");

                channel.setSurface(surface);
                channel.setLastPortWidth(width);
                channel.setLastPortHeight(height);
                channel.setLastPortLeft(0);
                channel.setLastPortBottom(0);
                break;
            case PlayWindowManager.SURFACE_DESTROYED:
                // 销毁surface
                MyLog.e("JVPlayActivity", "surface destroyed:index=" + index + ",surface = null & pause channel");
                channel.setSurface(null);// 释放通道上的surface
                // 设置暂停状态
                pauseChannel(channel);
                break;
        }
    }

    // 根据当前所在通道，断开其他通道,单屏
    public void disconnectOtherWindow(int index) {
        MyLog.e("JVPlayActivity", "AboutPlay_-1-1_disconnectOtherWindow_E");
        if (index == 0) {// 当前第一屏
            for (int i = 2; i < channelList.size(); i++) {
                if (channelList.get(i).isConnected() || channelList.get(i).isConnecting()) {
                    // 连接-停止连接
                    PlayUtil.disConnectWindow(i);
                    channelList.get(i).setHasShownNotJovisonDev(false);
                    MyLog.e("JVPlayActivity", "AboutPlay_00-pageChangeListener-left,disconnect,index=" + i);
                }
            }
            if (channelList.get(index + 1).isConnected()) {
                // 以连接-暂停
                pauseChannel(channelList.get(index + 1));
                MyLog.e("JVPlayActivity", "AboutPlay_00-pageChangeListener-left,pause,index=" + (index + 1));
            }
            MyLog.e("JVPlayActivity", "AboutPlay_-1-1_disconnectOtherWindow_1");
        } else if (index == channelList.size() - 1) {// 当前最后一屏
            for (int i = 0; i < channelList.size() - 2; i++) {
                if (channelList.get(i).isConnected() || channelList.get(i).isConnecting()) {
                    PlayUtil.disConnectWindow(i);
                    channelList.get(i).setHasShownNotJovisonDev(false);
                    MyLog.e("JVPlayActivity", "AboutPlay_00-pageChangeListener-right,disconnect,index=" + i);
                }
            }
            if (channelList.get(index - 1).isConnected()) {
                pauseChannel(channelList.get(index - 1));
                MyLog.e("JVPlayActivity", "AboutPlay_00-pageChangeListener-right,pause,index=" + (index - 1));
            }
            MyLog.e("JVPlayActivity", "AboutPlay_-1-1_disconnectOtherWindow_2");
        } else {// 当前中间
            for (int i = 0; i < channelList.size(); i++) {
                if (channelList.get(i).isConnected() || channelList.get(i).isConnecting()) {
                    if ((index == i) || (index == i + 1) || (index == i - 1)) {
                        if ((index == i + 1) || (index == i - 1)) {
                            if (channelList.get(i).isConnected()) {
                                pauseChannel(channelList.get(i));
                                MyLog.e("JVPlayActivity", "AboutPlay_00-pageChangeListener-center,pause,index=" + i);
                            }
                        }
                    } else {
                        PlayUtil.disConnectWindow(i);
                        channelList.get(i).setHasShownNotJovisonDev(false);
                        MyLog.e("JVPlayActivity", "AboutPlay_00-pageChangeListener-center,disconnect,index=" + i);
                    }
                }
            }
            MyLog.e("JVPlayActivity", "AboutPlay_-1-1_disconnectOtherWindow_3");
        }
        MyLog.e("JVPlayActivity", "AboutPlay_-1-1_disconnectOtherWindow_X");
    }

    /**
     * @param device  实体机
     * @param channel 单通道
     * @param isStart 当前与否
     * @return 是否开始连接
     */
    private boolean connect(Device device, Channel channel, boolean isStart,
                            boolean isNeedRecvThumbnail, boolean isNeedRecvRemoteCfg) {
        int intRes = -1;
        boolean result = false;
        MyLog.e("JVPlayActivity", "AboutPlay_22-connectChannel-E;index=" + channel.getIndex());
        handler.sendMessage(handler.obtainMessage(4641, channel
                .getIndex(), R.string.connecting2, null));// 加载
        MyLog.e(
                "JVPlayActivity",
                "77777777777AboutPlay_55-connectChange-iOK-index="
                        + channel.getIndex()
                        + "before connect,show loading");

        // 连接设备
        String capturePath = null;
        if (PlaySettings.getInstance().isSceneOn()) {// 现场快照设置开关
            // 传递图片接收路径
            String sceneDirPath = PlayConsts.SCENE_PATH + device.getFullNo()
                    + File.separator;
            SuperFileUtils.createDirectory(sceneDirPath);
            capturePath = sceneDirPath + channel.getChannel() + ".jpg";
        }
        if (device != null && channel != null) {
            // connecting is set before the call, so a resume during the connect only shows the
            // loading text.
            channel.setConnecting(true);
            if (isStart) {// 当前通道
                MyLog.e("JVPlayActivity", "AboutPlay_connect887;index=" + channel.getIndex()
                        + ";surface=" + channel.getSurface() + ";isPlayDirectly=" + isStart
                        + ";surface=" + channel.getSurface());
                intRes = PlayUtil.connectDevice(channel, device, channel.getSurface(), capturePath);
            } else {// 非当前通道
                MyLog.e("JVPlayActivity", "AboutPlay_connect887;index=" + channel.getIndex()
                        + ";surface=" + channel.getSurface() + ";isPlayDirectly=" + isStart);
                intRes = PlayUtil.connectDevice(channel, device, null, capturePath);
                MyLog.e("JVPlayActivity", "AboutPlay_88-SetPaused_Position4,index=" + channel.getIndex()
                        + ";paused=" + true);
            }
            if (intRes > 0) {// 连接成功
                channel.setPlayDirectly(isStart);
                result = true;
            } else {
                // 连接失败
                channel.setPaused(false);
                channel.setConnected(false);
                channel.setConnecting(false);
                channel.setIFRAMEOK(false);
                channel.setOFrameOK(false);
                MyLog.e("JVPlayActivity", "AboutPlay_22-connectChannel-intRes;index="
                        + channel.getIndex() + ";connectIntRes=" + intRes);
            }

            MyLog.e("JVPlayActivity", "AboutPlay_22-connectChannel-index=" + channel.getIndex()
                    + ";start connect ;isPlayDirectly=" + isStart);

        } else {
            MyLog.e("JVPlayActivity", "AboutPlay_22-connectChannel-index=" + channel.getIndex()
                    + ";device is null or channel is null");
        }
        MyLog.e("JVPlayActivity", "AboutPlay_22-connectChannel-X;index=" + channel.getIndex()
                + ";connectIntRes=" + intRes);
        return result;
    }


    // 恢复当前通道的surface,恢复播放
    public boolean resumeChannel(Channel channel) {
        boolean playDirectly;
        if (null == channel) {
            MyLog.e("JVPlayActivity", "AboutPlay_33-resumeChannel-Error;channel is null;");
            return false;
        }
        MyLog.e("JVPlayActivity", "AboutPlay_33-resumeChannel-E;index=" + channel.getIndex()
                + ",resume Channel" + ",isOFrame=" + channel.isOFrameOK() + ",isIFrame="
                + channel.isIFRAMEOK() + ",isPause=" + channel.isPaused() + ",isConnecting="
                + channel.isConnecting() + ",isConnected=" + channel.isConnected());
        if (!channel.isConnected()) {
            MyLog.e("JVPlayActivity", "AboutPlay_33-resumeChannel-1;index=" + channel.getIndex());
            if (channel.isConnecting()) {
                handler.sendMessage(handler.obtainMessage(
                        4641, channel.getIndex(),
                        R.string.connecting1, null));
                MyLog
                        .e(
                                "JVPlayActivity",
                                "77777777777AboutPlay_55-connectChange-iOK-index="
                                        + channel.getIndex()
                                        + "is connecting,show loading");
                MyLog.e("JVPlayActivity", "AboutPlay_33-resumeChannel-index=" + channel.getIndex()
                        + ";is connecting do nothing,surface=" + channel.getSurface());
                PlayUtil.resumeSurface(channel.getIndex(), channel.getSurface());// 恢复渲染
                playDirectly = true;
            } else {// 没有连接
                playDirectly = connect(channel.getParent(), channel, true, false, false);
                if (!playDirectly) {// 连接失败
                    handler.sendMessage(handler.obtainMessage(
                            4642,
                            channel.getIndex(), R.string.connect_failed1, null));
                    MyLog.e("JVPlayActivity", "AboutPlay_33-resumeChannel-index=" + channel.getIndex()
                            + ";connecting failed");
                } else {
                    MyLog.e("yuyuyu1", "resume 调用连接");
                    channel.setPaused(false);
                    MyLog.e("JVPlayActivity", "AboutPlay_33-resumeChannel-index=" + channel.getIndex()
                            + ";start connecting," + "surface=" + channel.getSurface());
                }
            }
        } else {
            if (channel.isPaused()) {
                MyLog.e("JVPlayActivity", "AboutPlay_33-resumeChannel-2;index=" + channel.getIndex());
                if (channel.getSurface() != null) {
                    MyLog.e("JVPlayActivity", "AboutPlay_33-resumeChannel-3;index=" + channel.getIndex());
                    playDirectly = PlayUtil.resumeVideo(channel.getIndex(), channel.getSurface());// 恢复渲染
                    MyLog.e("JVPlayActivity", "AboutPlay_33-resumeChannel-4;index=" + channel.getIndex()
                            + "；resumeResult=" + playDirectly);
                    channel.setPaused(playDirectly ? false : true);
                    MyLog.e("JVPlayActivity", "AboutPlay_33-resumeChannel-index=" + channel.getIndex()
                            + ";paused resuming");
                    if (!playDirectly) {
                        MyLog.e("JVPlayActivity", "AboutPlay_33-resumeChannel-4;index=" + channel.getIndex()
                                + "；resumeResult=" + playDirectly + "1111111111111111111");
                        handler.sendMessage(handler.obtainMessage(
                                4641,
                                channel.getIndex(), R.string.resuming3, null));
                    } else {
                        MyLog.e("JVPlayActivity", "AboutPlay_33-resumeChannel-4;index=" + channel.getIndex()
                                + "；resumeResult=" + playDirectly + "2222222222222222222");
                        handler.sendMessage(handler.obtainMessage(
                                4641,
                                channel.getIndex(), R.string.resuming4, null));
                    }

                } else {
                    playDirectly = false;
                    MyLog.e("JVPlayActivity", "AboutPlay_33-resumeChannel-index=" + channel.getIndex()
                            + ";surface is null");
                }
            } else {
                playDirectly = false;
                MyLog.e("JVPlayActivity", "AboutPlay_33-resumeChannel:index=" + channel.getIndex()
                        + ";connected & !paused do nothing ");
            }
        }
        MyLog.e("JVPlayActivity", "AboutPlay_33-resumeChannel-X;index=" + channel.getIndex()
                + ";result=" + playDirectly);
        return playDirectly;
    }

    /**
     * @param channel 要暂停的通道
     * @return 是否暂停成功
     */
    public boolean pauseChannel(Channel channel) {
        boolean paused = false;
        if (null == channel) {
            MyLog.e("JVPlayActivity", "AboutPlay_44-pauseChannel-Error;channel is null;");
            return false;
        }
        MyLog.e("JVPlayActivity", "AboutPlay_44-pauseChannel-E;index=" + channel.getIndex());
        if (channel.isConnected()) {
            MyLog.e("JVPlayActivity", "AboutPlay_44-pauseChannel-1;index=" + channel.getIndex());
            if (!channel.isPaused()) {
                MyLog.e("JVPlayActivity", "AboutPlay_44-pauseChannel-2;index=" + channel.getIndex());
                channel.setPaused(true);
                paused = PlayUtil.pauseVideo(channel.getIndex());
                MyLog.e("JVPlayActivity", "AboutPlay_44-pauseChannel-6;index=" + channel.getIndex());
                MyLog.e("JVPlayActivity", "AboutPlay_44-pauseChannel-X;index=" + channel.getIndex() + ";videopause="
                        + paused);
            }
        }
        MyLog.e("JVPlayActivity", "AboutPlay_44-pauseChannel-X;index=" + channel.getIndex()
                + ";result=" + paused + ",isOFrame=" + channel.isOFrameOK()
                + ",isIFrame=" + channel.isIFRAMEOK() + ",isPause=" + channel.isPaused()
                + ",isConnecting=" + channel.isConnecting() + ",isConnected="
                + channel.isConnected());
        return paused;
    }

    /**
     * Flattens channels into channelList, gives each its position as index and registers it with
     * the manager. In single-device or AP mode only deviceIndex's channels are used and
     * lastClickIndex is channelIndex. Otherwise all devices are joined and the start page and
     * lastClickIndex count the channels of earlier devices: devices with 4, 2 and 3 channels,
     * deviceIndex 1 and channelIndex 1 give currentPageIndex 4 and lastClickIndex 5.
     */
    public void setChannels() {
        currentPageIndex = 0;
        lastClickIndex = 0;
        channelList = new ArrayList<Channel>();
        if (PlaySettings.getInstance().isSingleDevPlayMode() || playFlag == AP_MODE) {// 单设备模式
            if (null != deviceList && deviceList.size() != 0) {
                if (deviceList.get(deviceIndex).getChannelList().size() > 0) {
                    channelList.addAll(deviceList.get(deviceIndex).getChannelList().toList());
                }
                lastClickIndex = channelIndex;
            }

            MyLog.v("JVPlayActivity", "setChannels-mWatchValue=单设备;size=" + channelList.size());
        } else {// 多设备模式
            if (null != deviceList && deviceList.size() != 0) {
                for (int i = 0; i < deviceList.size(); i++) {
                    if (deviceIndex == i) {
                        currentPageIndex = channelList.size();
                        lastClickIndex = channelList.size() + channelIndex;
                        MyLog.v("JVPlayActivity", "setChannels-initSettings;currentPageIndex=" + currentPageIndex
                                + ";lastClickIndex=" + lastClickIndex + ";dev="
                                + deviceList.get(i).getFullNo());
                    }
                    if (deviceList.get(i).getChannelList().size() > 0) {
                        channelList.addAll(deviceList.get(i).getChannelList().toList());
                    }
                }
            }
            MyLog.v("JVPlayActivity", "setChannels-mWatchValue=多设备;size=" + channelList.size());
        }

        for (int i = 0; i < channelList.size(); i++) {
            channelList.get(i).setIndex(i);
            channelList.get(i).setHasShownNotJovisonDev(false);
            manager.addChannel(channelList.get(i));
        }
        MyLog.v("JVPlayActivity", "setChannels-currentPageIndex=" + currentPageIndex + ";lastClickIndex="
                + lastClickIndex);
    }

    /**
     * 在后台线程断开所有已连接或正在连接的通道
     */
    public void disconnectAll() {
        // Returns at once; a caller that must wait polls isAllDisconnected.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    int len = channelList.size();
                    for (int i = 0; i < len; i++) {
                        if (channelList.get(i) != null && (channelList.get(i).isConnected() || channelList.get(i).isConnecting())) {
                            MyLog.e("JVPlayActivity", "AboutPlay-disconnectAll-E,index=" + i);
                            channelList.get(i).setHasShownNotJovisonDev(false);
                            PlayUtil.disConnectWindow(i);
                            MyLog.e("JVPlayActivity", "AboutPlay-disconnectAll-X,index=" + i);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * True for a null or empty list; false at the first connected or connecting channel, whose
     * shown-device flag is also cleared, and the scan stops there.
     */
    public boolean isAllDisconnected() {
        boolean ret = true;
        if (null != channelList && channelList.size() != 0) {
            try {
                int len = channelList.size();
                for (int i = 0; i < len; i++) {
                    if (channelList.get(i).isConnected() || channelList.get(i).isConnecting()) {
                        ret = false;
                        MyLog.e("JVPlayActivity", "AboutPlay-isAllDisconnected-E,index=" + channelList.get(i).getIndex() + ",need disconnect," + "devNum" + channelList.get(i).getParent().getFullNo());
                        channelList.get(i).setHasShownNotJovisonDev(false);
                        MyLog.e("JVPlayActivity", "AboutPlay-isAllDisconnected-X,index=" + channelList.get(i).getIndex() + ",need disconnect," + "devNum" + channelList.get(i).getParent().getFullNo());
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Marks every channel idle and without text chat, without calling any disconnect.
     */
    public void resetAllChannelState() {
        try {
            if (null != channelList && channelList.size() != 0) {
                int len = channelList.size();
                for (int i = 0; i < len; i++) {
                    channelList.get(i).setConnected(false);
                    channelList.get(i).setConnecting(false);
                    channelList.get(i).setAgreeTextChat(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches between portrait and landscape full screen based on the current state. Both control
     * layers and the picker are hidden, and one window gets a fresh viewport from changeOriginSize
     * before the rotation is requested. Going to landscape hides the top bar and the full-screen
     * icon and shows the help pages until playhelp2 is stored, except in AP mode.
     */
    private void changeOrientation() {
        Channel channel = channelList.get(lastClickIndex);
        playHorRL.setVisibility(View.GONE);
        playVerRL.setVisibility(View.GONE);
        multiScreenGridView.setVisibility(View.GONE);
        leftSingleSoundTrack.setImageResource(leftSoundTrackImgArray[0]);
        rightSingleSoundTrack.setImageResource(rightSoundTrackImgArray[0]);
        if (CURRENT_SCREEN_COUNT == 1) {
            changeOriginSize();
        }
        if (Configuration.ORIENTATION_LANDSCAPE != playConfiguration.orientation
                && !isFullScreen) {// 全屏播放,左右滑动
            isFullScreen = true;
            MyLog.v("JVPlayActivity", "change => landscape");
            playViewPager.setLayoutParams(reParamsHor);
            playHorRL.setLayoutParams(reParamsHor);
            mTopBarView.setVisibility(View.GONE);
            fullScreen(true);
            fullScreenIV.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // Without multi-screen support landscape is forced to one window; sliding is enabled
            // either way.
            if (!PlaySettings.getInstance().isSupportMultiScreen()) {// 动态一屏
                changeOneScreen();
                playViewPager.setDisableSliding(false);
            } else {
                playViewPager.setDisableSliding(false);
            }
            if (!MySharedPreference.getBoolean("playhelp2") && AP_MODE != playFlag) {
                horPlayHelp.setVisibility(View.VISIBLE);
                horViewPager.setCurrentItem(0);
                getHorpic();
                horadp = new MyPagerAdp(horpics);
                horViewPager.setAdapter(horadp);
            }
        } else {
            MyLog.v("JVPlayActivity", "change => portrait");
            isFullScreen = false;
            playViewPager.setLayoutParams(reParamsVer);
            mTopBarView.setVisibility(View.VISIBLE);
            fullScreen(false);
            fullScreenIV.setVisibility(View.VISIBLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Builds the two help pages and sets flag to 1, which lets helpOnPageChangeListener store
     * playhelp2 on the second page.
     */
    private void getHorpic() {
        flag = 1;
        horpics = new ArrayList<View>();

        View view1 = LayoutInflater.from(this).inflate(R.layout.help_gesture_guide, null);
        View view2 = LayoutInflater.from(this).inflate(R.layout.help_gesture_guide_none, null);

        horpics.add(view1);
        horpics.add(view2);
    }

	/**
	 * Entry point for window-count changes. Going from one window to several drops the selected
	 * channel's connect if neither an O- nor an I-frame has come yet. Going to one window from
	 * another count shows a dialog while a worker thread posts realChangeWindow back to the UI
	 * thread; every other change calls realChangeWindow at once. The background is set transparent
	 * right away on both paths.
	 */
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
			// Leaving single-window view stops every function first.
			if ((CURRENT_SCREEN_COUNT == 1) && (windowCount > 1))
			{
				stopAllFunc(); // 退出所有功能
			}

			CURRENT_SCREEN_COUNT = windowCount;

			MyLog.e("JVPlayActivity", "AboutPlay-realChangeWindow-1-E");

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

			if (1 == CURRENT_SCREEN_COUNT)
			{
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

	/**
	 * The speed is stored on the selected channel's device, so all channels of that device share
	 * it.
	 */
	public void setPTZSpeed(int speed)
	{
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
					&& overLayIndex == streamChangeIndex && playFlag != AP_MODE)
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

		// The level is taken from the clock, not measured here. The cast applies to the time
		// before the remainder, so the int can be negative: a truncated -123456 gives -4, turned
		// into 4 by Math.abs, keeping the index within 0 to 6.
		int index = (int) System.currentTimeMillis() % 7;
		index = Math.abs(index);
		leftSingleSoundTrack.setImageResource(leftSoundTrackImgArray[index]);
		rightSingleSoundTrack.setImageResource(rightSoundTrackImgArray[index]);
		leftDoubleSoundTrack.setImageResource(leftSoundTrackImgArray[index]);
		rightDoubleSoundTrack.setImageResource(rightSoundTrackImgArray[index]);
		callMoveBtn
				.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
						.getDrawable(horSoundTrackImgArray[index]), null, null);

		// Reposts itself through mUpdateMicStatusTimer every 200 ms until removed.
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

			int textSize = textSizeConnectingArray[0];

			// Example with mScreenWidth 1080 and four windows: bigWidth 54, smallWidth 270 and
			// imgW 108; one window gives imgW 180.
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

			// Entry 0 of textSizeConnectingArray is for a single window. For multi-window layouts
			// getIndexByScreen must return 0..2, otherwise the lookup throws and the catch below
			// silently drops the whole update.
			if (CURRENT_SCREEN_COUNT > 1)
				textSize = textSizeConnectingArray[this.getIndexByScreen(CURRENT_SCREEN_COUNT) + 1];

			ViewGroup vg = (ViewGroup) manager.getView(index).getParent();
			switch (state)
			{
				case 1:
				case 4:

					manager.setViewVisibility(vg, PlayWindowManager.ID_CONNECTING_LAYOUT, View.VISIBLE);
					manager.setViewVisibility(vg, PlayWindowManager.ID_FAILED_LAYOUT, View.GONE);
					manager.setViewVisibility(vg, PlayWindowManager.ID_CONNECTING_TEXT_LAYOUT, smallWidth,
							View.VISIBLE);
					manager.setViewVisibility(vg, PlayWindowManager.ID_CONNECTING_PROGRESS, bigWidth,
							View.VISIBLE);

					if (PlaySettings.getInstance().isDebugMode())
					{
						manager.setInfo(vg, PlayWindowManager.ID_CONNECTING_TEXT, ""
								+ index + ";" + getResources().getString(resId),
								textSize);
					}
					else
					{
						manager.setInfo(vg, PlayWindowManager.ID_CONNECTING_TEXT,
								getResources().getString(resId), textSize);
					}
					break;

				case 3:

					manager.setViewVisibility(vg, PlayWindowManager.ID_CONNECTING_LAYOUT, View.GONE);
					manager.setViewVisibility(vg, PlayWindowManager.ID_FAILED_LAYOUT, View.VISIBLE);
					manager.setViewVisibility(vg, PlayWindowManager.ID_RETRY_IMG, imgW, View.VISIBLE);

					// The failure hint and connect_failed text appear only for errors listed in
					// linkFailedMap with four windows or fewer; otherwise resId gives the text.
					if (PlayConsts.linkFailedMap.containsKey(channelList
							.get(index).getErrorMsg())
							&& (CURRENT_SCREEN_COUNT <= 4))
					{

						manager.setViewVisibility(vg, PlayWindowManager.ID_FAILED_HINT, View.VISIBLE);

						if (PlaySettings.getInstance().isDebugMode())
						{
							manager.setInfo(vg, PlayWindowManager.ID_FAILED_TEXT,
									"" + index
											+ ";"
											+ getResources().getString(
													R.string.connect_failed),
									textSize);
						}
						else
						{
							manager.setInfo(vg, PlayWindowManager.ID_FAILED_TEXT,
									getResources().getString(
											R.string.connect_failed), textSize);
						}
						manager.setInfo(vg, PlayWindowManager.ID_FAILED_HINT,
								getResources().getString(
										R.string.check_method), textSize);
					}
					else
					{

						manager.setViewVisibility(vg, PlayWindowManager.ID_FAILED_HINT, View.GONE);

						if (PlaySettings.getInstance().isDebugMode())
						{
							manager.setInfo(vg, PlayWindowManager.ID_FAILED_TEXT,
									"" + index + ";"
											+ getResources().getString(resId),
									textSize);
						}
						else
						{
							manager.setInfo(vg, PlayWindowManager.ID_FAILED_TEXT,
									getResources().getString(resId), textSize);
						}
					}
					break;

				case 2:
					MyLog.e("JVPlayActivity",
							"77777777777AboutPlay_55-connectChange-iOK-index="
									+ index + "隐藏相关logo");
					manager.setViewVisibility(vg, PlayWindowManager.ID_CONNECTING_LAYOUT, View.GONE);
					manager.setViewVisibility(vg, PlayWindowManager.ID_FAILED_LAYOUT, View.GONE);
					break;

				case 5:

					manager.setViewVisibility(vg, PlayWindowManager.ID_CONNECTING_LAYOUT, View.GONE);
					manager.setViewVisibility(vg, PlayWindowManager.ID_FAILED_LAYOUT, View.VISIBLE);
					manager.setViewVisibility(vg, PlayWindowManager.ID_FAILED_HINT, View.GONE);
					manager.setInfo(vg, PlayWindowManager.ID_FAILED_TEXT,
							getResources().getString(R.string.unknown), textSize);
					break;

				// Tests the selected window's device rather than window index, and hides the mark
				// again 3 s later through message 4643.
				case 4644:

					boolean isDratelorDev = channelList.get(lastClickIndex)
							.getParent().isDratelorDevice();

					MyLog.e("changeLinkState2222", "index=" + index + ";device="
							+ channelList.get(lastClickIndex).getParent().getFullNo() + ";isJVDev="
							+ channelList.get(lastClickIndex).getParent().isDratelorDevice());

					if (!isDratelorDev && CURRENT_SCREEN_COUNT == 1)
					{
						manager.setViewVisibility(vg, PlayWindowManager.ID_UNSUPPORTED, View.VISIBLE);
						// 延时隐藏
						handler.sendMessageDelayed(
								handler.obtainMessage(
										4643, index, 0,
										null), 3000);
					}
					break;

				case 4643:

					manager.setViewVisibility(vg, PlayWindowManager.ID_UNSUPPORTED, View.GONE);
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
		if (Configuration.ORIENTATION_LANDSCAPE == playConfiguration.orientation || isFullScreen)
		{

			changeOrientation();
		}
		else
		{

			finishing = true;

			createDialog(R.string.waiting, false);

			try
			{
				MyLog.e("JVPlayActivity", "AboutPlay_backMethod-stopAllFunc-E");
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

	/**
	 * Turns a swipe into a 400 ms PTZ move on a worker thread: start, sleep, stop, with the
	 * direction ring shown meanwhile. Gesture 1 sends cmd 4 with ring 3, 2 sends 2 with ring 4, 3
	 * sends 3 with ring 1, and 4 sends 1 with ring 2, the same cmd and ring pairs
	 * PTZLongClickListener uses. Speed is sent only for type-4 devices.
	 */
	public void sendPtzCmdByDirection(final int direction)
	{
		int cmd = 0;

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
		// The tap acts on the window selected now, even if another is selected during the hold.
		final int window = lastClickIndex;
		final int ptzSpeed = channel.getParent().getDeviceType() == 4
				? channel.getParent().getPtzSpeed()
				: 0;

		// Nothing is sent while the selected channel is not connected.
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
								showPTZDirection(window, 3, true, -1);
								break;
							case 2:
								showPTZDirection(window, 4, true, -1);
								break;
							case 3:
								showPTZDirection(window, 1, true, -1);
								break;
							case 4:
								showPTZDirection(window, 2, true, -1);
								break;
						}

						PlayUtil.sendCtrlCMDLongPush(window, ptzCmd,
								true, ptzSpeed);
						sleep(400);
						PlayUtil.sendCtrlCMDLongPush(window, ptzCmd,
								false, ptzSpeed);

						switch (direction)
						{
							case 1:
								showPTZDirection(window, 3, false, -1);
								break;
							case 2:
								showPTZDirection(window, 4, false, -1);
								break;
							case 3:
								showPTZDirection(window, 1, false, -1);
								break;
							case 4:
								showPTZDirection(window, 2, false, -1);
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
					loc = PlayWindowManager.ID_PTZ_LEFT;
					break;
				case 2:
					loc = PlayWindowManager.ID_PTZ_UP;
					break;
				case 3:
					loc = PlayWindowManager.ID_PTZ_RIGHT;
					break;
				case 4:
					loc = PlayWindowManager.ID_PTZ_DOWN;
					break;
				case 8:// 中心
					loc = PlayWindowManager.ID_PTZ_CENTER;
					manager.setCenterResId(vg, centerResID);
					break;
				default:
					break;
			}

			boolean show = isShow;
			// 横屏时不显示
			if (Configuration.ORIENTATION_LANDSCAPE == playConfiguration.orientation)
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

		PlayUtil.startAudioMonitor(lastClickIndex);
		singleCallVerTV.setText(R.string.press_to_talk);
		callMoveBtn.setText(R.string.press_to_talk);
		handler.removeCallbacks(mUpdateMicStatusTimer);
		// The track images of both layouts are reset to frame 0, the silent level, once the
		// animation timer has been removed.
		leftSingleSoundTrack.setImageResource(leftSoundTrackImgArray[0]);
		rightSingleSoundTrack.setImageResource(rightSoundTrackImgArray[0]);
		leftDoubleSoundTrack.setImageResource(leftSoundTrackImgArray[0]);
		rightDoubleSoundTrack.setImageResource(rightSoundTrackImgArray[0]);
		callMoveBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
				.getDrawable(R.drawable.ic_hor_call), null, null);

		PlayUtil.stopRecordSendAudio(lastClickIndex);
	}

	/**
	 * Click router for the top-bar and control icons of both orientations.
	 */
	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		if (id == R.id.full_img) {// 横屏
			toStatistics("切到横屏");
			changeOrientation();
		} else if (id == R.id.notfull_himg) {
			changeOrientation();
		} else if (id == R.id.light_vimg||id== R.id.light_himg) {// 灯光控制
			toStatistics("灯控");
			if (streamPopupWindow != null) {
				streamPopupWindow.dismiss();
			}
			if (multiScreenGridView.getVisibility() == View.VISIBLE) {
				multiScreenGridView.setVisibility(View.GONE);
			}
			if (!allowFunction()) {
				return;
			}
			changeOneScreen();
			popLightWindow();
		}else if (id == R.id.left_himg) {// 竖屏
			changeOrientation();
		}else if (id == R.id.left_btn) {// 返回键
			backFunc = true;
			backMethod();
		}else if (id == R.id.right_himg
				|| id== R.id.right_btn) {// 多窗格
			if (multiScreenGridView.getVisibility() == View.VISIBLE) {
				multiScreenGridView.setVisibility(View.GONE);
			} else {
				multiScreenGridView.setVisibility(View.VISIBLE);
			}
		}else if(id== R.id.right_btn_extend){
			if(bAlarmSwitch == 0)
			{
				bAlarmSwitch = 1;
			}else{
				bAlarmSwitch = 0;
			}
			createDialog("", true);
			Jni.sendSuperBytes(lastClickIndex, PlayUtil.TYPE_TEXT_DATA,
					true, 0x10, bAlarmSwitch, 0, 0, 0, new byte[0], 0);

			new Handler().postDelayed(new Runnable(){
				@Override
				public void run() {
					Jni.sendTextData(lastClickIndex, PlayUtil.TYPE_TEXT_DATA, 0x08,
							3);
					MyLog.d("JVPlayActivity","streamRunnable send----");
				}
			}, 500);

		}else if (id == R.id.changestream_himg) {// 码流切换
			if(!allowFunction()){
				return;
			}
			if(isLanFunction){
				ToastUtil.show(this, R.string.lan_device_not_support_this_func);
				return;
			}	
			
			// A type-4 device needs a known stream selection from its stream report; types 1 and 5
			// pass; other types are unsupported.
			if (channelList.get(lastClickIndex).getParent().getDeviceType() == 4) {
				// H264
				if (changeStreamAdapter.getSelectedIndex() < 0) {
					ToastUtil.show(this, getString(R.string.update_device_to_support_this_func));
					return;
				}
			}else if(channelList.get(lastClickIndex).getParent().getDeviceType() == 5 || channelList.get(lastClickIndex).getParent().getDeviceType() == 1){
			}else {				
				ToastUtil.show(this, getString(R.string.device_not_support_this_func));
				return;
			}
			if (lightPopupWindow != null) {
				if (lightPopupWindow.isShowing()) {
					lightPopupWindow.dismiss();
				}
			}
			popStreamWindow();
		} else if (id == R.id.ptz_himg) { // 云台控制
			if (!allowFunction()) {
				return;
			}
			if (isLanFunction) {
				ToastUtil
						.show(this, R.string.lan_device_not_support_this_func);
				return;
			}

			// In landscape the PTZ icon only switches to one window.
			changeOneScreen();
		} else if (id == R.id.call_himg) {// 标清直播时对讲按下
			if(!allowFunction()){
				return;
			}
			if (isLanFunction) {
				ToastUtil
						.show(this, R.string.lan_device_not_support_this_func);
				return;
			}

			// The talk icon toggles the talk button's visibility, presetting its text by voice
			// type, and then toggles the call through callMethod.
			if (callMoveBtn.getVisibility() == View.VISIBLE) {
				callMoveBtn.setVisibility(View.GONE);
			} else {
				if (channelList.get(lastClickIndex).isSingleVoice()) {
					callMoveBtn.setText(R.string.press_to_talk);
				}else{
					callMoveBtn.setText(R.string.press_to_open);
				}
			}
			
			callMethod();
		} else if (id == R.id.remote_himg) {// 远程回放标清
			if (!allowFunction()) {
				return;
			}

			changeOneScreen();
			remotePlay();
		} else if (id == R.id.record_himg) {// 录像
			if (!allowFunction()) {
				return;
			}
			changeOneScreen();
			if (record(lastClickIndex, channelList.get(lastClickIndex).getChannel(),true,channelList.get(lastClickIndex).isSupportVIFrame())) {
				recordHImg.setImageResource(R.drawable.ic_recording_land);
				playFuncAdapter.setRecordOpen(true);
				playFuncAdapter.notifyDataSetChanged();
			} else {
				recordHImg.setImageResource(R.drawable.ic_record_hor);
				playFuncAdapter.setRecordOpen(false);
				playFuncAdapter.notifyDataSetChanged();
			}

		} else if (id == R.id.capture_himg) {// 抓拍
			if (!allowFunction()) {
				return;
			}
			changeOneScreen();
			capture(lastClickIndex);
		} else if (id == R.id.sound_himg) {// 声音
			if (!allowFunction()) {
				return;
			}

			changeOneScreen();
			if (channelList.get(lastClickIndex).isVoiceCalling()) {
				ToastUtil.show(this, R.string.sound_forbidden);
				return;
			}
			if (sound(lastClickIndex)) {
				soundHImg.setImageResource(R.drawable.ic_sound_on_hor);

				playFuncAdapter.setSoundOpen(true);
				playFuncAdapter.notifyDataSetChanged();
			} else {
				soundHImg.setImageResource(R.drawable.ic_sound_off_hor);
				playFuncAdapter.setSoundOpen(false);
				playFuncAdapter.notifyDataSetChanged();
			}
		} else if (id == R.id.doublecall_ver_btn) {// 竖屏标清对讲按钮开或关
			if (!allowFunction()) {
				return;
			}
			changeOneScreen();
			doubleCall();
		} else if (id == R.id.linkstate_textview) {
			// Queries the helper state for the selected device and shows it; the value also
			// appears in the debug link text.
			helperEnabled = PlayUtil.hasEnableHelper(channelList.get(lastClickIndex).getParent().getFullNo());
			ToastUtil.show(this, "小助手获取结果=" + helperEnabled);
		} else if(id == R.id.btn_next_for_checkview) { 
			if (!allowFunction()) {
				return;
			}
			backFunc = false;
			backMethod();
		}
	}

	/**
	 * Switches to one window when more are shown; single-window functions call it first.
	 */
	private void changeOneScreen(){
		// 是否要切换1窗口
		if (1 != CURRENT_SCREEN_COUNT) {
			changeWindow(1);
		}
	}

	/**
	 * Builds the stream popup, mScreenWidth/5 wide and mScreenWidth/4 tall. Item p asks for stream
	 * p + 1 with needSound false.
	 */
	protected void initStreamPopuptWindow() {
		View popupWindow_view = LayoutInflater.from(this).inflate(
				R.layout.popwindow_stream, null, false);

		streamLV = (ListView) popupWindow_view
				.findViewById(R.id.stream_listview);
		
		streamAdapter = new StreamAdapter(this);
		streamAdapter.setData(getResources().getStringArray(
				R.array.array_stream),null);
		streamLV.setAdapter(streamAdapter);
		streamLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				changeStream(position + 1, false);
				streamPopupWindow.dismiss();
			}
		});

		// 设置Popwindow
		streamPopupWindow = new PopupWindow(popupWindow_view, mScreenWidth / 5,
				mScreenWidth / 4, true);
		streamPopupWindow.setTouchable(true);

		streamPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
				return false;
			}

		});

		// 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
		streamPopupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.icon_transparent));
	}

	/**
	 * Builds the light popup with its background at alpha 100 of 255; item p sends light mode p +
	 * 1.
	 */
	protected void initLightPopuptWindow() {
		View popupWindow_view = LayoutInflater.from(this).inflate(
				R.layout.popwindow_light, null, false);

		popupWindow_view.getBackground().setAlpha(100);
		
		lightLV = (ListView) popupWindow_view.findViewById(R.id.light_listview);
		lightAdapter = new StreamAdapter(this);
		lightAdapter.setData(getResources().getStringArray(R.array.array_light),null);
		lightLV.setAdapter(lightAdapter);
		lightLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				lightAdapter.setSelectedIndex(position);

				PlayUtil.changeLight(lastClickIndex, position + 1);
				lightPopupWindow.dismiss();
			}
		});

		// 设置Popwindow
		lightPopupWindow = new PopupWindow(popupWindow_view, mScreenWidth / 4,
				mScreenWidth / 4, true);
		lightPopupWindow.setTouchable(true);

		lightPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		lightPopupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.icon_transparent));
	}

	/**
	 * Shows or hides both light icons together.
	 */
	private void showLightMode(boolean showLight) {
		if (showLight) {
			lightHImg.setVisibility(View.VISIBLE);
			lightVImg.setVisibility(View.VISIBLE);
		} else {
			lightHImg.setVisibility(View.GONE);
			lightVImg.setVisibility(View.GONE);
		}
	}

	/**
	 * 弹出灯控
	 */
	public void popLightWindow() {

		if (!allowFunction()) {
			return;
		}

		if (lightPopupWindow != null) {
			if (lightPopupWindow.isShowing()) {
				lightPopupWindow.dismiss();
			} else {
				int[] location = new int[2];
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					lightVImg.getLocationOnScreen(location);

					lightPopupWindow.showAtLocation(lightVImg, Gravity.NO_GRAVITY,
							(location[0] - mScreenWidth / 12), (location[1]
									- lightPopupWindow.getHeight() - mScreenWidth / 45));
				} else {
					lightHImg.getLocationOnScreen(location);

					lightPopupWindow.showAtLocation(lightHImg, Gravity.NO_GRAVITY,
							(location[0] - mScreenWidth / 12), (location[1]
									- lightPopupWindow.getHeight() - mScreenWidth / 45));
				}
			}
		} else {
			initLightPopuptWindow();
			int[] location = new int[2];
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				lightVImg.getLocationOnScreen(location);

				lightPopupWindow.showAtLocation(lightVImg, Gravity.NO_GRAVITY,
						(location[0] - mScreenWidth / 12), (location[1]
								- lightPopupWindow.getHeight() - mScreenWidth / 45));
			} else {
				lightHImg.getLocationOnScreen(location);

				lightPopupWindow.showAtLocation(lightHImg, Gravity.NO_GRAVITY,
						(location[0] - mScreenWidth / 12), (location[1]
								- lightPopupWindow.getHeight() - mScreenWidth / 45));
			}
		}
	}

	/**
	 * 弹出码流提示框
	 */
	public void popStreamWindow() {

		if (!allowFunction()) {
			return;
		}

		if (channelList.get(lastClickIndex).getParent().getDeviceType() == 1||channelList.get(lastClickIndex).getParent().getDeviceType() == 5) {
			if(streamAdapter != null){
				streamAdapter.setNvrDvr();
				streamAdapter.setData(getResources().getStringArray(R.array.array_stream_dvr),null);
				streamPopupWindow.setHeight(mScreenWidth / 6);
				streamAdapter.notifyDataSetChanged();
			}
		}
		if (streamPopupWindow != null) {
			if (streamPopupWindow.isShowing()) {
				streamPopupWindow.dismiss();
			} else {
				int[] location = new int[2];

				changeStreamHImg.getLocationOnScreen(location);

				streamPopupWindow.showAtLocation(changeStreamHImg,
						Gravity.NO_GRAVITY,
						(location[0] - mScreenWidth / 15),
						(location[1] - streamPopupWindow.getHeight() - mScreenWidth / 45));

			}
		} else {
			initStreamPopuptWindow();
			int[] location = new int[2];

			changeStreamHImg.getLocationOnScreen(location);

			streamPopupWindow.showAtLocation(
					changeStreamHImg,Gravity.NO_GRAVITY, 
					(location[0] - mScreenWidth / 15),
					(location[1] - streamPopupWindow.getHeight() - mScreenWidth / 45));
		}
	}

	/**
	 * Functions need the selected channel's I-frame; without it a wait toast is shown.
	 */
	private boolean allowFunction() {
		if (channelList.get(lastClickIndex).isIFRAMEOK()) {
			return true;
		} else {
			ToastUtil.show(this, R.string.wait_connect);
			return false;
		}
	}

	/**
	 * 对讲：支持语音时按设备类型开启单向或双向对讲
	 */
	public void callMethod() {
		handler.removeCallbacks(mUpdateMicStatusTimer);
		if (channelList.get(lastClickIndex).isSupportVoice()) {
			closeSound();
			if (2 == channelList.get(lastClickIndex).getParent().getType()) {
				channelList.get(lastClickIndex).setSingleVoice(true);
				singleCall();
			} else {
				channelList.get(lastClickIndex).setSingleVoice(false);
				doubleCall();
			}
		} else {
			ToastUtil.show(this, R.string.device_not_support_this_func);
		}
	}

	/**
	 * 单向对讲开或关
	 */
	public void singleCall() {
		MyLog.e("JVPlayActivity", "CallChat_singleCall_E");
		channelList.get(lastClickIndex).setSingleVoice(true);
		if (channelList.get(lastClickIndex).isVoiceCalling()) {
			MyLog.e("JVPlayActivity", "CallChat_singleCall_1");
			PlayUtil.stopVoiceCall(lastClickIndex);
			MyLog.e("JVPlayActivity", "CallChat_singleCall_2");
			PlayUtil.stopAudioMonitor(lastClickIndex);
			MyLog.e("JVPlayActivity", "CallChat_singleCall_3");
			resetSingleCallShow();
		} else {
			ToastUtil.show(this, R.string.openning_call);
			MyLog.e("JVPlayActivity", "CallChat_singleCall_1");
			PlayUtil.startVoiceCall(lastClickIndex, false);
			MyLog.e("JVPlayActivity", "CallChat_singleCall_2");
			PlayUtil.startAudioMonitor(lastClickIndex);
			MyLog.e("JVPlayActivity", "CallChat_singleCall_3");
		}
		MyLog.e("JVPlayActivity", "CallChat_singleCall_X");
	}

	/**
	 * 双向对讲开或关
	 */
	public void doubleCall() {
		MyLog.e("JVPlayActivity", "CallChat_doubleCall_E");
		channelList.get(lastClickIndex).setSingleVoice(false);
		if (channelList.get(lastClickIndex).isVoiceCalling()) {
			createDialog("", false);
			PlayUtil.setTalkSource(lastClickIndex, false);
			MyLog.e("JVPlayActivity", "CallChat_doubleCall_1");
			PlayUtil.stopVoiceCall(lastClickIndex);
			MyLog.e("JVPlayActivity", "CallChat_doubleCall_2");
			MyLog.e("JVPlayActivity", "CallChat_doubleCall_3");
			resetDoubleCallShow();
			MyLog.e("JVPlayActivity", "CallChat_doubleCall_4");
		} else {
			ToastUtil.show(this, R.string.openning_call);
			MyLog.e("JVPlayActivity", "CallChat_doubleCall_1");
			PlayUtil.startVoiceCall(lastClickIndex, true);
			MyLog.e("JVPlayActivity", "CallChat_doubleCall_2");
			PlayUtil.setTalkSource(lastClickIndex, true);
			MyLog.e("JVPlayActivity", "CallChat_doubleCall_3");
		}
		MyLog.e("JVPlayActivity", "CallChat_doubleCall_X");
	}

	
	/**
	 * 对讲停止或开启之后，显示重置
	 */
	public void resetSingleCallShow() {
		handler.removeCallbacks(mUpdateMicStatusTimer);
		leftSingleSoundTrack.setImageResource(leftSoundTrackImgArray[0]);
		rightSingleSoundTrack.setImageResource(rightSoundTrackImgArray[0]);
		callMoveBtn.setVisibility(View.GONE);

        if (playFlag == AP_MODE) {
            showFuncLayout(false, AP_PAGE);
		} else {
			showFuncLayout(true, 0);
		}
	}

	/**
	 * 双向对讲停止或开启之后，显示重置
	 */
	public void resetDoubleCallShow() {
		handler.removeCallbacks(mUpdateMicStatusTimer);
		leftDoubleSoundTrack.setImageResource(leftSoundTrackImgArray[0]);
		rightDoubleSoundTrack.setImageResource(rightSoundTrackImgArray[0]);
		doubleCallBtn.setBackgroundResource(R.drawable.selector_call_ver);
		callMoveBtn.setVisibility(View.GONE);

        if (playFlag == AP_MODE) {
            showFuncLayout(false, AP_PAGE);
		} else {
			showFuncLayout(true, 0);
		}
	}

	/**
	 * For types 1 and 5 the stream is switched by reconnecting: isStandardStream becomes true for
	 * stream 2 or more, both lists select it, and ReConnectTask reconnects the selected channel.
	 * Type 4 sends the stream number with the mobile-quality mark and waits for the next stream
	 * report. Other types are told device info is still loading.
	 */
	public void changeStream(int streamIndex, boolean needSound) {
		boolean isHD = channelList.get(lastClickIndex).isMobileQuality();

		if (channelList.get(lastClickIndex).getParent().getDeviceType() == 1||channelList.get(lastClickIndex).getParent().getDeviceType() == 5) {
            isStandardStream = (streamIndex >= 2);
			streamAdapter.setSelectedIndex(streamIndex - 1);
			changeStreamAdapter.setSelectedIndex(streamIndex - 1);
			ToastUtil.show(this, R.string.waiting);
			new ReConnectTask().execute();
		} else if (channelList.get(lastClickIndex).getParent().getDeviceType() == 4) {
			changingStream = true;
			changeStreamTextColor(true, streamIndex, false);
			PlayUtil.changeStream(lastClickIndex, streamIndex, isHD);

		} else {
			ToastUtil.show(this, R.string.getting_device_info);
		}
	}

	
	/**
	 * 设置码流变化
	 */
	public void changeStreamTextColor(boolean isStarChange, int streamIndex,
			boolean isDVR) {
		playHorRL.setVisibility(View.GONE);
		playVerRL.setVisibility(View.GONE);
		String[] streamArray = null;
		String streamTV = null;
		String base = null;

		if (isDVR) {
			if (streamIndex != 1 && streamIndex != 2) {
				MyLog.d("JVPlayActivity", "error mobileQuality = " + streamIndex);
				return;
			}
			streamArray = getResources().getStringArray(
					R.array.array_stream_dvr);

			streamTV = streamArray[streamIndex - 1];
		} else {
			if (streamIndex != 1 && streamIndex != 2 && streamIndex != 3) {
				MyLog.d("JVPlayActivity", "error mobileQuality = " + streamIndex);
				return;
			}
			streamArray = getResources().getStringArray(R.array.array_stream);
			streamTV = streamArray[streamIndex - 1];
		}
		if (isStarChange) {
			base = getResources().getString(R.string.changestream_start1)
					+ streamTV
					+ getResources().getString(R.string.changestream_start2);
		} else {
			base = getResources().getString(R.string.changestream_end1)
					+ streamTV
					+ getResources().getString(R.string.changestream_end2);
		}

		// The span covers the first occurrence of the stream name in the text.
		int startIndex = base.indexOf(streamTV);
		int endIndex = startIndex + streamTV.length();
		SpannableStringBuilder style = new SpannableStringBuilder(base);
		style.setSpan(
				new ForegroundColorSpan(getResources().getColor(R.color.main1)),
				startIndex, endIndex,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		streamChangingTV.setText(style);
		streamChangingTV.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLongClick(Channel ch) {
	}

	/**
	 * Opens remote playback for the selected channel when it is connected. Master control version
	 * 1 picks the timeline screen with time stamps, any other value the plain one. Functions stop
	 * first, and request code 1002 makes onActivityResult leave this screen on RESULT_OK.
	 */
	public void remotePlay() {
		if (isLanFunction && playFlag != AP_MODE) {// 局域网搜索进入的单独播放回看模块
			ToastUtil.show(JVPlayActivity.this,
					R.string.lan_device_not_support_this_func);
			return;
		}
		int supportTimeStamp = Jni.getMasterControlVersion(lastClickIndex);
		if (PlaySettings.getInstance().isDebugMode()) {
			ToastUtil.show(JVPlayActivity.this, "是否带时间戳的接口返回：supportTimeStamp="
					+ supportTimeStamp);
		}

		Channel ch = channelList.get(lastClickIndex);
		if (null != ch && ch.isConnected()) {
			stopAllFunc();
			Intent intent = new Intent();
			if (1 == supportTimeStamp) {
				intent.setClass(JVPlayActivity.this,
						JVRemoteLinePlayActivity.class);
				intent.putExtra("hasTimeStamp", true);
			} else {
				intent.setClass(JVPlayActivity.this,
						JVRemotePlayActivity.class);
				intent.putExtra("hasTimeStamp", false);
			}

			intent.putExtra("isSupportVIFrame", ch.isSupportVIFrame());
			intent.putExtra("indexOfChannel", ch.getIndex());
			intent.putExtra("channelOfChannel", ch.getChannel());
			intent.putExtra("DeviceType", ch.getParent().getDeviceType());
			intent.putExtra("isJFH", ch.getParent().isJFH());
			
			MyLog.e("JVPlayActivity","ceshi_remotePlay,index="+ ch.getIndex()+ ",channel="+ ch.getChannel());
			
			startActivityForResult(intent, 1002);
		}

	}

	/**
	 * Ends an open call according to its voice type; nothing happens when no call is open.
	 */
	private void closeCall() {
		// 如果通话正开启，就要通话关闭
		if (channelList.get(lastClickIndex).isVoiceCalling()) {
			MyLog.e("JVPlayActivity","changeOrientation-is calling-stopCall");

			if (channelList.get(lastClickIndex).isSingleVoice()) {
				PlayUtil.stopVoiceCall(lastClickIndex);
				PlayUtil.stopAudioMonitor(lastClickIndex);
				resetSingleCallShow();
			} else {
				PlayUtil.setTalkSource(lastClickIndex, false);
				PlayUtil.stopVoiceCall(lastClickIndex);
				resetDoubleCallShow();
			}

		}
	}

	// 关闭声音
	private void closeSound() {
		// 如果声音播放，就关闭
		if (isPlayingAudio) {
			PlayUtil.stopAudioMonitor(lastClickIndex);

			isPlayingAudio = false;
			soundHImg.setImageResource(R.drawable.ic_sound_off_hor);
			playFuncAdapter.setSoundOpen(false);
			playFuncAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * record with true toggles a running recording off; the icons are reset even when nothing was
	 * recording.
	 */
	private void closeRecord() {
		// 如果录像正在录像，就关闭
		if (recording) {
			record(lastClickIndex, channelList.get(lastClickIndex).getChannel(), true, channelList.get(lastClickIndex).isSupportVIFrame());
		}

		recordHImg.setImageResource(R.drawable.ic_record_hor);
		playFuncAdapter.setRecordOpen(false);
		playFuncAdapter.notifyDataSetChanged();
	}

	/**
	 * Order: recording, then sound, then talk, and then the function area returns to the grid or,
	 * in AP mode, to the check-video panel.
	 */
	public void stopAllFunc(){
		/**
		 * 停止所有实时播放的功能
		 * */
		// 如果录像正在录像，就关闭
		closeRecord();
		MyLog.e("8888888888", "stopAllFunc--closeRecord-X,recording="+recording);

		// 如果声音播放，就关闭
		closeSound();

		// 如果通话正开启，就要通话关闭
		closeCall();
		if (playFlag == AP_MODE) {
			showFuncLayout(false, AP_PAGE);
		} else {
			showFuncLayout(true, 0);
		}
	}

	/**
	 * Opens device settings with the stream report. A type-4 device or a home-use channel counts
	 * as IPC and needs stream data, otherwise settings are refused. Functions stop only after the
	 * activity is started.
	 */
	private void runDevSet() {
		if (isLanFunction && playFlag != AP_MODE) {// 局域网
			ToastUtil.show(JVPlayActivity.this,
					R.string.lan_device_not_support_this_func);
			return;
		}
		boolean isIPC = false;

		if (allowFunction()) {
			if ((4 == channelList.get(lastClickIndex).getParent()
					.getDeviceType()) || checkHomeUse()) {
				isIPC = true;
			}

			String streamData = null;

			streamData = channelList.get(lastClickIndex).getStreamData();
			MyLog.e("JVPlayActivity", "onItemClick: streamData = " + streamData);
			if ((null == streamData || "".equals(streamData)) && isIPC) {

				ToastUtil.show(this,
						getString(R.string.devset_main_refused));
				return;
			}
			// This deviceIndex is the shared-list index found by device number, not the field of
			// the same name.
			int deviceIndex = Integer.valueOf(AppBridgeUtil
					.getIndexByGuid(channelList.get(lastClickIndex).getParent()
							.getFullNo()));
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.setClass(this, JVDevSettingsMainActivity.class);
			intent.putExtra("connectIndex",
					channelList.get(lastClickIndex).getIndex());
			intent.putExtra("deviceIndex", deviceIndex);
			intent.putExtra("streamData", streamData);

			intent.putExtra("devFullNo", channelList.get(lastClickIndex)
					.getParent().getFullNo());
			intent.putExtra("type", channelList.get(lastClickIndex).getParent()
					.getType());
			intent.putExtra("product",
					channelList.get(lastClickIndex).getParent().getProduct());
			intent.putExtra("softVersion",
					channelList.get(lastClickIndex).getParent().getSoftVer());
			intent.putExtra("cloudVersion",
					channelList.get(lastClickIndex).getParent().getCloudVer());
			intent.putExtra("isHomeUse", checkHomeUse());
			intent.putExtra("isMixed", checkMixed());
			intent.putExtra("playFlag", playFlag);
			intent.putExtra("isVisitor", isVisitor);
			intent.putExtra("isIPC", isIPC);
			intent.putExtra("isSupportPerson", isSupportPerson);
			intent.putExtra("isSupportPersonMV", isSupportPersonMOVE);
			intent.putExtra("isSupportVoiceCustom", isSupportVoiceCustom);
			MyLog.e("JVPlayActivity",
							"type = "
									+ channelList.get(lastClickIndex)
											.getParent().getType()
									+ " product = "
									+ channelList.get(lastClickIndex)
											.getParent().getProduct());

			startActivityForResult(intent, 1002);
			stopAllFunc();
		}

	}

	
	/** 调用ap配网界面 */
	private void runAPSet() {
		if (allowFunction()) {
			Intent intent = new Intent(
					"com.dratelor.adddevice.JVQuickSettingActivity2 ");

			startActivity(intent);

			stopAllFunc();
		}
	}

	/**
	 * Preference flags from setup screens are checked first, for any request code: an AP setup
	 * finish runs backMethod and finishes, a STA setup finish just finishes. RESULT_OK for 1002
	 * marks the selected channel idle and leaves through backMethod.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (MySharedPreference.getBoolean("isApSetFinish", false)) {
			MySharedPreference.putBoolean("isApSetFinish", false);
			backMethod();
			finish();
			return;
		} else if (MySharedPreference.getBoolean("isStaSetFinish", false)) {
			finish();
			return;
		}

		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case 1002:
				// 退出时，发送断开连接处理
				channelList.get(lastClickIndex).setConnected(false);
				channelList.get(lastClickIndex).setConnecting(false);
				channelList.get(lastClickIndex).setIFRAMEOK(false);
				channelList.get(lastClickIndex).setOFrameOK(false);

				backMethod();

				int errorCode = data.getIntExtra("errorCode", 0);

				MyLog.e("JVPlayActivity", "errorCode = " + errorCode);
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Offers to edit the account of device deviceIndex, reading its user and password from
	 * deviceList when confirmed.
	 */
	private void showAccountTipDialog(final int deviceIndex) {
		mAccountTipDialog = new CustomDialog.Builder(JVPlayActivity.this)
				.setMessage(getString(R.string.user_or_pwd_wrong))
				.setPositiveButton(getString(R.string.sure),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								String user = deviceList.get(deviceIndex)
										.getUser();
								String pwd = deviceList.get(deviceIndex)
										.getPwd();
								showAccountModifyDialog(JVPlayActivity.this, deviceIndex,
										user, pwd);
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
						}).create();
		mAccountTipDialog.show();
	}

	/**
	 * Also closes the account-modify dialog of the base class.
	 */
	private void closeAccountDialog() {
		if (null != mAccountTipDialog) {
			if (mAccountTipDialog.isShowing()) {
				mAccountTipDialog.dismiss();
			}

			mAccountTipDialog = null;
		}

		closeAccountModifyDialog();
	}

	/**
	 * A HomeIPCFlag of 0 or more decides, 1 meaning home use. Otherwise MobileCH 2 means home use,
	 * and -1 for both gives false.
	 */
	private boolean checkHomeUse() {
		boolean isHomeUse = false;
		int homeIPCFlag = channelList.get(lastClickIndex).getHomeIPCFlag();

		if (homeIPCFlag >= 0) {
			isHomeUse = (homeIPCFlag == 1);
		} else {
			int mobileCH = channelList.get(lastClickIndex).getMobileCH();

			if (mobileCH < 0) {
				isHomeUse = false;
			} else {
				isHomeUse = (mobileCH == 2);
			}
		}

		return isHomeUse;
	}

	private boolean checkMixed() {
		boolean isMixed = false;
		isMixed = channelList.get(lastClickIndex).isMobileQuality();

		return isMixed;
	}

	// 上报播放功能的点击统计，6不上报
	private void toStatistics(int index) {
		// Positions match playFuncImgIdArray; a position beyond 7 reports the default event name.
		String event = "播放功能";
		switch (index) {
		case 0:
			event = "播放功能_声音";
			break;
		case 1:
			event = "播放功能_抓拍";
			break;
		case 2:
			event = "播放功能_录像";
			break;
		case 3:
			event = "播放功能_码流";
			break;
		case 4:
			event = "播放功能_对讲";
			break;
		case 5:
			event = "播放功能_云台";
			break;
		case 6:
			return;
		case 7:
			event = "播放功能_设置";
			break;
		}
		Properties prop = new Properties();
		prop.put("classify", event);
		MTAManager.trackCustomKVEvent(
				PlayApplicationLogic.getInstance().getApplication(),
				"function", prop);
	}

	/**
	 * Reports an event name given directly, such as the landscape and light clicks.
	 */
	private void toStatistics(String event) {
		Properties prop = new Properties();
		prop.put("classify", event);
		MTAManager.trackCustomKVEvent(
				PlayApplicationLogic.getInstance().getApplication(),
				"function", prop);
	}

	/**
	 * Maps a window to its device's index in the shared list by device number.
	 */
	@Override
	protected int deviceIndexOf(int window) {
		return AppBridgeUtil.getIndexByGuid(channelList.get(window).getParent().getFullNo());
	}

	@Override
	protected void saveSettings() {
	}

	/**
	 * Smallest window count that fits count channels: 1 stays 1, 3 gives 4, 7 gives 9, 12 gives
	 * 16, and 0 or less gives 1.
	 */
	private int getScreenCountByChannelCount(int count) {
		int screenCount = 1;
		if (count > 1 && count <= 4) {
			screenCount = 4;
		} else if (count > 4 && count <= 9) {
			screenCount = 9;
		} else if (count > 9) {
			screenCount = 16;
		}
		return screenCount;
	}

	/**
	 * 1 and 4 give 0, 9 gives 1, 16 gives 2 and any other count 0; changeLinkState adds 1 to reach
	 * its entry in textSizeConnectingArray.
	 */
	public int getIndexByScreen(int screenCount) {
		int selection = 0;
		switch (screenCount) {
		case 1:
			selection = 0;
			break;
		case 4:
			selection = 0;
			break;
		case 9:
			selection = 1;
			break;
		case 16:
			selection = 2;
			break;
		}
		return selection;
	}

    /**
     * Resumes window index of the current page off the UI thread. The page list is read when the
     * thread runs, so after a page change it resumes the new page's window at that position.
     */
    private class ConnectThread extends Thread {
        int index = 0;

        private ConnectThread(int index) {
            this.index = index;
        }

        @Override
        public void run() {
            MyLog.e("JVPlayActivity", "AboutPlay_ConnectThread_startConnect_index=" + index);

            resumeChannel(currentPageChannelList.get(index));

            super.run();
        }
    }

	/**
	 * Disconnects every busy channel 100 ms apart, then polls isAllDisconnected every 200 ms for
	 * at most 50 rounds, about 10 s, and finishes on the UI thread whether or not all are down. In
	 * AP mode result code 70 carries AP_Back from backFunc.
	 */
	public class DisConnectAllThread extends Thread {
		@Override
		public void run() {
			try {
				MyLog.e("JVPlayActivity","AboutPlay_DisConnectAllThread-E");
				int count = 0;
				try {
					int channelSize = channelList.size();
					for (int i = 0; i < channelSize; i++) {
						if (null == channelList.get(i)) {
							continue;
						}

						if (channelList.get(i).isConnected()
								|| channelList.get(i).isConnecting()) {
							MyLog.e("JVPlayActivity","AboutPlay-disconnectAll-E,index="+ i + ";isConnected="+ channelList.get(i).isConnected()
									+ ";isConnecting="+ channelList.get(i).isConnecting());

							Thread.sleep(100);
							channelList.get(i).setHasShownNotJovisonDev(false);
							PlayUtil.disConnectWindow(i);
									
							MyLog.e("JVPlayActivity","AboutPlay-disconnectAll-X,index="+ i);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				while (!isAllDisconnected()) {
					count++;
					if (count > 50) {// 50次表示10S
						break;
					}
					Thread.sleep(200);
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (AP_MODE == playFlag) {// 若是AP模式，判断点击的是否是返回
							Intent data = new Intent();
							if (backFunc) {
								data.putExtra("AP_Back", true);
							} else {
								data.putExtra("AP_Back", false);
							}
							setResult(70, data);

							dismissDialog();
							JVPlayActivity.this.finish();
						} else {
							dismissDialog();
							JVPlayActivity.this.finish();
						}
					}

				});

				MyLog.e("JVPlayActivity", "AboutPlay_DisConnectAllThread-X");

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Press starts and release stops the same PTZ command for the selected window, showing the
	 * direction ring meanwhile; speed is sent only for type 4. Commands: up 1, down 2, left 3,
	 * right 4, bjd 8, bjx 9, bbd 10, bbx 11. Returning false lets the click listeners see the
	 * touch too.
	 */
	private class PTZLongClickListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			int action = event.getAction();

			Channel ch = channelList.get(lastClickIndex);
			if (null != ch && ch.isConnected()) {
				int cmd = 0;
				int ptzSpeed = 0;
				int direction = 0;// 1:左 2:上 3:右 4:下 8:其他
				int dt = ch.getParent().getDeviceType();
				if (4 == dt) {
					ptzSpeed = ch.getParent().getPtzSpeed();
				}

				int iconResId = 0;
				boolean isNormalPTZ = true;// 按下、抬起时是否发送长按指令，自动巡航除外
				int id = view.getId();
				if (id == R.id.up_img || id == R.id.ptz_himg_up) {
					direction = 2;
					cmd = 1;
				} else if (id == R.id.down_img || id == R.id.ptz_himg_down) {
					direction = 4;
					cmd = 2;
				} else if (id == R.id.left_img || id == R.id.ptz_himg_left) {
					direction = 1;
					cmd = 3;
				} else if (id == R.id.right_img || id == R.id.ptz_himg_right) {
					direction = 3;
					cmd = 4;
				} else if (id == R.id.bjd_img) {
					direction = 8;
					cmd = 8;
					iconResId = R.drawable.ic_ptz_show_bjd;
				} else if (id == R.id.bjx_img) {
					direction = 8;
					cmd = 9;
					iconResId = R.drawable.ic_ptz_show_bjx;
				} else if (id == R.id.bbd_img) {
					direction = 8;
					cmd = 10;
					iconResId = R.drawable.ic_ptz_show_bbd;
				} else if (id == R.id.bbx_img) {
					direction = 8;
					cmd = 11;
					iconResId = R.drawable.ic_ptz_show_bbx;
				} else if (id == R.id.auto_img) {
					// auto_img toggles cruise on press only: when on, cmd 25 is sent as a long
					// push; when off, cmd 5 is sent as auto and as a long push. No stop is sent on
					// release.
					direction = 8;
					iconResId = R.drawable.ic_ptz_show_auto;
					isNormalPTZ = false;
					if (action == MotionEvent.ACTION_DOWN) {
						if (ch.isAuto()) {
							cmd = 25;
							ch.setAuto(false);
							PlayUtil.sendCtrlCMDLongPush(
									lastClickIndex, cmd,
									true, ptzSpeed);
						} else {
							cmd = 5;
							ch.setAuto(true);
							PlayUtil.sendCtrlCMDAuto(lastClickIndex,
									cmd, false, ptzSpeed);
							PlayUtil.sendCtrlCMDLongPush(
									lastClickIndex, cmd,
									true, ptzSpeed);
						}
					}
				}

				try {
					if (MotionEvent.ACTION_DOWN == action) {
						if (direction == 8) {
							showPTZDirection(lastClickIndex,
									8, true, iconResId);
						} else if (direction != 0) {
							showPTZDirection(lastClickIndex,
									direction, true, -1);
						}

						if (isNormalPTZ) {
							// Long Push
							MyLog.e("PTZ_YT", "cmd1=" + cmd);
							PlayUtil.sendCtrlCMDLongPush(
									lastClickIndex, cmd, true,
									ptzSpeed);
						}

					} else if (MotionEvent.ACTION_UP == action) {
						if (direction == 8) {
							showPTZDirection(lastClickIndex,
									8, false, iconResId);
						} else if (direction != 0) {
							showPTZDirection(lastClickIndex,
									direction, false, -1);
						}

						if (isNormalPTZ) {
							PlayUtil.sendCtrlCMDLongPush(
									lastClickIndex, cmd,
									false, ptzSpeed);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return false;
		}

	}

	/**
	 * Pager adapter over the page views from manager.genPageList.
	 */
	private class MyPagerAdapter extends PagerAdapter {
		private ArrayList<View> list; // 页面

		/**
		 * A null list is ignored and the old pages stay.
		 */
		public void update(ArrayList<View> list) {
			if (null != list) {
				this.list = list;
			}
		}

		@Override
		public int getCount() {

			if (null != list) {
				return list.size();
			}

			return 0;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// In single-window view position is the channel index, so the channel leaving the
			// pager is paused unless it is the selected one.
			if (null != list && list.size() > position) {
				container.removeView(list.get(position));
				//切换界面过程中 暂停掉pagerview去掉的channel
				if(1 == CURRENT_SCREEN_COUNT){
					Channel ch = manager.getChannel(position);
					if (ch.isConnected() && 
							lastClickIndex != ch.getIndex()) {
						pauseChannel(ch);
					}
				}

			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object ret = null;
			if (null != list && list.size() > position) {
				if (null == list.get(position)) {
					manager.getPageView(position);
				}

				container.addView(list.get(position));

				ret = list.get(position);

			}
			return ret;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == object;
		}
	}

	/**
	 * Reconnects the selected channel: disconnect, wait 100 ms, connect again, all under conLock
	 * so two reconnects never interleave.
	 */
	// 回连监控
	class ReConnectTask extends AsyncTask<String, Integer, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			MyLog.d("JVPlayActivity", "-TEST-ReConnectTask Run");
			// The channel is read inside the lock when the task runs, so the selection at that
			// moment decides which channel is reconnected. isStandardStream is reset to true once
			// the connect has been started.
			synchronized (conLock) {
				Channel mChannel = channelList.get(lastClickIndex);
				Jni.disConnect(mChannel.getIndex());

				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				MyLog.d("JVPlayActivity","-TEST-ReConnectTask:"+mChannel.getChannel());
				connect(mChannel.getParent(), mChannel, true, false, false);
				isStandardStream = true;
			}
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Integer result) {

		}
	}
}
