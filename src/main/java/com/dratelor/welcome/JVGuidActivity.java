/*
 * Shows a full-screen, swipeable introduction of three pages, each an image with a title and a
 * tip, then hands off to the login screen. onCreate sets up the window before setContentView.
 * initDatas then builds one inflated page view per image, and initViews gives that list to the
 * pager adapter and wires up the dot indicator and the start button. The page-change listener
 * swaps the dots for the start button on the last page. The back key is swallowed, so that button
 * is the only way forward.
 */
package com.dratelor.welcome;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.draneto.CloudSee.customer.R;
import com.dratelor.base.view.DotView;
import com.dratelor.commons.CommonUtil;
import com.dratelor.commons.ConfigUtil;
import com.dratelor.login.JVLoginActivity;
import com.dratelor.request.ResourcesHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 新特性引导页界面
 */
public class JVGuidActivity extends Activity{

	/** 引导列表 */
	private List<View> mViews;
	/** 引导页数量 */
	private int mPageCount;
	/** 引导页图片 */
	private int[] mImgIds;
	/** 引导页适配器 */
	private GuideViewPagerAdapter mPagerAdapter;
	/** 引导页VP */
	private ViewPager mViewPager;
	/** 表示页数的指示 */
	private DotView mIndicator;

	/** 引导页标题 */
	private String[] titleArray;
	/** 引导页说明 */
	private String[] tipArray;
	/** pref */
	private String titlePrefix = "guid_title";
	/** pref */
	private String tipPrefix = "guid_tip";

	/** 立即启用 */
	private Button mStartBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView runs, otherwise Android throws,
		// so these window calls stay ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN  ,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); // 全屏显示
		// The translucent status bar flag is only applied on API 19 and above.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_guid);
		initDatas();
		initViews();
	}



	/**
	 * 初始化引导数据
	 */
	private void initDatas() {
		ConfigUtil.getLanguage();
		// The page count comes from this array, and the titles, tips and views are all sized by
		// it. An added image therefore adds a page that needs matching string keys.
		mImgIds = new int[] { R.drawable.guid_1, R.drawable.guid_2,R.drawable.guid_3 };
		mPageCount = mImgIds.length;
		titleArray = new String[mPageCount];
		tipArray = new String[mPageCount];
		// Keys are the prefix plus a 1-based index, e.g. i = 0 looks up "guid_title1".
		for (int i = 0; i < mPageCount; ++i) {
			titleArray[i] = ResourcesHelper
					.getString(titlePrefix + (i + 1));
			// The last page's tip is the guid_tip_last format filled with the app version instead
			// of a guid_tip key. With three images, i = 2 takes this branch, so only guid_tip1 and
			// guid_tip2 are looked up.
			if (i == mPageCount - 1) {
				String appVersion = CommonUtil.getVersionName();
				tipArray[i] = getResources().getString(R.string.guid_tip_last, appVersion);
			} else {
				tipArray[i] = ResourcesHelper.getString(tipPrefix
						+ (i + 1));
			}
		}

		mViews = new ArrayList<View>();
		for (int i = 0; i < mPageCount; ++i) {
			// Each page is inflated with a null parent, so it is not attached to any view group
			// here.
			View v = LayoutInflater.from(this).inflate(R.layout.item_guide,
					null);
			ImageView imageView = (ImageView) v.findViewById(R.id.iv_guid);
			imageView.setImageResource(mImgIds[i]);
			TextView tvTitle = (TextView) v.findViewById(R.id.tv_guid_title);
			TextView tvTip = (TextView) v.findViewById(R.id.tv_guid_tip);
			tvTitle.setText(titleArray[i]);
			tvTip.setText(tipArray[i]);
			mViews.add(v);
		}
	}

	/**
	 * Every call applies a fresh default Configuration to the shared Resources before returning
	 * them. Lookups through this method, including the last tip in initDatas, therefore use
	 * default configuration values rather than the device's current ones.
	 */
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	/**
	 * 初始化引导界面控件
	 */
	private void initViews() {
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mPagerAdapter = new GuideViewPagerAdapter(mViews);
		mViewPager.setAdapter(mPagerAdapter);
		// pageChangeListener is assigned at its declaration, so it is already non-null when
		// initViews runs.
		mViewPager.setOnPageChangeListener(pageChangeListener);
		mIndicator = (DotView) findViewById(R.id.indicator);
		mIndicator.setNum(mPageCount);
		mStartBtn = (Button) findViewById(R.id.btn_start);
		mStartBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(JVGuidActivity.this,
						JVLoginActivity.class);
				// REORDER_TO_FRONT brings an existing login activity to the front instead of
				// stacking a new one. finish then drops the guide, so back cannot return to it.
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				JVGuidActivity.this.startActivity(intent);
				JVGuidActivity.this.finish();
			}
		});
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// Positions are 0-based. With three pages, position 2 hides the dots and shows the
			// start button, and any other position does the reverse.
			mIndicator.setSelected(position);
			if (position == mPageCount - 1) {
				mIndicator.setVisibility(View.GONE);
				mStartBtn.setVisibility(View.VISIBLE);
			} else {
				mStartBtn.setVisibility(View.GONE);
				mIndicator.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and home are consumed so the user cannot leave mid-guide. All other keys go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}
}
