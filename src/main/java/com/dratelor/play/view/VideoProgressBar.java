/*
 * Draws a centred bar that shrinks from both ends as progress rises from 0 to 100, and posts the
 * end listener when progress reaches 100. setProgress clears the cancel flag and caps the value.
 * setCancel(true) zeroes progress, and onDraw then draws nothing until the next setProgress.
 */
package com.dratelor.play.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 录音进度条(0 到 100)：从两端向中间收缩，到 100 时通知结束；取消时隐藏
 */
public class VideoProgressBar extends View {

    private static final int MAX = 100;

    private Paint mPaint;
    private int mProgress;
    private boolean mCancel;
    private OnProgressEndListener mOnProgressEndListener;

    public interface OnProgressEndListener {
        void onProgressEndListener();
    }

    public VideoProgressBar(Context context) {
        this(context, null);
    }

    public VideoProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.parseColor("#00A0E9"));
    }

    public void setOnProgressEndListener(OnProgressEndListener listener) {
        mOnProgressEndListener = listener;
    }

    /**
     * @param cancel true 时复位并隐藏进度
     */
    public void setCancel(boolean cancel) {
        mCancel = cancel;
        if (cancel) {
            mProgress = 0;
        }
        invalidate();
    }

    public void setProgress(int progress) {
        mCancel = false;
        mProgress = Math.min(progress, MAX);
        invalidate();
        // A post is made on every call that reaches 100, each with the listener current at that
        // call.
        if (mProgress >= MAX && mOnProgressEndListener != null) {
            // told after the caller's own step has run, as a bar reports its end once drawn
            final OnProgressEndListener listener = mOnProgressEndListener;
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onProgressEndListener();
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCancel) {
            return;
        }
        int width = getWidth();
        // Half the bar's width scales with the remaining progress: width 400 and progress 25 give
        // half = 200 * 75 / 100 = 150, a rect from 50 to 350; at 100 the rect is empty.
        float half = width / 2f * (MAX - mProgress) / MAX;
        canvas.drawRect(width / 2f - half, 0, width / 2f + half, getHeight(), mPaint);
    }
}
