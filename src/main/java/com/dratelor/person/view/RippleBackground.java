/*
 * RelativeLayout that draws expanding, fading blue circles behind its children. The constructor
 * adds four centered 64dp circle views and builds a single AnimatorSet that scales each from 1x to
 * 3x and fades it from 0.6 to 0 alpha, repeating forever with staggered starts.
 * startRippleAnimation and stopRippleAnimation show or hide the rings together with the set and
 * use mRunning to ignore repeated calls.
 */
package com.dratelor.person.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 从中心向外扩散的水波纹背景，子控件显示在波纹之上
 */
public class RippleBackground extends RelativeLayout {

    private static final int RIPPLE_COUNT = 4;
    private static final int DURATION = 3000;
    private static final float SCALE = 3.0f;
    private static final int COLOR = 0xFF2196F3;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<RippleView> mRippleViews = new ArrayList<>();
    private AnimatorSet mAnimatorSet;
    private boolean mRunning;

    public RippleBackground(Context context) {
        this(context, null);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(COLOR);
        // 64dp in pixels, e.g. 192 px at density 3; at full scale a ring spans 192dp.
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        List<Animator> animators = new ArrayList<>();
        // 3000 / 4 gives 750 ms, so ring i starts i * 750 ms late and the rings are evenly spaced
        // in time.
        int delay = DURATION / RIPPLE_COUNT;
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            RippleView ripple = new RippleView(context);
            LayoutParams params = new LayoutParams(size, size);
            params.addRule(CENTER_IN_PARENT, TRUE);
            // Index 0 puts each ring under the children inflated from XML, which are added after
            // this constructor runs.
            addView(ripple, 0, params);
            ripple.setVisibility(INVISIBLE);
            mRippleViews.add(ripple);
            animators.add(repeat(ObjectAnimator.ofFloat(ripple, "scaleX", 1.0f, SCALE), i * delay));
            animators.add(repeat(ObjectAnimator.ofFloat(ripple, "scaleY", 1.0f, SCALE), i * delay));
            animators.add(repeat(ObjectAnimator.ofFloat(ripple, "alpha", 0.6f, 0f), i * delay));
        }
        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(animators);
    }

    private static ObjectAnimator repeat(ObjectAnimator animator, int delay) {
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        // The start delay applies only to the first run; RESTART repeats follow back to back, so
        // the offset between rings is kept.
        animator.setStartDelay(delay);
        animator.setDuration(DURATION);
        return animator;
    }

    public void startRippleAnimation() {
        if (mRunning) {
            return;
        }
        for (RippleView ripple : mRippleViews) {
            ripple.setVisibility(VISIBLE);
        }
        mAnimatorSet.start();
        mRunning = true;
    }

    public void stopRippleAnimation() {
        if (!mRunning) {
            return;
        }
        mAnimatorSet.end();
        for (RippleView ripple : mRippleViews) {
            ripple.setVisibility(INVISIBLE);
        }
        mRunning = false;
    }

    private class RippleView extends View {
        RippleView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Each ring fills its square view with a circle; the growth comes from the view's
            // scale, not from the radius.
            float radius = Math.min(getWidth(), getHeight()) / 2f;
            canvas.drawCircle(radius, radius, radius, mPaint);
        }
    }
}
