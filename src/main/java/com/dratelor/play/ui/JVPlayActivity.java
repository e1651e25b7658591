package com.dratelor.play.ui;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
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
import com.dratelor.base.view.CustomDialog;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.play.bean.Channel;
import com.dratelor.play.bean.Device;
import com.dratelor.play.view.GridViewWithHeaderAndFooter;
import com.dratelor.play.view.MyPagerAdp;
import com.dratelor.play.view.PlayFuncAdapterCheckVideo;
import java.util.ArrayList;
import java.util.List;

/**
 * Play screen built on PlayActivity that also receives UI callbacks from PlayWindowManager through
 * OnUiListener.
 */
public class JVPlayActivity extends PlayActivity implements
		PlayWindowManager.OnUiListener {

	private static final String TAG = "JVPlayActivity";

	private ImageView upImg, downImg, leftImg, rightImg, lightVImg,
			soundHImg, notFullScreenHImg, recordHImg, captureHImg,
			lightHImg, ptzHImg, rightHImg, leftHImg,
			remotePlayHImg, changeStreamHImg;
	private ImageView leftSingleSoundTrack; // 单向对讲发送音量条
	private ImageView rightSingleSoundTrack; // 单向对讲接收音量条
	private ImageView leftDoubleSoundTrack; // 双向对讲发送音量条
	private ImageView rightDoubleSoundTrack; // 双向对讲接收音量条
	private LinearLayout ptzLL, streamChangeLL,checkVideoLL;
	private Button callMoveBtn,btn_next_for_checkview;
	private SeekBar ptzSeekBar;
	private TextView ptzSpeedTV, ptzSpeedStrTV, streamChangingTV,
			linkStateTV, devNumTV, peopleCntTV, shortLinkStateTV,
			singleCallVerTV, doubleCallVerTV;

	private CustomDialog mAccountTipDialog;

	private PlayWindowManager manager;

	private GridView multiScreenGridView;

	private ImageView bbdImg, bbxImg, bjdImg, bjxImg, ptz_himg_up,
			ptz_himg_down, ptz_himg_right, ptz_himg_left,
			autoImg, fullScreenIV, closePtzImg, closeSingleCallImg,
			closeDoubleCallImg, closeChangeStreamImg, callHImg;
	boolean helperEnabled = false;

	private Button singleCallBtn, doubleCallBtn;

	/**
	 * Static like CURRENT_SCREEN_COUNT, so both start at -1 once per process, not once per
	 * activity, and every instance sees the same values.
	 */
	private static int WIDTH = -1, HEIGHT = -1;

	private static final int DELAY_CHECK_SURFACE = 500;
	private static final int RESUME_VIDEO_MIN_PEROID = 100;

	/**
	 * Seven images, indices 0 to 6. Any level used to pick one must stay within that range, and
	 * the right and horizontal arrays must keep the same length.
	 */
	private int[] leftSoundTrackImgArray = {
			R.drawable.img_soundtrack_left_0,
			R.drawable.img_soundtrack_left_1,
			R.drawable.img_soundtrack_left_2,
			R.drawable.img_soundtrack_left_3,
			R.drawable.img_soundtrack_left_4,
			R.drawable.img_soundtrack_left_5,
			R.drawable.img_soundtrack_left_6 };
	private int[] rightSoundTrackImgArray = {
			R.drawable.img_soundtrack_right_0,
			R.drawable.img_soundtrack_right_1,
			R.drawable.img_soundtrack_right_2,
			R.drawable.img_soundtrack_right_3,
			R.drawable.img_soundtrack_right_4,
			R.drawable.img_soundtrack_right_5,
			R.drawable.img_soundtrack_right_6 };

	private int[] horSoundTrackImgArray = {
			R.drawable.img_soundtrack_hor_0,
			R.drawable.img_soundtrack_hor_1,
			R.drawable.img_soundtrack_hor_2,
			R.drawable.img_soundtrack_hor_3,
			R.drawable.img_soundtrack_hor_4,
			R.drawable.img_soundtrack_hor_5,
			R.drawable.img_soundtrack_hor_6 };

	private GridView playFuncGridView;

	private int[] playFuncImgIdArray = {R.drawable.ic_sound_close, R.drawable.ic_capture, R.drawable.ic_record,
			R.drawable.ic_stream, R.drawable.ic_call, R.drawable.ic_yt,
			R.drawable.ic_remote_play, R.drawable.ic_dev_set };



	//快速播放界面
	private GridViewWithHeaderAndFooter playFuncGridViewCheckVideo;

	private int[] playFuncImgIdArrayCheckVideo = { R.drawable.selector_grid_call_bg, R.drawable.selector_grid_yt_bg,
			R.drawable.selector_grid_remote_play_bg, R.drawable.selector_grid_set_bg };


	private int[] multiScreenImgIdArray = { R.drawable.selector_screen4,
			R.drawable.selector_screen9, R.drawable.selector_screen16 };

	/**
	 * Each count is a square: 1×1, 2×2, 3×3 and 4×4.
	 */
	public static final int SCREEN_COUNT_1 = 1;
	public static final int SCREEN_COUNT_4 = 4;
	public static final int SCREEN_COUNT_9 = 9;
	public static final int SCREEN_COUNT_16 = 16;

	public static final int AP_MODE = 3;
	//ap配置
	public static final int AP_PAGE = 4;

	/**
	 * Static, so the chosen screen count is shared by every instance of this activity and outlives
	 * any single activity while the process lives.
	 */
	private static int CURRENT_SCREEN_COUNT = SCREEN_COUNT_1;

	private RelativeLayout playBackGroud;

	/**
	 * Public, static and mutable, so any class may change it, and every instance shares the value.
	 */
	public static boolean isStandardStream = true;

	private TopBarLayout mTopBarView;

	public int[] testSizeConnectingArray = { 14, 10, 8, 6 };

	protected ListView lightLV, streamLV;

	/**
	 * Not final, so these colors can be reassigned at runtime, and the change applies to every
	 * instance.
	 */
	private static int COLOR_DEFAULT = Color.WHITE;
	private static int COLOR_SELECTED = Color.BLUE;
	private static int COLOR_BLACK = Color.BLACK;

	private boolean isConnectAll;
	private int deviceIndex, channelIndex;

	private ArrayList<Channel> channelList;
	private ArrayList<Device> deviceList;
	private ArrayList<Channel> currentPageChannelList;
	private RelativeLayout overlapRL;

	protected RelativeLayout horPlayHelp;
	private ViewPager horViewPager;
	private MyViewPager playViewPager;
	private MyPagerAdp horadp;
	// 横屏帮助界面数据List
	private List<View> horpics;

	private RelativeLayout playHorRL;
	private RelativeLayout playVerRL;
	private View footerview;// 横屏帮助界面底部关闭按钮

	private boolean isLanFunction, isVisitor;

	boolean isIpConn;

	boolean finishing;

	private int lastClickIndex;

	private int currentPageIndex;

	/**
	 * The default of 120 lies inside 0 to ptzProBarMax (255), about 47% of that range.
	 */
	private static final int ipcDefaultSpeed = 120;// IPC默认速度
	private static final int ptzProBarMax = 255;

	private TextView titleH;

	protected StreamAdapter streamAdapter;
	private ChangeStreamAdapter changeStreamAdapter;

	private GridView changeStreamGV;

	private boolean longClicking;

	protected StreamAdapter lightAdapter;

	private PopupWindow streamPopupWindow, lightPopupWindow;

	private MyPagerAdapter myPagerAdapter;

	/**
	 * These finals have no initializer, so every constructor must assign each of them exactly once
	 * or the class will not compile.
	 */
	private final int ptzIndex, singleCallIndex, doubleCallIndex,
			streamChangeIndex;
	private boolean changingStream; // 指示当前是否正在切换码流

	private int currentYTSpeed;// 当前的YT速度

	private ArrayList<View> overLayArrayList;

	// 防连续点击
	private long lastClickTime;

	protected boolean moving;
	protected long downTime;

	private int flag;

	private boolean isSupportLight;

    private boolean isSupportInit;     //摄像机初始化

    private boolean isSupportPerson;     //人形追踪

    private boolean isSupportPersonMOVE;     //人形是否在移动

    private boolean isSupportVoiceCustom;     //语音定制

	private boolean backFunc;

	/**
	 * 报警开关
	 */
	private int bAlarmSwitch;
	/**
	 * 全屏、半屏
	 */
	private boolean isFullScreen;
	/**
	 * 是否为1G6 NVR
	 */
	private volatile boolean is1G6NVR;

	private static final int WHAT_1G6_PAGE_CHANGE = 3;

	private static final int DELAY_DOUBLE_CHECKER = 500;
	private static final int DISCONNECTION_MIN_PEROID = 100;
	private static final int CONNECTION_MIN_PEROID = 300;



	/**
	 * The codes 1, 32 and WHAT_1G6_PAGE_CHANGE (3) all differ. A new code needs a value none of
	 * them uses.
	 */
	private static final int WHAT_DUMMY = 0x01;
	private static final int WHAT_CHECK_SURFACE = 0x20;

	private LinearLayout doubleCallLL, singCallLL;

	ViewPager.OnPageChangeListener playOnPageChangeListener;

	ViewPager.OnPageChangeListener helpOnPageChangeListener;

	public static int playFlag = -1;

	protected Runnable mUpdateMicStatusTimer;

	private ArrayList<ConnectObject> connectObjectArrayList;

	SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener;
	View.OnLongClickListener callOnLongClickListener;
	View.OnTouchListener callOnTouchListener;
	View.OnTouchListener moveOnTouchListener;
	View.OnClickListener imageOnClickListener;
	AdapterView.OnItemClickListener mOnItemClickListener;
	AdapterView.OnItemClickListener mOnItemClickListenerCheckVideo;

	/**
	 * Starts as null. It must be assigned before anything synchronizes on it.
	 */
	Object conLock;

	private PlayFuncAdapterCheckVideo playFuncAdapterCheckVideo;
	private PlayFuncAdapter playFuncAdapter;

	private MutiScreenAdapter mutiScreenAdapter;

    private String[] playFuncNameArray;

	private String[] multiScreenNameArray;

	private String[] playFuncNameArrayCheckVideo;
}
