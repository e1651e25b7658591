/*
 * A transparent drawing surface layered on top of the window; a background thread repaints the
 * accumulated mPath every 100 ms. In region mode each tap adds a vertex to pointXY; the sixth tap
 * closes the polygon, counts it, reports it to the listener and clears the list. In mix-line mode
 * a drag longer than 10 px becomes one segment, reported with coordinates multiplied by SCALS.
 * Once mDrawCount exceeds 3, further touches only show the confirm dialog. clearDraw and
 * cleanMyView reset all counters and notify onCleanChange.
 */
package com.dratelor.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.draneto.CloudSee.common.R;
import com.dratelor.bean.PointValue;

import java.util.ArrayList;

/**
 * 画布
 */
public class PaintSurfaceView extends SurfaceView implements Runnable,
		SurfaceHolder.Callback {
	private Paint mPaint = null;
	private Path mPath = null;
	/**
	 * The render loop in run() continues while this is true. surfaceCreated sets it and
	 * surfaceDestroyed clears it.
	 */
	boolean mLoop = true;
	SurfaceHolder mSurfaceHolder = null;
	private float mX;
	private float mY;
	private ArrayList<PointValue> pointXY = new ArrayList<PointValue>();
	PointValue mpDown = new PointValue();
	PointValue mpUp = new PointValue();
	PointValue mp = new PointValue();
	private boolean mHasDraw = true;
	private int mDrawCount = 0;
	private int mDrawMixLineCount = 0;
	private int mDrawRegionCount = 0;
	private boolean mixLineMode = false;
	/**
	 * Lets Draw() be paused without stopping the thread. cleanMyView and clearDraw set it false
	 * while they hold the canvas.
	 */
	private boolean mLooping = true;
	/**
	 * Set after an accepted mix-line drag. onDraw reads it to draw the last line, and clearDraw
	 * resets it.
	 */
	private boolean isUpFlag = false;
	Canvas mCanvas;
	private ConfirmDialog mConfirmDialog = null;
	private Context baseActivity;
	/**
	 * Factor from view coordinates to reported coordinates. With 2, a point touched at (100,50) is
	 * reported as (200,100), and initDrawMethod divides it back.
	 */
	private float SCALS = 1;
	private float moveX;
	private float moveY;
	private float upX;
	private float upY;
	private float downX;
	private float downY;
	private String regionBuffer;

	// 定义回调接口用来外抛值
	private OnValueChangeListener mListener;

	public int getmDrawCount() {
		return mDrawCount;
	}

	public void setmDrawCount(int mDrawCount) {
		this.mDrawCount = mDrawCount;
	}

	public String getRegionBuffer() {
		return regionBuffer;
	}

	public void setRegionBuffer(String regionBuffer) {
		this.regionBuffer = regionBuffer;
	}

	public float getSCALS() {
		return SCALS;
	}

	public void setSCALS(float scale) {
		SCALS = scale;
	}

	public boolean isMixLineMode() {
		return mixLineMode;
	}

	/**
	 * When leaving region mode, saveModifi first closes a partial polygon of at least three
	 * points. The point list is cleared in either case.
	 */
	public void setMixLineMode(boolean mixLineMode) {
		if (this.mixLineMode == false) {
			saveModifi();
		}
		clearPointValueMethod();
		this.mixLineMode = mixLineMode;
	}

	public void setBaseActivity(Context baseActivity) {
		this.baseActivity = baseActivity;
		// The dialog is built once, from the first non-null context. Later calls do not replace
		// it.
		if (mConfirmDialog == null && this.baseActivity != null) {
			mConfirmDialog = new ConfirmDialog(this.baseActivity);
			mConfirmDialog.setTitle(R.string.smart_analysis_max);
		}
	}

	public int getmDrawMixLineCount() {
		return mDrawMixLineCount;
	}

	public void setmDrawMixLineCount(int mDrawMixLineCount) {
		this.mDrawMixLineCount = mDrawMixLineCount;
	}

	public int getmDrawRegionCount() {
		return mDrawRegionCount;
	}

	public void setmDrawRegionCount(int mDrawRegionCount) {
		this.mDrawRegionCount = mDrawRegionCount;
	}

	/**
	 * @方法说明:清空list
	 */
	public void clearPointValueMethod() {
		if (pointXY != null) {
			pointXY.clear();
		}
	}

	public PaintSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSurfaceHolder = this.getHolder();
		mSurfaceHolder.addCallback(this);
		this.setFocusable(true);
		// Placing the surface on top with a translucent format lets views underneath show through
		// transparent pixels.
		this.setZOrderOnTop(true);
		mSurfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
		mPaint = new Paint();
		mPath = new Path();
		mPaint.setAntiAlias(true); // 去掉锯齿
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(5);
		mPaint.setColor(Color.RED); // 设置画笔为红色
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setDither(true);// 防抖
		mPaint.setStrokeJoin(Paint.Join.ROUND);
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	/**
	 * Each new surface starts a render thread. That thread exits after surfaceDestroyed clears
	 * mLoop.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		mLoop = true;
		new Thread(this).start();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		mLoop = false;
	}

	/**
	 * 重写Draw重绘
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isMixLineMode() && isUpFlag) {
			canvas.drawLine(downX, downY, upX, upY, mPaint);

		} else if (isUpFlag) {
			canvas.restore();
			isUpFlag = false;
		}
	}

	@Override
	public void run() {
		while (mLoop) {
			if (mLooping) {
				Draw();
			}
			// 睡眠100ms
			try {
				// A 100 ms pause gives about ten full repaints of mPath per second.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public void saveModifi() {
		float localXDown;
		float localYDown;
		float localXUp;
		float localYUp;
		// Only lists of 3 to 6 points are closed from the last vertex back to the first and
		// counted as a region. Smaller lists are left undrawn and unreported.
		if (pointXY != null && pointXY.size() > 2 && pointXY.size() < 7
				&& mListener != null) {
			localXDown = pointXY.get(pointXY.size() - 1).getxPoint();
			localYDown = pointXY.get(pointXY.size() - 1).getyPoint();

			localXUp = pointXY.get(0).getxPoint();
			localYUp = pointXY.get(0).getyPoint();

			mPath.moveTo(localXDown, localYDown);
			mPath.lineTo(localXUp, localYUp);
			mDrawCount++;
			mDrawRegionCount++;

			mListener.onRegionDrawChange(mDrawRegionCount, mDrawCount,
					pointXY);
		}


	}

	/**
	 * 画区域
	 */
	private void Draw() {
		// lockCanvas can fail or return null; the error is swallowed and the canvas is
		// unlocked only when one was obtained. The canvas stays local to the render thread.
		Canvas canvas = null;
		try {
			canvas = mSurfaceHolder.lockCanvas();
			canvas.drawPath(mPath, mPaint);

		} catch (Exception e) {
			// 绘制失败时忽略，仅释放画布
		} finally {
			if (canvas != null) {
				mSurfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
	}

	/**
	 * 画混合线
	 */
	private void DrawMix() {
		// The segment is added to mPath even without a listener. pointXY is used as a two-point
		// buffer and cleared after the callback, so a listener that keeps the list must copy it.
		// For example, with SCALS 1.5 a drag from (10,20) to (110,20) is reported as (15,30) and
		// (165,30).
		mPath.moveTo(downX, downY);
		mPath.lineTo(upX, upY);
		mDrawCount++;
		mDrawMixLineCount++;
		if (mListener != null) {
			PointValue mPointDown = new PointValue();
			mPointDown.setxPoint(downX * SCALS);
			mPointDown.setyPoint(downY * SCALS);
			pointXY.add(mPointDown);

			PointValue mPointUp = new PointValue();
			mPointUp.setxPoint(upX * SCALS);
			mPointUp.setyPoint(upY * SCALS);
			pointXY.add(mPointUp);

			mListener.onMixLineDrawChange(mDrawMixLineCount, mDrawCount,
					pointXY);
			pointXY.clear();
		}
	}

	/**
	 * @方法说明:根据输入数据，绘制首尾相连的线段
	 */
	public void initDrawMethod(ArrayList<PointValue> drawPoint) {
		float localXDown;
		float localYDown;
		float localXUp;
		float localYUp;
		// Joins consecutive points and then closes the last point back to the first, dividing by
		// SCALS to get view coordinates. Counters are not changed. A single point yields only a
		// zero-length segment.
		if (drawPoint == null || drawPoint.size() < 1) {
			return;
		}
		int size = drawPoint.size();
		for (int i = 0; i < size - 1; i++) {
			localXDown = drawPoint.get(i).getxPoint() / SCALS;
			localYDown = drawPoint.get(i).getyPoint() / SCALS;

			localXUp = drawPoint.get(i + 1).getxPoint() / SCALS;
			localYUp = drawPoint.get(i + 1).getyPoint() / SCALS;

			mPath.moveTo(localXDown, localYDown);
			mPath.lineTo(localXUp, localYUp);
		}

		localXDown = drawPoint.get(0).getxPoint() / SCALS;
		localYDown = drawPoint.get(0).getyPoint() / SCALS;

		localXUp = drawPoint.get(size - 1).getxPoint() / SCALS;
		localYUp = drawPoint.get(size - 1).getyPoint() / SCALS;

		mPath.moveTo(localXDown, localYDown);
		mPath.lineTo(localXUp, localYUp);
	}

	/**
	 * 触摸事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// In region mode only ACTION_DOWN is acted on. Returning true keeps the later events of
		// the gesture coming to this view.
		mPaint.setColor(Color.RED);
		if (!isMixLineMode()) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				touchDown(event);
			}
			invalidate();
			return true;
		}else {
			// The limit is checked before any event is handled, so the down, move and up events of
			// a new gesture all only show the dialog.
			if (mDrawCount > 3) {
				if (mConfirmDialog != null) {
					mConfirmDialog.show();
				}
				return true;
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isUpFlag = false;
				downX = event.getX();
				downY = event.getY();
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				float localXUp = event.getX();
				float localYUp = event.getY();
				// Manhattan distance. A drag from (0,0) to (6,5) gives 11 and is drawn, while one
				// ending at (4,5) gives 9 and is treated as a tap.
				float value = Math.abs(localXUp - downX)
						+ Math.abs(localYUp - downY);
				if (value > 10) {
					upX = event.getX();
					upY = event.getY();
					isUpFlag = true;
					DrawMix();
					invalidate();
				}
				break;
			default:
				break;
			}

			moveX = event.getX();
			moveY = event.getY();
			return true;
		}
	}

	/**
	 * 触摸点按下
	 * 
	 * @param event
	 */
	private void touchDown(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		mHasDraw = false;
		mX = x;
		mY = y;
		PointValue mp = new PointValue();
		mp.setxPoint(mX);
		mp.setyPoint(mY);
		// The limit is checked before the point is stored, so taps over the limit leave pointXY
		// unchanged.
		if (mDrawCount > 3) {
			if (mConfirmDialog != null) {
				mConfirmDialog.show();
			}
			return;
		}
		pointXY.add(mp);
		// mPath is rebuilt from pointXY on each tap once there are two points. The reset removes
		// segments of earlier finished shapes from mPath. Region points are stored unscaled,
		// unlike mix-line points.
		if (pointXY.size() > 1 && pointXY.size() < 7) {
			mPath.reset();
			mHasDraw = true;
			for (int i = 0; i < pointXY.size() - 1; i++) {
				float localXDown = pointXY.get(i).getxPoint();
				float localYDown = pointXY.get(i).getyPoint();

				float localXUp = pointXY.get(i + 1).getxPoint();
				float localYUp = pointXY.get(i + 1).getyPoint();

				mPath.moveTo(localXDown, localYDown);
				mPath.lineTo(localXUp, localYUp);
			}
			// 最后一位画到第一位
			if (pointXY.size() == 6) {
				float localXDown = pointXY.get(pointXY.size() - 1).getxPoint();
				float localYDown = pointXY.get(pointXY.size() - 1).getyPoint();

				float localXUp = pointXY.get(0).getxPoint();
				float localYUp = pointXY.get(0).getyPoint();

				mPath.moveTo(localXDown, localYDown);
				mPath.lineTo(localXUp, localYUp);
				mDrawCount++;
				mDrawRegionCount++;
				if (mListener != null) {
					mListener.onRegionDrawChange(mDrawRegionCount, mDrawCount,
							pointXY);

				}

				// 当有一块规则区域绘制完毕，就清空集合所有元素
				pointXY.clear();
			}
		}

		return;
	}

	/**
	 * 触摸点移动
	 * 
	 * @param event
	 */
	private void touchMove(MotionEvent event) {
		// Movements under 3 px on both axes are ignored. Otherwise a quadratic curve runs to the
		// midpoint; from (0,0) to (10,4) the curve ends at (5,2) with control point (0,0).
		float x = event.getX();
		float y = event.getY();

		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		if (dx >= 3 || dy >= 3) {
			float cX = (x + mX) / 2;
			float cY = (y + mY) / 2;
			mPath.quadTo(mX, mY, cX, cY);
			mX = x;
			mY = y;
		}
	}

	/**
	 * 清除画布并绘制位图
	 */
	public void cleanMyView(Bitmap bmp) {
		// Counters are reset before the canvas work, so they are zero even if locking fails.
		mDrawCount = 0;
		mDrawMixLineCount = 0;
		mDrawRegionCount = 0;
		// Pauses the render thread while this method holds the canvas; it resumes afterwards, also
		// when no canvas could be locked.
		mLooping = false;
		try {
			Paint mPaint = new Paint();
			mCanvas = mSurfaceHolder.lockCanvas(null);
			// CLEAR wipes the surface to transparent, then SRC copies the bitmap at the origin
			// without blending.
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			mCanvas.drawPaint(mPaint);
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
			mCanvas.drawBitmap(bmp, 0, 0, mPaint);
		} catch (Exception e) {
			// 绘制失败时忽略，仅释放画布
		} finally {
			if (mCanvas != null) {
				mSurfaceHolder.unlockCanvasAndPost(mCanvas);
			}
			mLooping = true;
		}
		if (mListener != null) {
			mListener.onCleanChange();
		}
	}

	/**
	 * 清除Draw
	 */
	public void clearDraw() {
		mLooping = false;
		mDrawCount = 0;
		mDrawMixLineCount = 0;
		mDrawRegionCount = 0;
		clearPointValueMethod();
		synchronized (mSurfaceHolder) {
			// Holding the holder's monitor, the canvas is locked, cleared and posted 40 times in a
			// row.
			for (int i = 0; i < 40; i++) {
				try {
					mCanvas = mSurfaceHolder.lockCanvas(null);
					mCanvas.drawColor(Color.TRANSPARENT);
					mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
					invalidate();
				} catch (Exception e) {
					// 绘制失败时忽略，仅释放画布
				} finally {
					if (mCanvas != null) {
						mSurfaceHolder.unlockCanvasAndPost(mCanvas);
					}
				}
			}
			// Setting -1 coordinates and clearing isUpFlag keeps onDraw from redrawing the last
			// mix line.
			upX = -1;
			upY = -1;
			downX = -1;
			downY = -1;
			moveX = -1;
			moveY = -1;
			isUpFlag = false;
			// The paint stays transparent until the next touch, when onTouchEvent sets it back to
			// red.
			mPaint.setColor(Color.TRANSPARENT);
			mPath.reset();
			mLooping = true;
		}

		if (mListener != null) {
			mListener.onCleanChange();
		}

	}

	public void setValueChangeListener(OnValueChangeListener listener) {
		this.mListener = listener;
	}

	public interface OnValueChangeListener {
		/**
		 * 清除监听
		 */
		void onCleanChange();

		/**
		 * 手动画区域
		 * 
		 * @param count
		 *            区域个数（手动）
		 * @param allcount
		 *            总个数
		 * @param points
		 *            坐标
		 */
		void onRegionDrawChange(int count, int allcount,
				ArrayList<PointValue> points);

		/**
		 * 手动画混合线
		 * 
		 * @param count
		 *            混合线个数
		 * @param allcount
		 *            总个数
		 * @param pointXY
		 *            坐标
		 */
		void onMixLineDrawChange(int count, int allcount,
				ArrayList<PointValue> pointXY);

	}
}
