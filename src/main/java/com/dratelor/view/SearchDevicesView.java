/*
 * A radar-style view with three rings and a 60-degree wedge that turns while searching. Each drawn
 * frame places the wedge and then asks for another frame. setSearching(false) stops the turning. A
 * tap on the stopped view starts it again and calls the listener's onRetry. The view starts in the
 * searching state.
 */
package com.dratelor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 搜索设备的雷达动画：搜索时扫描线转动；停止后点一下重新开始并回调 onRetry
 */
public class SearchDevicesView extends View {

    private static final int COLOR = 0xFF2196F3;
    /** 每帧转过的角度 */
    private static final int STEP_DEGREE = 6;

    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private boolean mSearching = true;
    /**
     * The wedge's start angle in degrees, kept in 0 to 359. It is not reset when searching stops,
     * so a restart goes on from where the wedge stopped.
     */
    private int mDegree;
    private OnSearchListener mListener;

    public interface OnSearchListener {
        void onRetry();
    }

    public SearchDevicesView(Context context) {
        this(context, null);
    }

    public SearchDevicesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(2);
        mCirclePaint.setColor(COLOR);
        mSweepPaint.setStyle(Paint.Style.FILL);
        // Same colour as the rings at alpha 0x60 out of 0xFF, so the wedge is see-through.
        mSweepPaint.setColor(Color.argb(0x60, Color.red(COLOR), Color.green(COLOR), Color.blue(COLOR)));
    }

    public void setListener(OnSearchListener listener) {
        mListener = listener;
    }

    public void setSearching(boolean searching) {
        mSearching = searching;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap during a search does nothing. Returning true accepts the down event, which is what
        // lets the matching ACTION_UP reach this view.
        if (event.getAction() == MotionEvent.ACTION_UP && !mSearching) {
            setSearching(true);
            if (mListener != null) {
                mListener.onRetry();
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The outer ring fits within the smaller half-side minus 2 px, so the 2 px stroke is not
        // clipped; the inner rings sit at one third and two thirds of that radius.
        float radius = Math.min(cx, cy) - 2;
        for (int i = 1; i <= 3; i++) {
            canvas.drawCircle(cx, cy, radius * i / 3, mCirclePaint);
        }
        if (mSearching) {
            mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
            canvas.drawArc(mOval, mDegree, 60, true, mSweepPaint);
            // At 6 degrees a frame, the wedge turns once every 60 frames.
            mDegree = (mDegree + STEP_DEGREE) % 360;
            // A new frame is requested only while searching, and that is what ends the animation
            // once searching stops.
            postInvalidateOnAnimation();
        }
    }
}
