package com.dratelor.play.ui;
import android.content.res.Configuration;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.draneto.CloudSee.play.R;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.play.bean.Channel;
import com.dratelor.play.bean.Device;
import com.dratelor.play.modularization.AppBridgeUtil;
import com.dratelor.play.tools.PlaySettings;
import com.dratelor.play.view.GridViewWithHeaderAndFooter;
import com.dratelor.play.view.PlayFuncAdapterCheckVideo;
import java.util.ArrayList;

public class JVPlayActivity extends PlayActivity implements PlayWindowManager.OnUiListener {

	/**
	 * Static, so the value outlives this instance. initSettings sets it to 4 after a connect-all
	 * launch and to 1 otherwise; initUi and onPause read it.
	 */
	private static int CURRENT_SCREEN_COUNT = 1;

	/** 界面标记 */
	public static int playFlag = -1;

	private GridView playFuncGridView;

	private PlayFuncAdapter playFuncAdapter;

	private GridView multiScreenGridView;
	private MutiScreenAdapter mutiScreenAdapter;

	// 自定义标题栏
	private TopBarLayout mTopBarView;

	private Button btn_next_for_checkview;

	/** 底部功能菜单 */
	private String[] playFuncNameArray;

	/**
	 * Drawn beside the names from R.array.play_function_array. Keep both in the same order and
	 * length.
	 */
	private int[] playFuncImgIdArray = { R.drawable.ic_sound_close,
			R.drawable.ic_capture, R.drawable.ic_record,
			R.drawable.ic_stream, R.drawable.ic_call, R.drawable.ic_yt,
			R.drawable.ic_remote_play, R.drawable.ic_dev_set };

	/** 检查最新视频 */
	private String[] playFuncNameArrayCheckVideo;
	/**
	 * Pairs with R.array.play_function_check_video_array. Four icons need four names in the same
	 * order.
	 */
	private int[] playFuncImgIdArrayCheckVideo = {
			R.drawable.selector_grid_call_bg, R.drawable.selector_grid_yt_bg,
			R.drawable.selector_grid_remote_play_bg,
			R.drawable.selector_grid_set_bg };
	private PlayFuncAdapterCheckVideo playFuncAdapterCheckVideo;

	private GridViewWithHeaderAndFooter playFuncGridViewCheckVideo;
	private RelativeLayout playHorRL;

	private RelativeLayout playVerRL;

	private RelativeLayout playBackGroud;

	// 联接状态
	private TextView titleH, linkStateTV, shortLinkStateTV, peopleCntTV,
	streamChangingTV;
	private TextView devNumTV;
	private ImageView fullScreenIV;
	private ImageView soundHImg, captureHImg, recordHImg, callHImg,
	remotePlayHImg, ptzHImg, changeStreamHImg, lightHImg,
	notFullScreenHImg, leftHImg, rightHImg, lightVImg;
	private Button callMoveBtn;
	// 切换码流
	private GridView changeStreamGV;
	private ChangeStreamAdapter changeStreamAdapter;
	protected RelativeLayout horPlayHelp;
	private ViewPager horViewPager;

	private ImageView closeChangeStreamImg;
	// 双向对讲相关
	private TextView doubleCallVerTV, singleCallVerTV;

	private ImageView closeDoubleCallImg, leftDoubleSoundTrack,
	rightDoubleSoundTrack;
	private Button doubleCallBtn, singleCallBtn;
	private LinearLayout doubleCallLL, streamChangeLL;
	private ImageView upImg, downImg, leftImg, rightImg, closePtzImg,
	ptz_himg_up, ptz_himg_down, ptz_himg_left, ptz_himg_right;
	private ImageView autoImg, bbdImg, bbxImg, bjdImg, bjxImg,
	closeSingleCallImg, leftSingleSoundTrack, rightSingleSoundTrack;
	private TextView ptzSpeedStrTV, ptzSpeedTV;
	private LinearLayout ptzLL, singCallLL, checkVideoLL;
	private RelativeLayout overlapRL;
	private SeekBar ptzSeekBar;

	private View footerview;

	private ArrayList<View> overLayArrayList;// 功能布局列表

	private ArrayList<Device> deviceList;
	private boolean isConnectAll;// 是否点击了全部连接
	private int currentPageIndex;// 标记用到了传进来的哪一页
	private ArrayList<Channel> currentPageChannelList;
	private int deviceIndex, channelIndex;
	private boolean isLanFunction;
	private boolean isVisitor;
	boolean isIpConn;
	private PlayWindowManager manager;
	/**
	 * Pairs with R.array.play_multiscreen_array for the 4, 9 and 16 window layouts, shown in three
	 * columns.
	 */
	private int[] multiScreenImgIdArray = { R.drawable.selector_screen4,
			R.drawable.selector_screen9, R.drawable.selector_screen16 };
	private String[] multiScreenNameArray;
	/** 底部功能菜单点击位置 */
	private int lastClickIndex;
	private MyPagerAdapter myPagerAdapter;
	private MyViewPager playViewPager;

	// 标识是否回退功能
	private boolean backFunc;

	ViewPager.OnPageChangeListener playOnPageChangeListener;
	ViewPager.OnPageChangeListener helpOnPageChangeListener;
	SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener;
	View.OnLongClickListener callOnLongClickListener;
	View.OnTouchListener callOnTouchListener;
	View.OnTouchListener moveOnTouchListener;
	View.OnClickListener imageOnClickListener;
	AdapterView.OnItemClickListener mOnItemClickListener;
	AdapterView.OnItemClickListener mOnItemClickListenerCheckVideo;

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

			// Defaults to 1 when the extra is missing. Any value other than 3 falls through to the
			// LAN or normal branch.
			playFlag = this.getIntent().getIntExtra("PlayFlag", 1);

			// Three launch modes fill deviceList: playFlag 3 and LAN mode each build one device
			// from intent extras, and the normal path uses the app's device list.
			if (playFlag == 3) {

				Device device;

				deviceIndex = this.getIntent().getIntExtra("DeviceIndex", 0);
				String guid = this.getIntent().getStringExtra("guid");
				String userName = this.getIntent().getStringExtra("userName");
				String pwd = this.getIntent().getStringExtra("pwd");
				// 9101 is used when the caller supplies no port.
				int port = this.getIntent().getIntExtra("port", 9101);

				// guid is passed in both the first and third positions. The last argument is 1
				// here, where the LAN branch passes channelCount.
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
				// Zero, negative or missing counts become 1, so the device always has at least one
				// channel. For example, 0 becomes 1 and 8 stays 8.
				channelCount = channelCount <= 0 ? 1 : channelCount;

				Device device;

				// For an IP connection the id goes first and the third argument is empty.
				// Otherwise "H1" goes first and the id third.
				if (isIpConn) {
					device = new Device(id, port, "", userName, pwd,
							channelCount);
				} else {
					device = new Device("H1", port, id, userName, pwd,
							channelCount);
				}

				// The list holds only this device, so the index is always 0.
				deviceIndex = 0;
				deviceList = new ArrayList<Device>();
				deviceList.add(device);
			} else {// 正常过程初始化
				deviceIndex = this.getIntent().getIntExtra("deviceIndex", 0);
				channelIndex = this.getIntent().getIntExtra("channelIndex", 0);
				deviceList = (ArrayList<Device>) AppBridgeUtil
						.getDeviceList(this);
				// The device list must be non-empty and deviceIndex must lie inside it. Otherwise
				// the activity finishes.
				if (null != deviceList && deviceList.size() != 0
						&& deviceIndex < deviceList.size()) {
					AppBridgeUtil.updateDeviceUseRate(this, deviceIndex);
				} else {
					finish();
				}
			}

			// The shared window manager is fetched before setChannels, and initUi later uses it
			// for the page's channel list.
			manager = PlayWindowManager.getIntance(this);

			setChannels();

			// Connect-all opens in the four-window layout, and every other launch opens a single
			// window.
			if (isConnectAll) {
				CURRENT_SCREEN_COUNT = 4;
			} else {
				CURRENT_SCREEN_COUNT = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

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

		// mOnItemClickListener is shared by this grid, the multi-screen grid and the stream grid.
		playFuncGridView.setOnItemClickListener(mOnItemClickListener);

		fullScreenIV = (ImageView) this.findViewById(R.id.full_img);
		lightVImg = (ImageView) this.findViewById(R.id.light_vimg);

		fullScreenIV.setOnClickListener(this);

		// 多屏显示
		mutiScreenAdapter = new MutiScreenAdapter(this);

		mutiScreenAdapter.setData(multiScreenNameArray, multiScreenImgIdArray);

		multiScreenGridView = (GridView) this
				.findViewById(R.id.multiscreen_gridview);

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
		// Scrolls to an index equal to the name count (4 with four entries). That is the first
		// position after the function items, which brings the footer button into view.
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
		// Add order fixes the positions: PTZ 0, single call 1, double call 2, stream 3, check
		// video 4. Index 4 is also the value passed to showFuncLayout when playFlag is 3.
		overLayArrayList.add(ptzLL);
		overLayArrayList.add(singCallLL);
		overLayArrayList.add(doubleCallLL);
		overLayArrayList.add(streamChangeLL);
		overLayArrayList.add(checkVideoLL);//检查视频

		playBackGroud = (RelativeLayout) findViewById(R.id.play_relativelayout);
		playViewPager = (MyViewPager) findViewById(R.id.play_viewpager);
		playViewPager.setContext(this);
		myPagerAdapter = new MyPagerAdapter();
		playViewPager.setAdapter(null);

		/********************************************* 竖屏初始化 start *********************************************/
		// 竖屏根布局，点击后主要弹出底部功能区
		playVerRL = (RelativeLayout) this.findViewById(R.id.play_ver_layout);
		View rlytHelper = findViewById(R.id.rlyt_helper);
		// The helper layout is forced visible only in debug mode. Otherwise it keeps its layout
		// visibility.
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
		// Hidden at start, and onPause hides it again.
		callMoveBtn.setVisibility(View.GONE);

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
		ptzSeekBar.setMax(255);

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

		// Each view gets its own PTZLongClickListener next to its click listener. Android calls a
		// touch listener first, and if it returns true the click listener on that view never
		// fires.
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

		// A playFlag 3 launch opens directly on the check-video overlay at index 4.
		if (playFlag == 3)
		{
			showFuncLayout(false, 4);
		}

		// Applied only after every view is bound, using the count chosen in initSettings.
		changeWindow(CURRENT_SCREEN_COUNT);
		setDevNumTVInfo(lastClickIndex);

		// currentPageIndex is still 0 here, so this is the first page's channel list.
		currentPageChannelList = manager
				.getValidChannelList(currentPageIndex);

		playViewPager.setLongClickable(true);
		playViewPager.setOnPageChangeListener(playOnPageChangeListener);
	}

	@Override
	public void onBackPressed() {
		// Marks that the exit came from the back key before backMethod runs.
		backFunc = true;
		backMethod();
	}

	@Override
	protected void freeMe() {
		// Closes playback for every window the manager holds.
		manager.destroy(); // 关闭播放
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPause() {

		// Running functions are stopped and transient controls hidden before the channels are
		// paused. super.onPause runs last.
		stopAllFunc();
		callMoveBtn.setVisibility(View.GONE);
		multiScreenGridView.setVisibility(View.GONE);
		manager.pauseAll(); // 暂停所有通道
		closeAccountDialog();

		// A resume message with lastClickIndex and the resuming text is posted only in
		// single-window mode.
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
		// Queued 300 ms ahead and before super.onResume, so it is handled on the main thread only
		// after resume has finished.
		handler.sendEmptyMessageDelayed(4629, 300);
		super.onResume();

		//nvr 设备修改密码返回
		if (MySharedPreference.getBoolean("isNVRSetPwdFinish")) {
			MySharedPreference.putBoolean("isNVRSetPwdFinish", false);
			createDialog(
					R.string.waiting, false);
			// Shows the waiting dialog for 2000 ms, then leaves through backMethod. backFunc is
			// not set on this path, unlike a back-key press.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					backMethod();
					MyLog.d("111111111*********","finish isNVRSetPwdFinish----");
				}
			}, 2000);
		}
	}
}
