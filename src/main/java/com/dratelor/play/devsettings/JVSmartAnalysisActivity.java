/*
 * Edits a device's smart video analysis settings: drawn detection regions and two-point lines over
 * a captured still from the given play window. On start it sends a request over the window's text
 * channel and starts a 10-second timeout; the reply arrives through onNotify, is parsed into
 * fields, and then seeds the check box and the drawing surface. Drawing callbacks from the
 * PaintSurfaceView append region entries to mRegionParam, and Save sends the settings prefix plus
 * that accumulated string back through Jni. onCleanChange empties mRegionParam.
 */
package com.dratelor.play.devsettings;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draneto.CloudSee.play.R;
import com.dratelor.Jni;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.PaintSurfaceView;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.bean.PointValue;
import com.dratelor.play.base.BaseActivity;
import com.dratelor.play.tools.PlayUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives both view clicks and drawing callbacks from the surface; the surface reports each
 * finished shape through OnValueChangeListener.
 */
public class JVSmartAnalysisActivity extends BaseActivity implements PaintSurfaceView.OnValueChangeListener {

	/**
	 * Reference width of the device's coordinate space; the surface is sized to this aspect and
	 * points are scaled up toward it.
	 */
	public static final int SCREEN_SCALE_WIDTH = 1760;
	public static final int SCREEN_SCALE_HEIGT = 1080;

	private TopBarLayout topBarLayout;
	private TextView m_btnRegion, m_btnMixLine;
	private RelativeLayout ll_check_layout_1, mFrame;
	private LinearLayout m_ll_region, m_ll_mixline;
	private PaintSurfaceView mSurfaceView;
	private ImageView m_ivRegionCheck;
	private TextView m_btnClear, m_btnRefresh, m_btnSave, mSpinnerMixLine, mSpinnerRegion, mRegionTips,mMixLineTips;

	private boolean isCheckFlag_Region = false;
	private int window;
	/**
	 * Ratio from screen pixels to device coordinates; it stays 1 when the smaller screen side is
	 * at least SCREEN_SCALE_WIDTH.
	 */
	public float mScale = 1;
	private Bitmap captureBitmap;

	private ColorStateList cs_blue, cs_black;

	/**
	 * Sent as-is in the save string; the region check box and the click handler both keep it in
	 * step with isCheckFlag_Region.
	 */
	private int IVPEnable = 0,// 视频智能分析使能，0=关，1=开
			IVPRgnCnt = 0;// IVP区域配置数量

	/**
	 * Held only as the raw strings from the reply map and written back unchanged by
	 * getPreParamString, so a key missing from the reply is saved as the text "null".
	 */
	private String
			bFlushFrame,// 画区域轮廓线时，跟随框是否实时刷新，0=刷，1=不刷
			bMarkAll,// 是否默认选定所有特征
			IVPAlpha,// 画面遮挡动体的测试的透明度，范围0～100, 当该参数有值时，系统水会监测画面的遮挡程度
			IVPRecEnable,// 尾随/逆向是否附带录像
			IVPTLOutAlarm1,// 尾随/逆向是否联动外部报警
			IVPTLOutEMail,// 尾随/逆向是否联动邮件
			IVPTLSen,// 尾随/逆向检测灵敏度，范围0～100
			IVPThreshold,// 绊线警戒等级（0，1，2，3）
			IVPStayTime,// 物品遗留/缺失停留时间（范围5 ~ 120，单位（秒））
			IVPMarkObject,// 标记对象（0 :人 1:机动车 2:非机动车 3:其他）
			IVPPlateSnap,// 车牌是否作为对象抓拍（即是否在抓拍上传中携带车牌信息）
			IVPSnapRes,// 对象抓拍分辨率（0:CIF 1:PAL 2:720P）
			m_IVPREGION_0, m_IVPREGION_1, m_IVPREGION_2, m_IVPREGION_3;

	protected RelativeLayout.LayoutParams reParamsV, reParamsH;

	private String bDrawFrame;// :画区域轮廓线 1 启动； 0 关闭
	/**
	 * Accumulates one "IVPRegionN=...;" entry per loaded or drawn shape, in call order; it is
	 * appended after the fixed settings when saving.
	 */
	private String mRegionParam = "";
	private boolean isSendOK = false;

	private final String IVPREGION_ = "IVPRegion";
	private final String IVPREGION_0 = "IVPRegion0";
	private final String IVPREGION_1 = "IVPRegion1";
	private final String IVPREGION_2 = "IVPRegion2";
	private final String IVPREGION_3 = "IVPRegion3";

	/**
	 * One timer guards the info request; a reply cancels it, and freeMe cancels it when the screen
	 * goes away.
	 */
	private Timer mTimer = new Timer();

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		// Only text-data notifications with code 165 are handled; a reply with flag 3 carries the
		// settings in its "msg" string.
		if (what == 165 && arg2 == PlayUtil.TYPE_TEXT_DATA) {
			String recMsg = obj.toString();
			Log.i("TAG", recMsg);
			try {
				JSONObject jsonObject = new JSONObject(recMsg);
				int flag = jsonObject.getInt("flag");
				if (flag == 3) {
					HashMap<String, String> map = PlayUtil.genMsgMap(jsonObject.getString("msg"));
					parseData(map);
					// Cancelling here stops MyTimerTask from later showing a timeout toast over a
					// screen that already loaded.
					if (mTimer != null) {
						mTimer.cancel();
					}
					// onNotify may run off the UI thread, so the view updates are posted to it.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							dismissDialog();
							initCheckBox();
							initViewData();
						}
					});

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
	}

	private void parseData(HashMap<String, String> map) {
		// Integer.valueOf throws if either key is absent, since the map returns null; only
		// JSONException is caught by the caller.
		IVPEnable = Integer.valueOf(map.get("IVPEnable"));
		IVPRgnCnt = Integer.valueOf(map.get("IVPRgnCnt"));
		// Always forces frame drawing on in the outgoing settings, regardless of what the device
		// reported.
		bDrawFrame = "1";
		bFlushFrame = map.get("bFlushFrame");
		bMarkAll = map.get("bMarkAll");
		IVPAlpha = map.get("IVPAlpha");
		IVPRecEnable = map.get("IVPRecEnable");
		IVPTLOutAlarm1 = map.get("IVPTLOutAlarm1");
		IVPTLOutEMail = map.get("IVPTLOutEMail");
		IVPTLSen = map.get("IVPTLSen");
		IVPThreshold = map.get("IVPThreshold");
		IVPStayTime = map.get("IVPStayTime");
		IVPMarkObject = map.get("IVPMarkObject");
		IVPPlateSnap = map.get("IVPPlateSnap");
		IVPSnapRes = map.get("IVPSnapRes");
		m_IVPREGION_0 = map.get(IVPREGION_0);
		m_IVPREGION_1 = map.get(IVPREGION_1);
		m_IVPREGION_2 = map.get(IVPREGION_2);
		m_IVPREGION_3 = map.get(IVPREGION_3);

	}

	private void initCheckBox() {
		if (IVPEnable == 1) {
			isCheckFlag_Region = true;
			m_ivRegionCheck.setBackgroundResource(R.drawable.morefragment_selector_icon);
		} else {
			isCheckFlag_Region = false;
			m_ivRegionCheck.setBackgroundResource(R.drawable.morefragment_normal_icon);
		}
	}

	private String getPreParamString() {
		StringBuffer sb = new StringBuffer();
		// Produces "key=value;" pairs in a fixed order; each pair ends with ";" so mRegionParam
		// can be appended straight after.
		sb.append("IVPEnable=").append(IVPEnable).append(";")
				.append("IVPRgnCnt=").append(IVPRgnCnt).append(";")
				.append("bDrawFrame=").append(bDrawFrame).append(";")
				.append("bFlushFrame=").append(bFlushFrame).append(";")
				.append("bMarkAll=").append(bMarkAll).append(";")
				.append("IVPAlpha=").append(IVPAlpha).append(";")
				.append("IVPRecEnable=").append(IVPRecEnable).append(";")
				.append("IVPTLOutAlarm1=").append(IVPTLOutAlarm1).append(";")
				.append("IVPTLOutEMail=").append(IVPTLOutEMail).append(";")
				.append("IVPTLSen=").append(IVPTLSen).append(";")
				.append("IVPThreshold=").append(IVPThreshold).append(";")
				.append("IVPStayTime=").append(IVPStayTime).append(";")
				.append("IVPMarkObject=").append(IVPMarkObject).append(";")
				.append("IVPPlateSnap=").append(IVPPlateSnap).append(";")
				.append("IVPSnapRes=").append(IVPSnapRes).append(";");
		return sb.toString();
	}

	@Override
	protected void initSettings() {
		Bundle bundle = getIntent().getExtras();
		// The window index is required to address the device, so without extras the screen closes
		// at once.
		if (bundle == null) {
			finish();
			return;
		}
		window = bundle.getInt("window");
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.smart_analysis_layout);
		topBarLayout = this.getTopBarView();
		topBarLayout.setTopBar(R.drawable.selector_back_icon, -1, R.string.SmartAnalysisSet, this);
		mSurfaceView = (PaintSurfaceView) findViewById(R.id.surfaceview);
		// 上方的tab
		m_btnRegion = (TextView) findViewById(R.id.btn_region);
		m_btnMixLine = (TextView) findViewById(R.id.btn_mixline);
		m_btnRegion.setOnClickListener(this);
		m_btnMixLine.setOnClickListener(this);
		// 区域框使能的checkbox
		m_ivRegionCheck = (ImageView) findViewById(R.id.iv_region);
		// 区域和混合线的选择框
		mSpinnerRegion = (TextView)findViewById(R.id.spinner_region);
		mSpinnerMixLine = (TextView)findViewById(R.id.spinner_mixline);
		//划线规则提示
		mRegionTips = (TextView)findViewById(R.id.tv_region_tips);
		mMixLineTips = (TextView)findViewById(R.id.tv_mixline_tips);
		// 底部的按钮
		m_btnClear = (TextView) findViewById(R.id.btn_clear);
		m_btnRefresh = (TextView) findViewById(R.id.btn_refresh);
		m_btnSave = (TextView) findViewById(R.id.btn_save);
		m_btnClear.setOnClickListener(this);
		m_btnRefresh.setOnClickListener(this);
		m_btnSave.setOnClickListener(this);
		// 区域的checkbox
		ll_check_layout_1 = (RelativeLayout) findViewById(R.id.ll_check_layout_1);
		ll_check_layout_1.setOnClickListener(this);
		m_ll_region = (LinearLayout) findViewById(R.id.region_lay);
		m_ll_mixline = (LinearLayout) findViewById(R.id.mixline_lay);
		mFrame = (RelativeLayout) findViewById(R.id.frame);
		Resources res = getBaseContext().getResources();
		cs_blue = res.getColorStateList(R.color.theme_color);
		cs_black = res.getColorStateList(R.color.black);
		m_btnRegion.setTextColor(cs_blue);
		m_btnMixLine.setTextColor(cs_black);
		// surfaceview设置监听
		mSurfaceView.setZOrderOnTop(true);
		// Together with Z-order on top, the transparent format lets the background still show
		// through the strokes drawn on the surface.
		mSurfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
		mSurfaceView.setBaseActivity(this);
		mSurfaceView.setValueChangeListener(this);
		// surfaceview的大小
		setSurfaceViewSize();
		// 获取背景图
		getCapturePic(window);
		// 获取配置的信息
		requestSmartAnalysisInfo();

	}

	private void setSurfaceViewSize() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Height and width are read swapped, but only the smaller of the two is used, so the
		// result is the shorter screen side either way.
		int width = metrics.heightPixels;
		int height = metrics.widthPixels;
		int maxValue = width < height ? width : height;
		if (maxValue < SCREEN_SCALE_WIDTH) {
			// Example: a shorter side of 1080 gives mScale = 1760 / 1080 ≈ 1.63.
			mScale = (float) SCREEN_SCALE_WIDTH / (float) maxValue;
		}
		mSurfaceView.setSCALS(mScale);
		// 竖屏时的布局参数
		reParamsV = new RelativeLayout.LayoutParams(maxValue, maxValue * SCREEN_SCALE_HEIGT / SCREEN_SCALE_WIDTH);
		// With a shorter side of 1080 the frame becomes 1080 × 662 (integer division of 1080 ×
		// 1080 / 1760) and sits 540 px below the top.
		reParamsV.setMargins(0, (int) (maxValue * 0.5), 0, 0);
		mFrame.setLayoutParams(reParamsV);
	}

	private void setSmartAnalysis() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(getPreParamString()).append(mRegionParam);
		// The result decides only which toast is shown; no reply from the device is awaited here.
		isSendOK = Jni.sendString(window, PlayUtil.TYPE_TEXT_DATA, true, 15, 2,
				buffer.toString());
		if (isSendOK) {
			ToastUtil.show(this, R.string.smart_analysis_save_ok);
		} else {
			ToastUtil.show(this, R.string.smart_analysis_save_failed);
		}
	}

	@Override
	protected void saveSettings() {

	}

	@Override
	protected void freeMe() {
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	private void requestSmartAnalysisInfo() {
		// The wait dialog stays until the reply arrives, the send fails, or the 10-second timer
		// fires.
		createDialog(R.string.waiting, true);
		// The native send runs on a worker thread, and the failure toast is posted back to the UI
		// thread.
		new Thread() {
			@Override
			public void run() {
				try {
					boolean isSend = Jni.sendTextData(window, PlayUtil.TYPE_TEXT_DATA,
							8, 0x03);
					if (isSend) {
						startTimer();
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dismissDialog();
								ToastUtil.show(JVSmartAnalysisActivity.this, R.string.connfailed_timeout);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	public void getCapturePic(int windowId) {
		// A null path or a file that cannot be decoded leaves the current background unchanged, so
		// Refresh does nothing in that case.
		String path = PlayUtil.captureReturnPath(windowId);
		if (path != null) {
			File file = new File(path);
			if (file.exists()) {
				String name = file.getPath();
				captureBitmap = BitmapFactory.decodeFile(name);
				if (captureBitmap != null) {
					// The file is decoded twice: the bitmap only checks that decoding succeeds,
					// and a separate drawable becomes the background.
					Drawable drawable = Drawable.createFromPath(name);
					mSurfaceView.setBackground(drawable);
				}
			}
		}
	}

	@Override
	public void onMixLineDrawChange(int spinnerValue, int regionCount, ArrayList<PointValue> pointValues) {
		
		// regionCount is the running total of shapes, and its value minus one becomes the region
		// index, so the first shape is IVPRegion0.
		mSpinnerMixLine.setText(""+spinnerValue);
		IVPRgnCnt = regionCount;
		// A line is recorded only with exactly two points. Example: regionCount 2 and points
		// (10,20),(30,40) append "IVPRegion1=2:2:10,20-30,40;". These coordinates are written
		// unscaled.
		if (pointValues != null && pointValues.size() == 2) {
			StringBuffer sBuilder = new StringBuffer();
			sBuilder.append(IVPREGION_).append(regionCount - 1).append("=2:").append("2:")
					.append((int) pointValues.get(0).getxPoint()).append(",")
					.append((int) pointValues.get(0).getyPoint()).append("-")
					.append((int) pointValues.get(1).getxPoint()).append(",")
					.append((int) pointValues.get(1).getyPoint()).append(";");
			mRegionParam += sBuilder.toString();
		}
	}

	@Override
	public void onRegionDrawChange(int spinnerValue,int regionCount, ArrayList<PointValue> pointValues) {
		
		mSpinnerRegion.setText(""+spinnerValue);
		IVPRgnCnt = regionCount;
		StringBuffer sBuilder = new StringBuffer();
		// Polygon entries use type 0 and are written as "IVPRegionN=0:count:x,y-x,y-...".
		sBuilder.append(IVPREGION_).append(regionCount - 1).append("=").append("0:");
		StringBuffer bfPoint = new StringBuffer();
		// Only shapes of 3 to 6 points are recorded. Other sizes still update IVPRgnCnt and the
		// spinner text, but add nothing to mRegionParam.
		if (pointValues != null && pointValues.size() > 2 && pointValues.size() < 7) {
			for (int j = 0; j < pointValues.size(); j++) {
				// Each point is scaled by mScale and truncated. Example: with mScale ≈ 1.63,
				// (100,50) becomes 162,81, with points joined by "-".
				if (j == 0) {
					bfPoint.append((int) (mScale * (pointValues.get(j).getxPoint()))).append(",")
							.append((int) (mScale * (pointValues.get(j).getyPoint())));
				} else {
					bfPoint.append("-").append((int) (mScale * (pointValues.get(j).getxPoint()))).append(",")
							.append((int) (mScale * (pointValues.get(j).getyPoint())));
				}
			}
			sBuilder.append(pointValues.size()).append(":").append(bfPoint).append(";");
			mRegionParam += sBuilder.toString();
		}
	}

	/**
	 * Resets the count and drops every queued region entry, including those loaded from the
	 * device, so the next save sends only shapes drawn afterwards.
	 */
	@Override
	public void onCleanChange() {
		IVPRgnCnt = 0;
		mSpinnerMixLine.setText("0");
		mSpinnerRegion.setText("0");
		mRegionParam = "";
	}

	public void startTimer() {
		if (mTimer == null) {
			mTimer = new Timer();
		}
		// Runs once, 10 seconds after a successful request, unless onNotify cancels it first.
		mTimer.schedule(new MyTimerTask(), 10 * 1000);
	}

	/**
	 * Shows the timeout on the UI thread and refreshes the check box from IVPEnable, which keeps
	 * its default of 0 when no reply came.
	 */
	class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			try {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissDialog();
						ToastUtil.show(JVSmartAnalysisActivity.this, R.string.connfailed_timeout);
						initCheckBox();
					}
				});
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Incremented inside getDrawParams for each loaded line or region, then read by initViewData
	 * to set the surface and spinner counts.
	 */
	int MixLineCnt = 0;
	int RegionCnt = 0;

	/**
	 * Loads the four stored regions in index order; getDrawParams must run for all four before the
	 * counts are read, because it fills MixLineCnt and RegionCnt.
	 */
	private void initViewData() {
		ArrayList<PointValue> pointValues1 = getDrawParams(m_IVPREGION_0, 0);
		ArrayList<PointValue> pointValues2 = getDrawParams(m_IVPREGION_1, 1);
		ArrayList<PointValue> pointValues3 = getDrawParams(m_IVPREGION_2, 2);
		ArrayList<PointValue> pointValues4 = getDrawParams(m_IVPREGION_3, 3);

		// Each list is passed on even when empty, meaning that index had no usable entry.
		mSurfaceView.initDrawMethod(pointValues1);
		mSurfaceView.initDrawMethod(pointValues2);
		mSurfaceView.initDrawMethod(pointValues3);
		mSurfaceView.initDrawMethod(pointValues4);

		mSurfaceView.setmDrawMixLineCount(MixLineCnt);
		mSurfaceView.setmDrawRegionCount(RegionCnt);
		// The total drawn count is lines plus regions, matching how the callbacks number new
		// shapes from that total.
		mSurfaceView.setmDrawCount(MixLineCnt+RegionCnt);
		mSpinnerMixLine.setText(""+MixLineCnt);
		mSpinnerRegion.setText(""+RegionCnt);
	}

	/**
	 * Parses a stored entry of the form "type:count:x,y-x,y-...". Example: "2:2:10,20-30,40" gives
	 * count 2, counts as one line, and yields points (10,20) and (30,40).
	 */
	private ArrayList<PointValue> getDrawParams(String paramStr, int position) {
		ArrayList<PointValue> pointValues = new ArrayList<PointValue>();
		// Strings of six characters or fewer, or null, give an empty list and no counter change.
		if (paramStr != null && paramStr.length() > 6) {
			// The count is the text between the first and last colon; a count of 1 or less is
			// ignored.
			int paramsLength = Integer.valueOf(paramStr.substring(paramStr.indexOf(":") + 1, paramStr.lastIndexOf(":")));
			if (paramsLength > 1) {
				if (paramsLength == 2) {
					MixLineCnt += 1;
				} else {
					RegionCnt += 1;
				}
				
				// Skipping four characters drops the "type:count:" prefix, which assumes both
				// fields are single digits.
				String paramNoType = paramStr.substring(4, paramStr.length());
				String[] pointNo = paramNoType.split("-");
				for (int k = 0; k < pointNo.length; k++) {
					String[] point = pointNo[k].split(",");
					PointValue p = new PointValue();
					p.setxPoint(Integer.valueOf(point[0]));
					p.setyPoint(Integer.valueOf(point[1]));
					pointValues.add(p);
				}
				// The stored entry is re-queued under its own index, so saving keeps the existing
				// shapes unless onCleanChange clears them.
				mRegionParam += IVPREGION_ + position + "=" + paramStr  + ";";
			}
		}
		return pointValues;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// left_btn is the top bar's back button, wired through setTopBar with this activity as
		// listener.
		if (id == R.id.left_btn) {
			finish();
		} else if (id == R.id.btn_region) {
			mSurfaceView.setMixLineMode(false);
			m_ll_region.setVisibility(View.VISIBLE);
			m_ll_mixline.setVisibility(View.GONE);
			mRegionTips.setVisibility(View.VISIBLE);
			mMixLineTips.setVisibility(View.GONE);
			m_btnRegion.setTextColor(cs_blue);
			m_btnMixLine.setTextColor(cs_black);
		} else if (id == R.id.btn_mixline) {
			mSurfaceView.setMixLineMode(true);
			m_ll_region.setVisibility(View.GONE);
			m_ll_mixline.setVisibility(View.VISIBLE);
			mMixLineTips.setVisibility(View.VISIBLE);
			mRegionTips.setVisibility(View.GONE);
			m_btnRegion.setTextColor(cs_black);
			m_btnMixLine.setTextColor(cs_blue);
		} else if (id == R.id.ll_check_layout_1) {
			// Toggles IVPEnable directly, so the next save carries the new state without a reload.
			if (!isCheckFlag_Region) {
				isCheckFlag_Region = true;
				IVPEnable = 1;
				m_ivRegionCheck.setBackgroundResource(R.drawable.morefragment_selector_icon);
			} else {
				isCheckFlag_Region = false;
				IVPEnable = 0;
				m_ivRegionCheck.setBackgroundResource(R.drawable.morefragment_normal_icon);
			}
		} else if (id == R.id.btn_clear) {
			mSurfaceView.clearDraw();
		} else if (id == R.id.btn_refresh) {
			getCapturePic(window);
		} else if (id == R.id.btn_save) {
			// Save is ignored while the region check box is off, so nothing is sent with IVPEnable
			// 0.
			if (isCheckFlag_Region) {
				// In region mode the surface is asked to commit and clear any shape in progress
				// first, which can add a region through onRegionDrawChange before the string is
				// sent.
				if (!mSurfaceView.isMixLineMode()) {
					mSurfaceView.saveModifi();
					mSurfaceView.clearPointValueMethod();
				}
				
				setSmartAnalysis();
			}
		}
	}

	/*
	 * 获取状态栏高度
	 */
	public int getStatusHeight(Activity activity) {
		// Reads the top of the visible display frame, which is 0 before layout or when there is no
		// status bar.
		int statusHeight = 0;
		Rect localRect = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(localRect);
		statusHeight = localRect.top;
		if (0 == statusHeight) {
			// 根据资源ID获取响应的尺寸值
			Class<?> localClass;
			try {
				// As a fallback, reflection reads the status_bar_height id from the platform's
				// internal dimension class.
				localClass = Class.forName("com.android.internal.R$dimen");
				Object localObject = localClass.newInstance();
				int resId = Integer.parseInt(localClass.getField("status_bar_height").get(localObject).toString());
				return activity.getResources().getDimensionPixelSize(resId);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
		// Returns 0 when both the frame reading and the reflection fallback fail.
		return statusHeight;
	}
}
