/*
 * Reads android:src straight from the XML attributes. When that resource's file name ends in .gif,
 * it decodes the resource into a Movie and takes over measuring and drawing; otherwise the view
 * behaves as a plain ImageView. Playback runs by redrawing on each animation frame while the view
 * is visible, and each frame is chosen from the time elapsed since the first draw.
 */
package com.dratelor.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * 能播放GIF动画的ImageView：android:src 为 .gif 资源时循环播放，其它图片按普通ImageView显示
 */
public class GifView extends ImageView {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private Movie mMovie;
    private long mMovieStart;

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The raw attribute gives the resource id alongside ImageView's own handling of src. With
        // no attrs or no src, resId stays 0 and no Movie is made.
        int resId = attrs == null ? 0 : attrs.getAttributeResourceValue(ANDROID_NS, "src", 0);
        if (resId != 0) {
            TypedValue value = new TypedValue();
            // Resolving the value with references followed puts the resource's file path in
            // value.string, and that path is what the .gif check reads.
            getResources().getValue(resId, value, true);
            if (value.string != null && value.string.toString().endsWith(".gif")) {
                // Movie.decodeStream returns null when decoding fails, which leaves the view a
                // plain ImageView.
                mMovie = Movie.decodeStream(getResources().openRawResource(resId));
            }
        }
        if (mMovie != null) {
            // Movie 不能在硬件加速的画布上绘制
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMovie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The GIF's natural size is the desired size, limited by the parent's measure spec.
        setMeasuredDimension(resolveSize(mMovie.width(), widthMeasureSpec),
                resolveSize(mMovie.height(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMovie == null) {
            super.onDraw(canvas);
            return;
        }
        long now = SystemClock.uptimeMillis();
        // 0 means the clock has not started, so the first drawn frame fixes the start time and
        // later frames are offset from it.
        if (mMovieStart == 0) {
            mMovieStart = now;
        }
        // A GIF that reports a duration of 0 is treated as 1000 ms, so the modulo never divides by
        // zero. For example, 2500 ms elapsed in a 1000 ms GIF shows the frame at 500 ms.
        int duration = mMovie.duration() > 0 ? mMovie.duration() : 1000;
        mMovie.setTime((int) ((now - mMovieStart) % duration));
        // The GIF is drawn unscaled and centred in the view.
        mMovie.draw(canvas, (getWidth() - mMovie.width()) / 2f, (getHeight() - mMovie.height()) / 2f);
        // Each draw schedules the next frame only while the view is visible, so a hidden view
        // stops animating.
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
