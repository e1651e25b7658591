/*
 * Drives the device list screen: it loads devices from the server through JacJni, or from the
 * local DeviceUtil store for visitors, and shows them in a single list (V0) or a two-tab hybrid
 * list (V1/V2) on one ViewPager. doRefreshRecyclerView is the single redraw point;
 * pull-to-refresh, EventBus events, dialogs and add/delete calls all end there. LAN search and the
 * periodic "3-minute" broadcast both start PlayUtil.searchAllLanDev and Jni.octSearchDevice, whose
 * results arrive in onHandler as what 168 and 233. mBroadcastCause decides whether those results
 * become new devices to add or IP addresses for existing devices. Each search kind keeps a pair of
 * finish flags and acts only once both searches have reported their end.
 */
package com.dratelor.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.draneto.CloudSee.customer.R;
import com.dratelor.Jni;
import com.dratelor.acct.UDevAddDevResult;
import com.dratelor.adddevice.JVAddDeviceActivity;
import com.dratelor.banner.BannerHelper;
import com.dratelor.banner.BannerImageLoader;
import com.dratelor.base.BaseFragment;
import com.dratelor.base.bean.MsgEvent;
import com.dratelor.base.refresh.PtrClassicFrameLayout;
import com.dratelor.base.refresh.PtrDefaultHandler;
import com.dratelor.base.refresh.PtrFrameLayout;
import com.dratelor.base.refresh.PtrHandlerExtend;
import com.dratelor.base.utils.BackgroundHandler;
import com.dratelor.base.utils.DateUtils;
import com.dratelor.base.utils.MTAManager;
import com.dratelor.base.utils.MyList;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.base.utils.ScreenUtil;
import com.dratelor.base.utils.SimpleTask;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.base.view.GifView;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.bean.AdBean;
import com.dratelor.bean.Channel;
import com.dratelor.bean.Device;
import com.dratelor.bean.DeviceEvent;
import com.dratelor.bean.DeviceListLayout;
import com.dratelor.bean.DeviceListOrder;
import com.dratelor.bean.ListSettingEvent;
import com.dratelor.commons.AccountUtils;
import com.dratelor.commons.CommonUtil;
import com.dratelor.commons.ConfigUtil;
import com.dratelor.commons.DeviceSettingsUtil;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.NetWorkUtil;
import com.dratelor.commons.OldDataConvertUtil;
import com.dratelor.commons.RegularUtil;
import com.dratelor.modularization.MainApplicationLogic;
import com.dratelor.person.consts.OEMConsts;
import com.dratelor.play.tools.PlayUtil;
import com.dratelor.request.JacJni;
import com.dratelor.request.OkhttpUtil;
import com.dratelor.request.ResponseExtendListener;
import com.dratelor.web.JVWebViewActivity;
import com.spinytech.macore.MaApplication;
import com.spinytech.macore.router.LocalRouter;
import com.spinytech.macore.router.RouterRequest;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 设备列表页面
 */
@SuppressLint("ValidFragment")
public class JVNewMyDeviceFragment extends BaseFragment {
	private final String TAG = "JVNewMyDeviceFragment";

	/**
	 * 弹出菜单(显示方式及排序方式)
	 */
	private PopupWindow mPopupWindow;

	private TextView mBaseInfo;

	/**
	 * Two adapters created lazily, one per mode. doSingleTablayout and doHybridTablayout swap them
	 * onto the same ViewPager on every redraw.
	 */
	private FragmentAdapter mSinglePagerAdapter, mHybridPagerAdapter;
	/**
	 * Child list pages stay null until the matching do*Tablayout call creates them. getDevState,
	 * handleEventBus(MsgEvent) and onHandler pick V0 or V1/V2 from isHybridList, which
	 * doRefreshRecyclerView sets in the same step that creates them.
	 */
	private JVDeviceFragmentV0 mFragmentV0;
	private JVDeviceFragmentV1 mFragmentV1;
	private JVDeviceFragmentV2 mFragmentV2;
	private DeviceListLayoutAdapter mLayoutAdapter;
	private DeviceListOrderAdapter mOrderAdapter;
	/**
	 * Both popup grids use only index 0 of this array for every entry, so the second icon is never
	 * read here.
	 */
	private int[] mLayoutIconResIds = {R.drawable.selector_layout_large_icon,
			R.drawable.selector_layout_small_icon,};
	/**
	 * Makes the visitor auto-refresh in onResume happen only once per fragment instance. The
	 * shared-preference refresh flag can still trigger it later.
	 */
	private boolean isResume = false;
	/**
	 * volatile because the background task in searchLanDev polls this flag from a worker thread
	 * while onResume and onPause write it on the main thread.
	 */
	private volatile boolean isPageShow;

	/**
	 * Passed to JacJni.getDeviceList as the type. refreshDeviceList only skips the 3-minute
	 * broadcast for type 2, so -1 always lets it run.
	 */
	private static int NO_USE_CACHE_TYPE = -1;
	/**
	 * Used as a resId for doRefreshRecyclerView. In single mode it makes V0 show its error page
	 * instead of receiving the list.
	 */
	private static int NO_TIP = -1;

	/**
	 * 3分钟广播原因的缓存
	 */
	private String m3MinuteExecuteCause;
	/**
	 * 广播的原因
	 */
	private String mBroadcastCause;
	/**
	 * 搜索局域网设备的列表
	 */
	private List<Device> mBroadcastDeviceList;
	/**
	 * Keyed by device full number. The LAN dialog's OK button refills it with the ticked devices,
	 * addDevicesByLan sends its values, and event tag 6 looks one device up by number.
	 */
	private Map<String, Device> mBroadcastAddDeviceMap;
	/**
	 * 局域网设备列表
	 */
	private LanSearchListAdapter mLanSearchAdapter;
	/**
	 * Created on first use and reused, so its adapter is refreshed with mBroadcastDeviceList
	 * before each show.
	 */
	private CustomDialog mLanSearchDialog;
	/**
	 * 升级版添加设备
	 */
	private AddDeviceResultListAdapter mDeviceResultAdapter;
	/**
	 * Last list shown in the result dialog. The dialog's close button reads this field, not a
	 * parameter, because that listener is built only once.
	 */
	private List<UDevAddDevResult> mAddDeviceResultList;
	private CustomDialog mAddDeviceResultDialog;
	private CustomDialog mNotFoundDevDialog;

	/**
	 * 局域网扫描过程的标记
	 */
	private boolean isLanSearchFinishV1;
	/**
	 * Pairs of finish flags, one for each search callback (V1 from what 168, V2 from what 233).
	 * Each pair is reset before a search starts, and the follow-up runs when the second of the two
	 * is set.
	 */
	private boolean isLanSearchFinishV2;
	private boolean is3MinuteFinishV1;
	private boolean is3MinuteFinishV2;

	/**
	 * Set in onAttach by casting the host, so this fragment must be attached to a JVMainActivity.
	 */
	private JVMainActivity mActivity;
	private Context mContext;
	/**
	 * Kept across onCreateView calls so that inflation, binding and EventBus registration happen
	 * only once; onDestroyView detaches it from its old parent.
	 */
	private View mRootView;

	@BindView(R.id.google_ad_layout)
	LinearLayout mGoogle_ad_layout;

	@BindView(R.id.ptr_frame)
	PtrClassicFrameLayout mPtrFrame;
	@BindView(R.id.tablayout)
	TabLayout mTabLayout;
	@BindView(R.id.tablayout_devide)
	View mTablayoutDevide;
	@BindView(R.id.viewpager)
	ViewPager mViewPager;
	@BindView(R.id.app_bar)
	AppBarLayout mAppBarLayout;
	@BindView(R.id.public_title)
	TopBarLayout mTopBarView;
	@BindView(R.id.banner_flyt)
	View mBannerFlyt;
	@BindView(R.id.banner)
	Banner mSliderBanner;
	@BindView(R.id.imageView_avi)//GIF动画
			GifView mAdGifView;

	/**
	 * Banner images in display order. getAllAdList rebuilds the list, and the banner click handler
	 * reads it by the clicked position.
	 */
	private List<AdBean.AdListBean> mAdList;
	private AdBean.AdListBean mThirdAd;
	/**
	 * Built once from the language code, e.g. language 1 gives "AD_LIST_1".
	 */
	private String mAdListKey;
	/**
	 * Language code from ConfigUtil. Codes 1 and 3 enable the remote ad request; loadThirdAdViewAd
	 * continues only for 1.
	 */
	private int mLanguage;
	private JacJni mJni;
	/**
	 * 设备列表数据
	 */
	private List<Device> mDeviceList;
	/**
	 * 混合列表模式
	 */
	private boolean isHybridList;
	/**
	 * 是否是下拉刷新
	 */
	private boolean isPullRefreshBegin;

	/**
	 * 加载设备列表是否发生错误
	 */
	private boolean isLoadDeviceError;

	/**
	 * 是否使用服务器设备列表数据
	 */
	private boolean useServerDeviceList;

	/**
	 * 列表显示方式是否发生变化
	 */
	private boolean isLayoutChange;
	/**
	 * 列表排序方式是否发生变化
	 */
	private boolean isOrderChange;
	/**
	 * Tab index reapplied by doRefreshRecyclerView after the hybrid adapter is set. The page
	 * listener and event tag 0 write it.
	 */
	private int mCurrentSelectedTab;
	/**
	 * Maps a device full number to "ip:port" during a 3-minute broadcast. It is applied to
	 * mDeviceList and cleared only after both searches report their end.
	 */
	private HashMap<String, String> mIpMap = new HashMap<>();

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Both references point to the same host; mActivity gives access to JVMainActivity members
		// such as screen width, dialogs and the timer.
		this.mContext = context;
		this.mActivity = (JVMainActivity) context;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Everything inside runs only on the first call; later calls return the retained root view
		// unchanged.
		if (null == mRootView) {
			mRootView = inflater.inflate(R.layout.fragment_new_mydevice, container, false);
			ButterKnife.bind(this, mRootView);
			// Registered here but unregistered in onDetach, so events keep arriving while the view
			// is detached for reuse.
			EventBus.getDefault().register(this);

			mLanguage = ConfigUtil.getLanguage();
			mJni = JacJni.getInstance();
			mAdList = new ArrayList<>();
			mBroadcastDeviceList = new ArrayList<>();
			mBroadcastAddDeviceMap = new HashMap<>();
			mAdListKey = new StringBuilder()
					.append("AD_LIST")
					.append("_")
					.append(String.valueOf(mLanguage)).toString();
			// Left top-bar icon reflects the stored layout style; mTopbarListener toggles both
			// together.
			mTopBarView.setTopBar(DeviceUtil.getLayoutStyle() == DeviceUtil.TYPE_ITEM_LARGE ? R.drawable.selector_nav_large_dev_list_icon :
					R.drawable.selector_nav_small_dev_list_icon, R.drawable.selector_add_icon, R.string.dev_list, mTopbarListener);
			mSliderBanner.setOnBannerListener(mBannerListener);
			mViewPager = (ViewPager) mRootView.findViewById(R.id.viewpager);
			mTabLayout = (TabLayout) mRootView.findViewById(R.id.tablayout);

			// Stops horizontal ViewPager swipes from being taken as a pull-down.
			mPtrFrame.disableWhenHorizontalMove(true);
			doPullRefreshConfig();

			// Ad container keeps a 320:100 ratio of screen width, with integer division; for
			// example, 1080 px wide gives 1080*100/320 = 337 px high.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mActivity.mScreenWidth, mActivity.mScreenWidth * 100 / 320);
			mGoogle_ad_layout.setLayoutParams(params);
			if (OEMConsts.BOOLEAN_GOOGLE) {
				final AdView adView = new AdView(mActivity);
				adView.setAdSize(AdSize.LARGE_BANNER);
				adView.setAdUnitId("YOUR_AD_UNIT_ID");
				adView.setAdListener(adListener);
				mGoogle_ad_layout.addView(adView);
			}

			// Links tabs and pages in both directions, so swiping moves the tab indicator and
			// tapping a tab changes the page.
			mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
			mTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));

			mAppBarLayout = (AppBarLayout) mRootView.findViewById(R.id.app_bar);
			// Lets pull-to-refresh start only while the app bar is fully expanded.
			mAppBarLayout.addOnOffsetChangedListener(onOffsetChangedListener);

			OldDataConvertUtil.start();
			buildPopupWindow();

			if (OEMConsts.BOOLEAN_AD_MAIN) {
				mBannerFlyt.setVisibility(View.GONE);
			} else {
				mBannerFlyt.setVisibility(View.GONE);
			}
			// Visitors only read the local store here; for them onResume later triggers an auto
			// refresh that redraws the list. Signed-in users fetch from the server, and its
			// callbacks redraw.
			if (mActivity.isVisitor()) {
				loadLocalDeviceList();
			} else {
				loadDeviceList(false, NO_USE_CACHE_TYPE);
			}
		}
		return mRootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Read by loadDeviceList's error toast and polled by the LAN search task before searching
		// starts.
		isPageShow = true;

		mActivity.startTimer();
		if (OEMConsts.BOOLEAN_AD_MAIN) {
			mSliderBanner.startAutoPlay();
		}

		// Refreshes once for a visitor's first resume, or whenever another screen has set
		// "refreshJVNewDeviceFragment"; that flag is cleared first so the next resume does not
		// repeat it.
		if ((MySharedPreference.getBoolean("is_visitor") && !isResume)
				|| MySharedPreference.getBoolean("refreshJVNewDeviceFragment")) {
			isResume = true;
			MySharedPreference.putBoolean("refreshJVNewDeviceFragment", false);
			// autoRefresh is posted 100 ms later on the frame's queue rather than run inside
			// onResume.
			mPtrFrame.postDelayed(
					new Runnable() {
						@Override
						public void run() {
							mPtrFrame.autoRefresh();
						}
					}, 100);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cleared here so error toasts stop and any pending LAN search waits until the page is
		// shown again.
		isPageShow = false;
		
		mActivity.stopTimer();
		if (OEMConsts.BOOLEAN_AD_MAIN) {
			mSliderBanner.stopAutoPlay();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Lists are nulled after unregistering, so later callbacks that touch them rely on events
		// no longer arriving.
		EventBus.getDefault().unregister(this);
		mSliderBanner.releaseBanner();
		this.mThirdAd = null;
		this.mAdList = null;
		this.mDeviceList = null;
		this.mBroadcastDeviceList = null;
		this.mBroadcastAddDeviceMap = null;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The retained root view must be removed from its old container, or returning it again
		// from onCreateView would give it two parents.
		if (mRootView != null) {
			// 复用根布局, 先从旧的父布局中移除
			((ViewGroup) mRootView.getParent()).removeView(mRootView);
		}
	}

	/**
	 * 初始化刷新头配置
	 */
	private void doPullRefreshConfig() {
		// isPullRefreshBegin tells loadDeviceList not to show its own progress dialog during a
		// pull. The list is redrawn only in onPtrScrollFinish, after the header has scrolled back.
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandlerExtend() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				isPullRefreshBegin = true;
				// Reset before every pull; loadDeviceList's onSuccess sets it again from the
				// response.
				useServerDeviceList = false;
				if (MySharedPreference.getBoolean("is_visitor", false)) {
					loadLocalDeviceList();
					// Visitor data is local and synchronous, so the header is closed at once;
					// onPtrScrollFinish then redraws.
					if(mPtrFrame != null && mPtrFrame.isRefreshing()){
						mPtrFrame.refreshComplete();
					}
				} else {
					loadDeviceList(false, NO_USE_CACHE_TYPE);
				}
			}

			@Override
			public void onPtrScrollFinish() {
				// Acts only for a pull-started refresh and clears the flag, so a refresh on the
				// non-pull path does not redraw twice.
				if (isPullRefreshBegin) {
					isPullRefreshBegin = false;
					// After a failed load, onError has already redrawn (or shown the error page)
					// if needed, so the list is not redrawn here.
					if(!isLoadDeviceError){
						refreshDeviceList(NO_USE_CACHE_TYPE);
					}
				}
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
	}

	/**
	 * 混合列表配置
	 */
	public void doHybridTablayout() {
		// Fragments, pages and the page listener are built once. Later calls only reattach the
		// adapter and show the tabs.
		if (mHybridPagerAdapter == null) {
			mHybridPagerAdapter = new FragmentAdapter(getActivity().getSupportFragmentManager());
			mFragmentV1 = mFragmentV1 == null ? new JVDeviceFragmentV1() : mFragmentV1;
			mFragmentV2 = mFragmentV2 == null ? new JVDeviceFragmentV2() : mFragmentV2;
			mHybridPagerAdapter.addFragment(mFragmentV1, "V1");
			mHybridPagerAdapter.addFragment(mFragmentV2, "V2");

			mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {
					// Remembers the user's tab so doRefreshRecyclerView can restore it after each
					// adapter reset.
					mCurrentSelectedTab = position;
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
		}
		mViewPager.setAdapter(mHybridPagerAdapter);
		showTablayout();
	}

	/**
	 * 单列表配置
	 */
	public void doSingleTablayout() {
		// Single mode has one page (V0) and hides the tab strip.
		if (mSinglePagerAdapter == null) {
			mSinglePagerAdapter = new FragmentAdapter(getActivity().getSupportFragmentManager());
			mFragmentV0 = mFragmentV0 == null ? new JVDeviceFragmentV0() : mFragmentV0;
			mSinglePagerAdapter.addFragment(mFragmentV0, "V0");
		}
		mViewPager.setAdapter(mSinglePagerAdapter);
		hiddenTablayout();
	}

	private void hiddenTablayout() {
		// Collapses the strip by giving it zero height rather than hiding it, and hides the
		// divider line under it.
		mTabLayout.getLayoutParams().height = 0;
		mTablayoutDevide.setVisibility(View.GONE);
	}

	private void showTablayout() {
		// Tabs are added only once. Their order (V1 then V2) matches the pages in
		// mHybridPagerAdapter.
		if (mTabLayout.getTabCount() <= 0) {
			initTabs();
		}
		// Restores the height set to 0 by hiddenTablayout.
		mTabLayout.getLayoutParams().height = mActivity.getResources().getDimensionPixelSize(R.dimen.height_50);
		mTablayoutDevide.setVisibility(View.VISIBLE);
	}

	private void initTabs() {
		// The divider style is applied to the tab strip before the tabs are added.
		doCustomTabDivider();

		// 创建tab,添加tab到TabLayout
		TabLayout.Tab firstTab = mTabLayout.newTab()
				.setCustomView(doCustomTabView(R.string.dev_version_v1, R.drawable.selector_v1_icon));
		mTabLayout.addTab(firstTab);
		TabLayout.Tab secondTab = mTabLayout.newTab()
				.setCustomView(doCustomTabView(R.string.dev_version_v2, R.drawable.selector_v2_icon));
		mTabLayout.addTab(secondTab);
	}

	private View doCustomTabView(int stringId, int iconId) {
		//获取自定义的tab/item布局
		View customView = LayoutInflater.from(getActivity()).inflate(R.layout.item_tab_custom_view, null);
		TextView tvTabText = (TextView) customView.findViewById(R.id.tv_tabtext);
		tvTabText.setText(stringId);
		ImageView imageView = (ImageView) customView.findViewById(R.id.iv_tabicon);
		imageView.setImageResource(iconId);
		return customView;
	}

	private void doCustomTabDivider() {
		//获取到tabLayout的根视图，将中间的分隔线设置为自定义的样式
		LinearLayout tabStrip = (LinearLayout) mTabLayout.getChildAt(0);
		tabStrip.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
		tabStrip.setDividerDrawable(
				ContextCompat.getDrawable(getActivity(), R.drawable.divider_tablayout));
		// Divider padding is 15 dp, converted to pixels for the current screen.
		tabStrip.setDividerPadding(ScreenUtil.dp2px(15));
	}

	private void updateTabSelection(int currentTabIndex) {
		// Expects 0 or 1, the indexes of the two tabs created by initTabs.
		TabLayout.Tab tab = mTabLayout.getTabAt(currentTabIndex);
		tab.select();
		// 调用viewpager的setCurrentItem修改相应index的viewpager位置,切换页面
		mViewPager.setCurrentItem(currentTabIndex);
	}

	/**
	 * Left button toggles between large and small item layouts, storing the choice under
	 * DEVICE_LIST_LAYOUT_STYLE and redrawing. Right button opens the add-device screen. The other
	 * IDs do nothing.
	 */
	private View.OnClickListener mTopbarListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			Intent intent;
			switch (view.getId()) {
				case R.id.left_btn:
					if (DeviceUtil.getLayoutStyle() == DeviceUtil.TYPE_ITEM_LARGE) {
						MySharedPreference.putInt("DEVICE_LIST_LAYOUT_STYLE", DeviceUtil.TYPE_ITEM_SMALL);
						mTopBarView.setLeftButtonRes(R.drawable.selector_nav_small_dev_list_icon);
					} else {
						MySharedPreference.putInt("DEVICE_LIST_LAYOUT_STYLE", DeviceUtil.TYPE_ITEM_LARGE);
						mTopBarView.setLeftButtonRes(R.drawable.selector_nav_large_dev_list_icon);
					}
					doRefreshRecyclerView(R.string.dialog_refresh_list);
					break;
				case R.id.right_btn:
					intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.setClass(view.getContext(), JVAddDeviceActivity.class);
					startActivity(intent);
					break;
				case R.id.right_btn_extend:
					break;
				case R.id.content_lyt:
					break;
				default:
					break;
			}
		}
	};

	private OnBannerListener mBannerListener = new OnBannerListener() {
		@Override
		public void OnBannerClick(View view, int position) {
			// Position indexes mAdList, the same list the banner was started with.
			AdBean.AdListBean ad = mAdList.get(position);

			// Native ads and ads without a link are not opened.
			if (ad.isNativeAd()) {
				return;
			}
			String linkUrl = ad.getLinkUrl();
			MyLog.v(TAG, "linkUrl:" + linkUrl);
			if (TextUtils.isEmpty(linkUrl)) {
				return;
			}

			if (!NetWorkUtil.isNetworkConnected()) {
				ToastUtil.show(view.getContext(), R.string.error_code_1001);
				return;
			}
			// With the JV_LINK test flag set, a random test link from BannerHelper replaces the
			// ad's link.
			boolean isTest = MySharedPreference.getBoolean("JV_LINK", false);
			if (isTest) {
				linkUrl = BannerHelper.getRandomTestLink();
			}
			// The web screen also gets the user id, last login name and phone number from the
			// account store.
			Intent intent = new Intent(view.getContext(), JVWebViewActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("url", linkUrl);
			String url = "http://app.vendor.example/fep/" + ad.getLinkUrl() + "&sessionId=";
			intent.putExtra("url", url);
			intent.putExtra("userId", AccountUtils.getInstance().getNewUserId());
			intent.putExtra("lastLoginUser", MySharedPreference.getString("UserName"));
			intent.putExtra("userPhone", AccountUtils.getInstance().getPhone());
			view.getContext().startActivity(intent);
		}
	};

	private AdListener adListener = new AdListener() {
		@Override
		public void onAdLoaded() {
			Log.v("Ads", "onAdLoaded");
			// Removes the container's background once the ad has content. The other callbacks only
			// log.
			mGoogle_ad_layout.setBackgroundDrawable(null);
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			Log.v("Ads", "onAdFailedToLoad errorCode=" + errorCode);
		}

		@Override
		public void onAdOpened() {
			Log.v("Ads", "onAdOpened");
		}

		@Override
		public void onAdLeftApplication() {
			Log.v("Ads", "onAdLeftApplication");
		}

		@Override
		public void onAdClosed() {
			Log.v("Ads", "onAdClosed");
		}
	};

	/**
	 * 只有AppBarLayout完全展开时才允许下拉刷新
	 */
	private AppBarLayout.OnOffsetChangedListener onOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
		@Override
		public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
			// verticalOffset is 0 when the app bar is fully expanded and negative while it is
			// collapsed, so pulling is allowed only at 0.
			mPtrFrame.setPullRefreshEnable(verticalOffset >= 0);
		}
	};

	/**
	 * 加载第三方广告
	 */
	private void loadThirdAdViewAd() {

		// Continues past these checks only for language 1 with the "switch_banner_adview"
		// preference equal to "on", compared ignoring case.
		if (this.mLanguage != 1) {
			return;
		}

		String switchBannerAdview = MySharedPreference.getString("switch_banner_adview");
		if (!switchBannerAdview.equalsIgnoreCase("on")) {
			return;
		}
	}

	private void getAllAdList() {
		// Only languages 1 and 3 request the remote list; the other languages start the banner
		// with whatever mAdList already holds.
		if (mLanguage == 1 || mLanguage == 3) {
			try {
				JSONObject object = new JSONObject();
				object.put("messageId", "getAdList");
				object.put("appKey", "YOUR_APP_KEY");
				OkhttpUtil.getInstance().postJson("http://app.vendor.example/fep/message/getAdList", object, new OkhttpUtil.Func2() {
					@Override
					public void onResponse(JSONObject json) {
						Gson gson = new Gson();
						// The response is mapped with Gson. A status code of 0 is required before
						// the lists are rebuilt.
						AdBean bean = gson.fromJson(json.toString(), AdBean.class);
						List<AdBean.AdListBean> adList = bean.getAdList();
						if (bean != null && bean.getStatusCode() == 0) {
							mAdList.clear();
							List<AdBean.AdListBean> adLists = new ArrayList<>();
							List<AdBean.AdListBean> qaLists = new ArrayList<>();
							List<AdBean.AdListBean> hotLists = new ArrayList<>();
							for (int i = 0; i < adList.size(); i++) {
								AdBean.AdListBean adItem = adList.get(i);
								// placeId 2 goes to the banner, 1 to the QA list, 4 to the hot
								// list, and 3 to a local list. Any other placeId is dropped.
								if (adItem.getPlaceId() == 2) {
									// Banner entries whose name contains the fixed marker text are
									// flagged native, and the click handler then ignores them.
									if (!TextUtils.isEmpty(adItem.getName()) && adItem.getName().contains("腾讯原生")) {
										adItem.setNativeAd(true);
									}
									mAdList.add(adItem);
								} else if (adItem.getPlaceId() == 3) {
									adLists.add(adItem);
								} else if (adItem.getPlaceId() == 1) {
									qaLists.add(adItem);
								} else if (adItem.getPlaceId() == 4) {
									hotLists.add(adItem);
								}
							}

							if (mAdList.size() > 0) {
								Collections.sort(mAdList, new Comparator<AdBean.AdListBean>() {
									public int compare(AdBean.AdListBean arg0, AdBean.AdListBean arg1) {
										// The comparator returns -1 when the first sortNo is
										// larger, so higher sortNo comes first; for example,
										// sortNo 5, 2, 9 sorts to 9, 5, 2.
										int i = arg0.getSortNo() - arg1.getSortNo();
										if (i > 0) {
											return -1;
										} else {
											return 1;
										}

									}
								});
							}

							if (qaLists.size() > 0) {
								Collections.sort(qaLists, new Comparator<AdBean.AdListBean>() {
									public int compare(AdBean.AdListBean arg0, AdBean.AdListBean arg1) {
										int i = arg0.getSortNo() - arg1.getSortNo();
										if (i > 0) {
											return -1;
										} else {
											return 1;
										}
									}
								});
								// QA ads are cached as a fastjson string under "AD_LIST_QA" for
								// other screens to read.
								String qaListKey = new StringBuilder()
										.append("AD_LIST")
										.append("_QA")
										.toString();
								MySharedPreference.putString(qaListKey, JSON.toJSONString(qaLists));
							}
							if (hotLists.size() > 0) {
								Collections.sort(hotLists, new Comparator<AdBean.AdListBean>() {
									public int compare(AdBean.AdListBean arg0, AdBean.AdListBean arg1) {
										int i = arg0.getSortNo() - arg1.getSortNo();
										if (i > 0) {
											return -1;
										} else {
											return 1;
										}
									}
								});
								// Hot ads are cached the same way under "AD_LIST_HOT".
								String hotListKey = new StringBuilder()
										.append("AD_LIST")
										.append("_HOT")
										.toString();
								MySharedPreference.putString(hotListKey, JSON.toJSONString(hotLists));
							}
						}
						// Runs after any response, successful or not. It hides the GIF placeholder
						// and restarts the banner with the current mAdList.
						mAdGifView.setVisibility(View.GONE);
						mSliderBanner.stopAutoPlay();
						mSliderBanner.setImages(mAdList) //图片资源
								.setImageLoader(new BannerImageLoader())     //图片加载器
								.start();   //启动轮播
						return;
					}

					@Override
					public void onFailed(IOException exception) {
						// On network failure the banner still starts with the previous mAdList
						// contents after the toast.
						ToastUtil.show(mContext, R.string.str_quick_setting_neterror);
						mAdGifView.setVisibility(View.GONE);
						mSliderBanner.stopAutoPlay();
						mSliderBanner.setImages(mAdList) //图片资源
								.setImageLoader(new BannerImageLoader())     //图片加载器
								.start();   //启动轮播
					}
				});
			} catch (Exception ex) {
				// Only logs a JSON build failure; the banner is not restarted on this path.
				MyLog.v(TAG, "getAllAdList()  error :" + ex.getMessage());
			}
		} else {
			mAdGifView.setVisibility(View.GONE);
			mSliderBanner.stopAutoPlay();
			mSliderBanner.setImages(mAdList)
					.setImageLoader(new BannerImageLoader())
					.start();
		}

	}

	/**
	 * 构建弹出窗口
	 */
	private PopupWindow buildPopupWindow() {
		// Builds a new popup only when none exists or the current one is hidden; onCreateView is
		// the only caller.
		if (mPopupWindow == null || !mPopupWindow.isShowing()) {
			View view = LayoutInflater.from(getContext()).inflate(R.layout.popupwindow_layout, null);

			mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			mBaseInfo = (TextView) view.findViewById(R.id.tv_base_info);
			view.findViewById(R.id.empty).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The popup fills the screen, so a tap on the empty area acts as cancel.
					closePopupWindow();
				}
				
			});
			view.findViewById(R.id.btn_reset)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							closePopupWindow();
							// Reset writes the default layout style and order directly, ignoring
							// any selections in the grids.
							MySharedPreference.putInt("DEVICE_LIST_LAYOUT_STYLE", DeviceUtil.getDefaultLayoutStyle());
							MySharedPreference.putInt("DEVICE_LIST_ORDER", DeviceUtil.getDefaultOrder());
							doRefreshRecyclerView(R.string.dialog_setting_change);
						}
					});
			view.findViewById(R.id.btn_finish)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							closePopupWindow();
							// Preferences are written only if a ListSettingEvent marked a change.
							// Both values are taken from the grid adapters' current selections.
							if (isOrderChange || isLayoutChange) {
								MySharedPreference.putInt("DEVICE_LIST_LAYOUT_STYLE", mLayoutAdapter.getSelected());
								MySharedPreference.putInt("DEVICE_LIST_ORDER", mOrderAdapter.getSelected());
								doRefreshRecyclerView(R.string.dialog_setting_change);
							}
							if (isOrderChange) {
								// A separate statistics event is sent for each kind of change, so
								// changing both sends two events.
								Properties props = new Properties();
								props.put("classify", "排序功能");
								MTAManager.trackCustomKVEvent(MainApplicationLogic.getInstance().getApplication(), "function", props);
							}
							if (isLayoutChange) {
								Properties props = new Properties();
								props.put("classify", "布局切换");
								MTAManager.trackCustomKVEvent(MainApplicationLogic.getInstance().getApplication(), "function", props);
							}
						}
					});

			GridView gvLayout = (GridView) view.findViewById(R.id.gv_layout);
			GridView gvOrder = (GridView) view.findViewById(R.id.gv_order);

			String[] layouts = getResources().getStringArray(R.array.array_layout);
			List<DeviceListLayout> deviceListLayouts = new ArrayList<>();
			// The entry id is its index in the string array, e.g. the first layout name gets id 0.
			// These ids are the values stored in the preferences.
			for (int i = 0, len = layouts.length; i < len; i++) {
				DeviceListLayout layout = new DeviceListLayout();
				layout.setLayoutId(i);
				layout.setName(layouts[i]);
				layout.setIconResId(mLayoutIconResIds[0]);
				deviceListLayouts.add(layout);
			}
			mLayoutAdapter = new DeviceListLayoutAdapter(deviceListLayouts);
			gvLayout.setAdapter(mLayoutAdapter);

			String[] orders = getResources().getStringArray(R.array.array_order);
			List<DeviceListOrder> deviceListOrders = new ArrayList<>();
			for (int i = 0, len = orders.length; i < len; i++) {
				DeviceListOrder order = new DeviceListOrder();
				order.setOrderId(i);
				order.setName(orders[i]);
				order.setIconResId(mLayoutIconResIds[0]);
				deviceListOrders.add(order);
			}
			mOrderAdapter = new DeviceListOrderAdapter(deviceListOrders);
			gvOrder.setAdapter(mOrderAdapter);

			 // Focusable, with a background drawable and outside touches enabled, so the popup
			 // takes touches itself and can be dismissed from outside.
			 mPopupWindow.setFocusable(true);
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));
			mPopupWindow.setOutsideTouchable(true);

			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					mPopupWindow.dismiss();
				}
			});
		}
		return mPopupWindow;
	}

	@SuppressLint("StringFormatMatches")
	private void showPopupWindow() {
		// Acts as a toggle: when the popup is showing it is closed, otherwise its data is
		// refreshed and it is shown.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			closePopupWindow();
		} else {
			// The summary line shows the stored device count and the total channel count, and the
			// grids preselect the stored layout and order.
			mBaseInfo.setText(getResources().getString(R.string.dev_setting_base_info,
					DeviceUtil.getCount(), DeviceUtil.getTotalChannelCount()));
			mLayoutAdapter.setDefaultSelected(DeviceUtil.getLayoutStyle());
			mOrderAdapter.setDefaultSelected(DeviceUtil.getOrder());
			mPopupWindow.showAsDropDown(mTopBarView);
		}
	}

	private void closePopupWindow() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}


	/**
	 * 加载设备列表
	 */
	private void loadDeviceList(boolean product, int type) {
		// Three-stage callback: processOriginData merges the raw response into DeviceUtil's store
		// and snapshots mDeviceList; then onSuccess or onError updates the UI.
		mJni.getDeviceList(product, type, new ResponseExtendListener() {

			@Override
			public void onStart() {
				// A pull-to-refresh already shows its header, so the blocking dialog is used only
				// for other loads, and the same check later dismisses it.
				if (!isPullRefreshBegin) {
					mActivity.createDialog("", false);
				}
			}

			@Override
			public String processOriginData(String originData, boolean success) {
				String guid = DeviceUtil.mergeDeviceList(success, originData);
				mDeviceList = DeviceUtil.getDeviceList();
				return guid;
			}

			@Override
			public void onSuccess(String result, boolean success) {
				isLoadDeviceError = false;
				// useServerDeviceList becomes true exactly when the callback reports success as
				// false; the child list fragments receive this value.
				useServerDeviceList = !success;
				if (mPtrFrame != null) {
					// While the pull header is visible it is only closed, and onPtrScrollFinish
					// does the redraw; otherwise the list is redrawn here.
					if(mPtrFrame.isRefreshing()){
						mPtrFrame.refreshComplete();
					}else{
						refreshDeviceList(type);
					}
				}
				if (!isPullRefreshBegin) {
					mActivity.dismissDialog();
				}
			}

			@Override
			public void onError(int err, String errMsg) {
				// The error toast appears only while the page is visible.
				if(isPageShow) {
					ToastUtil.show(mActivity, errMsg);
				}
				MyLog.e(TAG, "deviceList error:[" + err + "]" + errMsg);
				isLoadDeviceError = true;
				// With no list ever loaded, NO_TIP makes the single list show its error page.
				if (mDeviceList == null) {
					doRefreshRecyclerView(NO_TIP);
				}
				if (mPtrFrame != null && mPtrFrame.isRefreshing()) {
					mPtrFrame.refreshComplete();
				}

				if (!isPullRefreshBegin) {
					mActivity.dismissDialog();
				}

				// An existing list still gets a 3-minute broadcast, marked with an error cause
				// label, so states and IPs are refreshed after a failed reload.
				if(mDeviceList != null && mDeviceList.size() > 0) {
					doThing3Minute("下拉刷新_E");
				}
			}
		});

	}

	private void loadLocalDeviceList() {
		// Only updates the field. The redraw comes from the pull-refresh scroll finish or from the
		// caller.
		mDeviceList = DeviceUtil.getDeviceList();
	}

	private void refreshDeviceList(int type) {
		doRefreshRecyclerView(R.string.dialog_refresh_list);
		// Redraws first, then starts the broadcast unless the type is 2 and the server-list flag
		// is off; with NO_USE_CACHE_TYPE (-1) it always starts.
		if(type != 2 || useServerDeviceList) {
			doThing3Minute("下拉刷新");
		}
	}

	private void doRefreshRecyclerView(int resId) {
		// isHybridList is set here before the pages are created or used. Other handlers rely on it
		// to choose V0 or V1/V2.
		if (DeviceUtil.isHybridDeviceList()) {
			isHybridList = true;
			doHybridTablayout();
			// Restores the last tab after the adapter has been reattached.
			updateTabSelection(mCurrentSelectedTab);
			// Both hybrid pages get fresh data. NO_TIP has no special case in hybrid mode and is
			// passed through as the resId.
			mFragmentV1.setDeviceList();
			mFragmentV1.doRefreshRecyclerView(resId);
			mFragmentV2.setDeviceList(useServerDeviceList);
			mFragmentV2.doRefreshRecyclerView(resId);
		} else {
			isHybridList = false;
			doSingleTablayout();
			if (resId == NO_TIP) {
				mFragmentV0.showErrorPage();
			} else {
				// Visitors always pass false, whatever the server-list flag says.
				if (MySharedPreference.getBoolean("is_visitor")) {
					mFragmentV0.setDeviceList(false);
				} else {
					mFragmentV0.setDeviceList(useServerDeviceList);
				}
			}
			mFragmentV0.doRefreshRecyclerView(resId);
		}
	}

	private void getDevState() {
		// Visitors get no state query. When called from m3MinuteRunnable this runs on the
		// BackgroundHandler thread, not the main thread.
		if (MySharedPreference.getBoolean("is_visitor")) {
			return;
		}
		if (isHybridList) {
			// The stored broadcast cause is passed on so each page knows what triggered the query.
			mFragmentV1.getDevState(m3MinuteExecuteCause);
			mFragmentV2.getDevState(m3MinuteExecuteCause);
		} else {
			mFragmentV0.getDevState(m3MinuteExecuteCause);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleEventBus(DeviceEvent event) {
		// Tag values: 0 added device, 1 delete, 2 LAN search, 3 channel edit, 4 play, 5 redraw, 6
		// add one LAN device, 7 3-minute broadcast.
		switch (event.getEventTag()) {
			case 0:
				if (mDeviceList == null) {
					mDeviceList = DeviceUtil.getDeviceList();
				}
				// Devices whose number matches isOctDev belong to the second hybrid tab, so that
				// tab is selected and the server-list flag is set.
				if (RegularUtil.isOctDev(event.getDeviceNo())) {
					useServerDeviceList = true;
					mCurrentSelectedTab = 1;
				} else {
					mCurrentSelectedTab = 0;
				}
				doRefreshRecyclerView(R.string.dialog_refresh_list);
				// After the redraw, the states of all listed devices are queried.
				getDevState();
				break;
			case 1://删除设备
				showDeleteDeviceDialog(event.getDeviceNo());
				break;
			case 2://触发搜索局域网设备
				searchLanDev();
				break;
			case 3://编辑设备(通道信息), 删除整个设备时返回1
				Intent intent = new Intent(mActivity, JVChannelActivity.class);
				intent.putExtra("guid", event.getDeviceNo());
				// Request code 1; onActivityResult only checks that the result code is 1.
				startActivityForResult(intent, 1);
				break;
			case 4://播放设备
				playDevice(event);
				break;
			case 5://触发刷新列表
				doRefreshRecyclerView(R.string.dialog_refresh_list);
				break;
			case 6://添加单个局域网设备
				// The device comes from the map filled by the LAN dialog, and the index is the row
				// to mark as added in the result adapter.
				addSingleDeviceByLan(event.getDeviceIndex(), mBroadcastAddDeviceMap.get(event.getDeviceNo()));
				break;
			case 7://触发3分钟广播
				// The broadcast is skipped when there is no list, no host activity, no frame, or a
				// pull refresh is running; in each case the reason is logged.
				if(mDeviceList == null || mDeviceList.size() == 0){
					MyLog.e("3Minute", "[终止] 未取到设备或者设备列表为空.");
					return;
				}
				if(mActivity == null){
					MyLog.e("3Minute", "[终止] Activity is null.");
					return;
				}
				if(mPtrFrame == null){
					MyLog.e("3Minute", "[终止] mPtrFrame is null.");
					return;
				}
				if(mPtrFrame.isRefreshing()){
					MyLog.e("3Minute", "[终止] 正在执行下拉刷新");
					return;
				}

				// An empty attachment falls back to the default timer cause label.
				doThing3Minute(TextUtils.isEmpty(event.getAttachment())?  "3分钟计时" : event.getAttachment());
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 means the channel screen deleted the device. The list is redrawn from the
		// store, without a server request.
		if (resultCode == 1) {//通道界面删除了设备
			doRefreshRecyclerView(R.string.dialog_refresh_list);
		}
	}

	/**
	 * 通过路由启动播放模块
	 */
	private void playDevice(DeviceEvent event) {
		try {
			// The play module is reached through the router by provider and action name. All
			// values are sent as strings, opening channel 0 without connecting all channels.
			LocalRouter.getInstance(MaApplication.getMaApplication()).route(mActivity, RouterRequest.obtain(mActivity)
					.provider("play")
					.action("startPlay")
					.data("version", event.getVersion())
					.data("deviceIndex", String.valueOf(event.getDeviceIndex()))
					.data("channelIndex", "0")
					.data("isConnectAll", "false")
					.data("isVisitor", String.valueOf(mActivity.isVisitor())));
		} catch (Exception e) {
			e.printStackTrace();
			CommonUtil.printError(TAG, e);
		}
	}

	/**
	 * 删除设备确认
	 */
	private void showDeleteDeviceDialog(final String guid) {
		// The device number is inserted into the confirmation text; deletion happens only on the
		// positive button.
		new CustomDialog.Builder(mActivity)
				.setMessage(getString(R.string.main_delete_device_tip, guid))
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						deleteDevice(guid);
					}
				}).create().show();
	}

	private void deleteDevice(final String guid) {
		// Visitors delete from the local store and redraw at once, with no server call.
		if (mActivity.isVisitor()) {
			DeviceUtil.removeDevice(guid);
			mDeviceList = DeviceUtil.getDeviceList();
			doRefreshRecyclerView(R.string.dialog_refresh_list);
			return;
		}
		mJni.delDevice(guid, new ResponseExtendListener() {
			@Override
			public void onStart() {
				mActivity.createDialog(R.string.dialog_deleting, false);
			}

			@Override
			public String processOriginData(String originData, boolean success) {
				// The local store is updated in processOriginData, before onSuccess redraws the
				// list.
				DeviceUtil.removeDevice(guid);
				return originData;
			}

			@Override
			public void onSuccess(String result, boolean success) {
				mActivity.dismissDialog();
				ToastUtil.show(mActivity, R.string.common_delete_success);
				doRefreshRecyclerView(R.string.dialog_refresh_list);
			}

			@Override
			public void onError(int err, String errMsg) {
				mActivity.dismissDialog();
				ToastUtil.show(mActivity, errMsg);
			}
		});
	}

	/**
	 * 报警消息: 收到(0)或弹框取消未查看(1)时设备显示新消息标记, 已查看(2)时清除; 列表未加载时不处理
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleEventBus(MsgEvent event) {
		// Tags 0 and 1 set the new-message mark and tag 2 clears it. Before any list has been
		// drawn in single mode, V0 is null and the event is ignored.
		boolean isNew = event.getEventTag() != 2;
		if (isHybridList) {
			mFragmentV1.updateMsgIcon(event.getGuid(), isNew);
			mFragmentV2.updateMsgIcon(event.getGuid(), isNew);
		} else if (null != mFragmentV0) {
			mFragmentV0.updateMsgIcon(event.getGuid(), isNew);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleEventBus(ListSettingEvent event) {
		// Tags 0 and 2 mark a layout or order change and refresh the matching grid; tags 1 and 3
		// clear the mark. The popup's finish button reads the marks.
		switch (event.getEventTag()) {
			case 0://列表样式切换
				isLayoutChange = true;
				mLayoutAdapter.notifyDataSetChanged();
				break;
			case 1://列表样式切换
				isLayoutChange = false;
				break;
			case 2://列表排序切换
				isOrderChange = true;
				mOrderAdapter.notifyDataSetChanged();
				break;
			case 3://列表排序切换
				isOrderChange = false;
				break;
		}
	}

	private void searchLanDev() {
		// Without Wi-Fi only a toast is shown. Otherwise the old results are cleared and the cause
		// is set to "addLan", so onHandler treats search replies as candidate devices.
		if(NetWorkUtil.isWifiAvailable()){
			mActivity.createDialog(R.string.dialog_searching, false);
			this.mBroadcastDeviceList.clear();
			this.mBroadcastAddDeviceMap.clear();
			mBroadcastCause = "addLan";
			MyLog.v("LanAdd", "##Restart##");
			// Both finish flags are reset so the result dialog waits for the end reports of both
			// searches.
			isLanSearchFinishV1 = false;
			isLanSearchFinishV2 = false;
			BackgroundHandler.execute(new SimpleTask() {
				@Override
				public void doInBackground() {
					// Polls every 100 ms until the page is visible, so the searches do not start
					// while the fragment is paused; an interrupt ends the wait early.
					while (!isPageShow) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
							break;
						}
					}
				}

				@Override
				public void onFinish(boolean success) {
					// Both searches start together. Their replies arrive as what 168 and 233 in
					// onHandler.
					PlayUtil.searchAllLanDev();
					Jni.octSearchDevice(0, 2000);
				}
			});
		}else{
			ToastUtil.show(mActivity, R.string.notwifi_forbid_func);
		}
	}

	/**
	 * 显示局域网搜索到的设备弹窗
	 */
	private void showLanSearchDialog() {
		// Built once; the list adapter is given the current results before every show.
		if (mLanSearchDialog == null) {
			View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_lan, null);
			RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
			recyclerView.setHasFixedSize(false);
			recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
			mLanSearchAdapter = new LanSearchListAdapter(view);
			recyclerView.setAdapter(mLanSearchAdapter);

			mLanSearchDialog = new CustomDialog.Builder(getContext())
					.setTitle(R.string.str_scanlandevice)
					.setContentView(view)
					.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Device device;
							// The map is rebuilt from the ticked rows each time OK is pressed, so
							// unticking a device removes it.
							mBroadcastAddDeviceMap.clear();
							int size = mBroadcastDeviceList.size();
							for(int i = 0; i < size; i++){
								device = mBroadcastDeviceList.get(i);
								if(device.isChecked()){
									mBroadcastAddDeviceMap.put(device.getFullNo(), device);
								}
							}

							int selectedSize = mBroadcastAddDeviceMap.size();
							if(selectedSize > 0) {
								// Checks the limit against stored plus selected devices; for
								// example, 18 stored + 3 selected against a maximum of 20 shows a
								// toast and keeps the dialog open.
								if (DeviceUtil.getCount() + selectedSize > DeviceUtil.getDeviceMaxCount()) {
									ToastUtil.show(mActivity, R.string.add_dev_most_count);
								} else {
									addDevicesByLan();
									dialog.dismiss();
								}
							}else{
								ToastUtil.show(mActivity, R.string.lan_devices_no_data_selected);
							}
						}
					}).create();
			mLanSearchDialog.setCanceledOnTouchOutside(true);
			mLanSearchDialog.setCancelable(true);
		}

		if (!mLanSearchDialog.isShowing()) {
			mLanSearchAdapter.setDeviceList(mBroadcastDeviceList);
			mLanSearchAdapter.notifyDataSetChanged();
			mLanSearchDialog.show();
		}
	}

	/**
	 * 显示添加设备结果弹窗
	 */
	private void showAddDeviceResultDialog(final List<UDevAddDevResult> resultList) {
		// Built once; the result list is swapped in before each show.
		if (mAddDeviceResultDialog == null) {
			View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_add_device_result, null);
			RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
			recyclerView.setHasFixedSize(false);
			recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
			mDeviceResultAdapter = new AddDeviceResultListAdapter();
			recyclerView.setAdapter(mDeviceResultAdapter);

			mAddDeviceResultDialog = new CustomDialog.Builder(getContext())
					.setTitle(R.string.str_scanlandevice)
					.setContentView(view)
					.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							List<UDevAddDevResult> resultList = mAddDeviceResultList;
							if (resultList != null) {
								// One successful add is already in the local store, so only a
								// redraw is needed. For several results the whole list is reloaded
								// from the server. An empty list does nothing.
								if(resultList.size() == 1) {
									if(resultList.get(0).result == 0){
										doRefreshRecyclerView(R.string.dialog_refresh_list);
									}
								}else if(resultList.size() > 1){
									loadDeviceList(false, NO_USE_CACHE_TYPE);
								}
							}
						}
					}).create();
			// Only the close button or back dismisses it; touches outside do not.
			mAddDeviceResultDialog.setCanceledOnTouchOutside(false);
			mAddDeviceResultDialog.setCancelable(true);
		}
		if (!mAddDeviceResultDialog.isShowing()) {
			mAddDeviceResultList = resultList;
			mDeviceResultAdapter.setDeviceList(resultList);
			mDeviceResultAdapter.notifyDataSetChanged();
			mAddDeviceResultDialog.show();
		}
	}

	/**
	 * 显示没有找到设备弹窗
	 */
	private void showNodFoundDevDialog() {
		if (mNotFoundDevDialog == null) {
			mNotFoundDevDialog = new CustomDialog.Builder(mActivity)
					.setMessage(R.string.broad_zero)
					.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton(R.string.dialog_research, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Retry runs the whole LAN search again, including the Wi-Fi check.
							searchLanDev();
						}
					}).create();
			mNotFoundDevDialog.setCanceledOnTouchOutside(false);
			mNotFoundDevDialog.setCancelable(true);
		}
		if (!mNotFoundDevDialog.isShowing()) {
			mNotFoundDevDialog.show();
		}
	}

	/**
	 * 确认局域网扫码后,则添加
	 */
	private synchronized void addDevicesByLan(){
		// Nothing happens when no device was selected.
		if (mBroadcastAddDeviceMap == null
				|| mBroadcastAddDeviceMap.size() == 0) {
			return;
		}
		// The selection is copied into an array so the background task and the response callbacks
		// index a fixed snapshot.
		final Device[] devices = mBroadcastAddDeviceMap.values().toArray(new Device[0]);
		if (MySharedPreference.getBoolean("is_visitor", false)) {
			mActivity.createDialog(R.string.dialog_add, false);
			BackgroundHandler.execute(new SimpleTask() {
				boolean flag = true;
				int failCnt = 0;
				@Override
				public void doInBackground() {
					// Visitor devices get a generated channel list. For example, 4 channels give
					// names "<guid>_1" to "<guid>_4", indexes 0 to 3 and channel numbers 1 to 4.
					for (int i = 0; i < devices.length; i++) {
						MyList<Channel> channels = new MyList<>();
						int channelCount = devices[i].getChannel();
						for (int j = 0; j < channelCount; j++) {
							Channel channel = new Channel();
							channel.setChannelName(new StringBuilder()
									.append(devices[i].getGuid())
									.append("_")
									.append(j + 1).toString());
							channel.setIndex(j);
							channel.chnNo = j + 1;
							channel.setChannel(j + 1);
							channels.add(channel);
						}
						devices[i].setChannelList(channels);
						// The first failed local add clears flag and raises failCnt, so one
						// failure is enough for the failure toast.
						if (!DeviceUtil.addDevice_visitor(TAG, devices[i]) && flag) {
							failCnt++;
							flag = false;
						}
					}
				}

				@Override
				public void onFinish(boolean success) {
					mActivity.dismissDialog();
					if (flag && failCnt == 0) {
						ToastUtil.show(mActivity, getString(R.string.add_dev_lan_success));
					} else {
						ToastUtil.show(mActivity, getString(R.string.add_dev_lan_failed));
					}
					// The list is redrawn after either toast.
					doRefreshRecyclerView(R.string.dialog_refresh_list);
				}
			});
		} else {
			mJni.addDevices(devices, new ResponseExtendListener() {

				@Override
				public void onStart() {
					mActivity.createDialog(R.string.dialog_add, false);
				}

				@Override
				public String processOriginData(String originData, boolean success) {
					// Results are expected as a JSON array in the same order as the devices sent.
					// Result 0 means success, and index i is matched to devices[i].
					List<UDevAddDevResult> resultList = JSON.parseArray(originData, UDevAddDevResult.class);
					if(resultList != null){
						int size = resultList.size();
						if(size == 1){
							if(resultList.get(0).result == 0){
								DeviceUtil.addDevice(TAG, devices[0]);
							}
						}else{
							List<Device> totlaDevices = new ArrayList<>();
							for(int i = 0; i < size; i++){
								if(resultList.get(i).result == 0) {
									// Each successful device in a batch is stamped with the
									// current time as its bind time before being stored.
									String bindTime = DateUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss");
									devices[i].devConfig.bindTime = bindTime;
									totlaDevices.add(devices[i]);
								}
							}
							DeviceUtil.addDevices(totlaDevices);
						}
					}
					return originData;
				}

				@Override
				public void onSuccess(String result, boolean success) {
					mActivity.dismissDialog();
					// The same raw result is parsed again here to fill the result dialog.
					List<UDevAddDevResult> resultList = JSON.parseArray(result, UDevAddDevResult.class);
					showAddDeviceResultDialog(resultList);
				}

				@Override
				public void onError(int err, String errMsg) {
					mActivity.dismissDialog();
					ToastUtil.show(mActivity, errMsg);
				}
			});
		}
	}

	private void addSingleDeviceByLan(final int index, final Device device) {
		// Visitor path: channels are numbered as in addDevicesByLan, and the device is stored
		// locally on a worker thread.
		if (MySharedPreference.getBoolean("is_visitor", false)) {
			mActivity.createDialog(R.string.dialog_add, false);
			MyList<Channel> channels = new MyList<>();
			int channelCount = device.getChannel();
			for (int j = 0; j < channelCount; j++) {
				Channel channel = new Channel();
				channel.setChannelName(new StringBuilder()
						.append(device.getGuid())
						.append("_")
						.append(j + 1).toString());
				channel.setIndex(j);
				channel.chnNo = j + 1;
				channels.add(channel);
			}
			device.setChannelList(channels);
			BackgroundHandler.execute(new SimpleTask() {
				@Override
				public void doInBackground() {
					DeviceUtil.addDevice_visitor(TAG, device);
				}

				@Override
				public void onFinish(boolean success) {
					mActivity.dismissDialog();
					// The success toast includes the device number and is shown without checking
					// the add's result.
					ToastUtil.show(mActivity, getString(R.string.add_dev_lan_success) + ":" + device.getGuid());
					doRefreshRecyclerView(R.string.dialog_refresh_list);
				}
			});
		} else {
			mJni.addDevice(device.getGuid(), device.getUser(), device.getPwd(), device.getChannel(), device.getNickname(), new ResponseExtendListener() {
				@Override
				public void onStart() {
					mActivity.createDialog(R.string.dialog_add, false);
				}

				@Override
				public String processOriginData(String originData, boolean success) {
					// The device is stored locally as soon as the server response is processed,
					// before onSuccess runs.
					DeviceUtil.addDevice(TAG, device);
					return originData;
				}

				@Override
				public void onSuccess(String result, boolean success) {
					mActivity.dismissDialog();
					Properties props = new Properties();
					props.put("classify", "局域网扫描_添加");
					MTAManager.trackCustomKVEvent(mActivity, "add_device", props);

					// The result adapter is created by showAddDeviceResultDialog, so this path
					// needs that dialog to have been built; row index becomes result 0.
					mDeviceResultAdapter.updateResult(index, 0);
					doRefreshRecyclerView(R.string.dialog_refresh_list);
				}

				@Override
				public void onError(int err, String errMsg) {
					mActivity.dismissDialog();
					ToastUtil.show(mActivity, errMsg);
				}
			});
		}
	}

	/**
	 * 3分钟广播
	 */
	private boolean isLocked = false;
	/**
	 * Stores the cause in a shared field read by the runnable. A later call before the runnable
	 * runs replaces it.
	 */
	private void doThing3Minute(String executeCause){
		MyLog.v("3Minute", "准备执行3分钟广播");
		this.m3MinuteExecuteCause = executeCause;
		BackgroundHandler.execute(m3MinuteRunnable);
	}


	private Runnable m3MinuteRunnable = new Runnable() {
		@Override
		public void run() {
			// A run returns at once while isLocked is set. The flag is set before the searches and
			// cleared after the state query, even when an exception was caught.
			if(isLocked){
				MyLog.v("3Minute", "有任务正在执行，忽略本次3分钟广播");
				return;
			}
			showDebugMsg("开始3分钟广播");
			isLocked = true;
	    	try {
				if(NetWorkUtil.isWifiAvailable()) {
					MyLog.v("3Minute", "\n\n##Restart(" + m3MinuteExecuteCause + ")##");
					// Any cause other than "addLan" makes onHandler collect IP addresses into
					// mIpMap instead of candidate devices.
					mBroadcastCause = "3minute";
					is3MinuteFinishV1 = false;
					is3MinuteFinishV2 = false;
					PlayUtil.searchAllLanDev();
					Jni.octSearchDevice(0, 2000);
				}else{
					MyLog.v("3Minute", "没有Wi-Fi, 不执行广播");
				}
				// States are queried even when there is no Wi-Fi and no search was started.
				getDevState();
			} catch (Exception e) {
				e.printStackTrace();
				CommonUtil.printError(TAG, e);
			}
	    	isLocked = false;
		}
	};

	/**
	 * 广播接收
	 */
	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		// Passes the four values to mHandler as a Message instead of handling them on the calling
		// thread.
		mHandler.sendMessage(mHandler.obtainMessage(what, arg1, arg2, obj));
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		// Default channel count for a found device whose reply has no positive count.
		int channelNum = 4;
		switch (what) {

			// what 229 and 228 carry state and details strings. They go to V2 in hybrid mode,
			// otherwise to V0.
			case 229:
				if (isHybridList) {
					mFragmentV2.setDeviceStateV2(obj.toString());
				} else {
					mFragmentV0.setDeviceStateV2(obj.toString());
				}
				break;
			case 228:
				if (isHybridList) {
					mFragmentV2.setDeviceDetails(obj.toString());
				} else {
					mFragmentV0.setDeviceDetails(obj.toString());
				}
				break;
			case 168: // 局域网搜索设备
				// For what 168, a timeout of 0 is a device reply and any non-zero timeout marks
				// the end of that search.
				int timeout = 0;
				/**
				 * 添加局域网设备的数据({"gid":"$SRXEMH",
				 * "count":"1","ip":"192.168.0.74",
				 * "port":4368
				 * ","ver":10400,"iflag":0,"bmpTest":32895})
				 */
				com.alibaba.fastjson.JSONObject data = JSON.parseObject(obj.toString());
				// timeout非0表示搜索结束
				timeout = data.getIntValue("timeout");

				// Anything other than "addLan", including a null cause before any search, is
				// handled as a 3-minute reply.
				if (!TextUtils.equals(mBroadcastCause, "addLan")) {
					MyLog.v("3Minute", "Line:" + obj.toString());
					if(timeout == 0) {
						// The full number is the upper-cased gid followed by "no"; e.g. gid "a"
						// with no 123 gives "A123". TMP prefixes, X and C gids, no 0 and invalid
						// numbers are dropped.
						String gid = data.getString("gid").toUpperCase();
						// 镜像号的后面拼上no
						if (gid.startsWith("TMP") || gid.equalsIgnoreCase("X")) {
							return;
						}
						int no = data.getIntValue("no");
						String fullno = gid + no;
						String ip = data.getString("ip");
						if (no == 0 || !RegularUtil.checkYSTNum(fullno) || gid.equalsIgnoreCase("C")) {
							return;
						}
						int port = data.getIntValue("port");
						// The key is "ip:port", with port 0 replaced by 9101.
						String key = ip +":" + (port == 0? 9101 : port);
						mIpMap.put(fullno, key);
					}else{
						// When this search ends, the IPs are applied only if the what 233 search
						// has already ended; otherwise that handler applies them.
						is3MinuteFinishV1 = true;
						if(is3MinuteFinishV2){
							DeviceSettingsUtil.setIpToList(mDeviceList, mIpMap);
							mIpMap.clear();
						}
					}
				} else {
					MyLog.v("LanAdd", "Line:" + obj.toString());
					if(timeout == 0) {
						String gid = data.getString("gid").toUpperCase();
						// 镜像号的后面拼上no
						if (gid.startsWith("TMP")) {
							return;
						}

						int no = data.getIntValue("no");
						if (no == 0 || gid.equalsIgnoreCase("C") ||gid.equalsIgnoreCase("X")) {
							return;
						}

						String fullno = gid + no;
						if (!RegularUtil.checkYSTNum(fullno)) {
							return;
						}

						// A device already stored or already found is skipped, so repeated replies
						// add each device only once.
						if (DeviceUtil.isExist(fullno)
								|| DeviceUtil.isExist(fullno, mBroadcastDeviceList)) {
							return;
						}
						Device device = new Device();
						device.setGuid(fullno);
						// The login for a found device is either a built-in default pair or the
						// values from OEMConsts, chosen by the OEM flag.
						if (OEMConsts.BOOLEAN_DEVICE_ADD_DEFALUT) {
							device.setUser("jwifiApuser");
							device.setPwd("YOUR_DEVICE_PASSWORD");
						} else {
							device.setUser(OEMConsts.OEM_DEVICE_ADD_USER);
							device.setPwd(OEMConsts.OEM_DEVICE_ADD_PWD);
						}
						device.setNickname(fullno);
						// Channel count comes from "count" if positive, else 4.
						device.setChannel(data.getIntValue("count") > 0 ? data.getIntValue("count") : channelNum);
						device.setIp(data.getString("ip"));
						device.setPort(data.getIntValue("port"));
						device.setOnline(true);
						mBroadcastDeviceList.add(device);

					}else{
						// Once both searches have ended, the searching dialog closes and either
						// the selection dialog or the not-found dialog opens.
						isLanSearchFinishV1 = true;
						if(isLanSearchFinishV2){
							mActivity.dismissDialog();
							if (mBroadcastDeviceList.size() > 0) {
								showLanSearchDialog();
							} else {
								showNodFoundDevDialog();
							}
						}
					}
				}
				break;
			case 233: // 局域网搜索设备
				MyLog.e(TAG, "octSearchDevice_callback:what=" + what + ";arg1=" + arg1
						+ ";arg2=" + arg2 + ";obj=" + obj);
				com.alibaba.fastjson.JSONObject json = JSON.parseObject(obj.toString());
				// For what 233, result 0 is a device reply and any other result marks the end of
				// that search. The device number is read from "eid".
				int result = json.getIntValue("result");
				if (!TextUtils.equals(mBroadcastCause, "addLan")) {
					if (result == 0) {
						String gid = json.getString("eid").toUpperCase();
						if (!RegularUtil.checkYSTNum(gid)) {
							return;
						}
						String ip = json.getString("ip");
						int port = json.getIntValue("trans_port");
						// The key is "ip:trans_port", with port 0 replaced by 18320.
						String key = ip +":" + (port == 0? 18320 : port);
						mIpMap.put(gid, key);
					}else{
						// Mirrors the end handling of what 168: whichever search ends second
						// writes mIpMap into mDeviceList and clears it.
						is3MinuteFinishV2 = true;
						if(is3MinuteFinishV1){
							DeviceSettingsUtil.setIpToList(mDeviceList, mIpMap);
							mIpMap.clear();
						}
					}
				} else {
					if (result == 0) {
						String gid = json.getString("eid").toUpperCase();
						if (!RegularUtil.checkYSTNum(gid)) {
							return;
						}
						// The same duplicate checks as for what 168, so a device reported by both
						// searches appears once.
						if(DeviceUtil.isExist(gid)
								|| DeviceUtil.isExist(gid, mBroadcastDeviceList)){
							return;
						}

						Device device = new Device();
						device.setGuid(gid);
						if (OEMConsts.BOOLEAN_DEVICE_ADD_DEFALUT) {
							device.setUser("jwifiApuser");
							device.setPwd("YOUR_DEVICE_PASSWORD");
						} else {
							device.setUser(OEMConsts.OEM_DEVICE_ADD_USER);
							device.setPwd(OEMConsts.OEM_DEVICE_ADD_PWD);
						}
						device.setNickname(gid);
						device.setChannel(json.getIntValue("channel_num") > 0 ? json.getIntValue("channel_num") : channelNum);
						device.setIp(json.getString("ip"));
						device.setPort(json.getIntValue("trans_port"));
						device.setOnline(true);
						// These replies also carry device type, subtype and sub-stream count,
						// which what 168 replies do not provide.
						device.setDevType(json.getIntValue("dev_type"));
						device.setDevSubType(json.getIntValue("dev_sub_type"));
						device.setSubStreamNum(json.getIntValue("sub_stream_num"));
						mBroadcastDeviceList.add(device);
					} else {
						// Ends this search and, if the other has ended, shows the results dialog
						// or the not-found dialog.
						isLanSearchFinishV2 = true;
						if(isLanSearchFinishV1){
							mActivity.dismissDialog();
							if (mBroadcastDeviceList.size() > 0) {
								showLanSearchDialog();
							} else {
								showNodFoundDevDialog();
							}
						}
					}
				}
				break;
			default:
				break;
		}
	}

}
