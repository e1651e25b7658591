/*
 * Moves header and content together by a single offset. Touches pass to the children until a
 * downward, mostly vertical drag beyond the touch slop starts on content the handler approves.
 * From then on the children get a cancel, and each move shifts the offset, damped by RESISTANCE.
 * On release the offset animates either to the header height, starting a refresh, or back to 0.
 * refreshComplete later returns it to 0, and the handler hears onPtrScrollFinish when an
 * uncancelled return to 0 ends.
 */
package com.dratelor.base.refresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 下拉刷新容器：头部在内容上方，内容在顶部时向下拖动，超过头部高度松手即开始刷新，
 * 回调 PtrHandlerExtend.onRefreshBegin；refreshComplete 结束刷新，头部回滚收起
 */
public class PtrFrameLayout extends FrameLayout {

    /**
     * 手指移动距离与内容移动距离之比
     */
    private static final float RESISTANCE = 1.7f;
    private static final int SCROLL_DURATION = 250;

    private View mHeaderView;
    private View mContent;
    private PtrHandlerExtend mPtrHandler;
    private boolean mPullRefreshEnable = true;
    private boolean mDisableWhenHorizontalMove;
    private boolean mRefreshing;
    /**
     * 内容当前下移的距离
     */
    private int mOffset;

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;
    /**
     * Set once a gesture is judged horizontal; it blocks pulling until the next down.
     */
    private boolean mHorizontalMoved;
    private ValueAnimator mAnimator;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    protected void setHeaderView(View header) {
        mHeaderView = header;
        // Called from a subclass constructor, so the header is added before the inflated children.
        addView(header);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child other than the header becomes the content; any further children are not
        // moved.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mHeaderView) {
                mContent = getChildAt(i);
                break;
            }
        }
    }

    public void setPtrHandler(PtrHandlerExtend handler) {
        mPtrHandler = handler;
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
    }

    /**
     * 为true时，横向滑动（如ViewPager翻页）不会触发下拉
     */
    public void disableWhenHorizontalMove(boolean disable) {
        mDisableWhenHorizontalMove = disable;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * 不用手势直接开始刷新
     */
    public void autoRefresh() {
        // Ignored while already refreshing or without a handler, since startRefresh calls the
        // handler.
        if (mRefreshing || mPtrHandler == null) {
            return;
        }
        startRefresh();
    }

    /**
     * 结束刷新，头部回滚收起
     */
    public void refreshComplete() {
        mRefreshing = false;
        onUiRefreshComplete();
        // Animates back to 0; because mRefreshing is already false, onPtrScrollFinish fires when
        // the animation ends.
        scrollTo(0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int l = getPaddingLeft();
        int t = getPaddingTop();
        if (mHeaderView != null) {
            int h = mHeaderView.getMeasuredHeight();
            // The header sits directly above the content, so at offset 0 it lies entirely above
            // the top padding edge.
            mHeaderView.layout(l, t + mOffset - h, l + mHeaderView.getMeasuredWidth(), t + mOffset);
        }
        if (mContent != null) {
            mContent.layout(l, t + mOffset, l + mContent.getMeasuredWidth(),
                    t + mOffset + mContent.getMeasuredHeight());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When disabled or not fully set up, the layout behaves as a plain FrameLayout.
        if (!isEnabled() || mContent == null || mHeaderView == null || mPtrHandler == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastY = mDownY;
                mDragging = false;
                mHorizontalMoved = false;
                // Children still get the down, so taps and scrolls work; returning true keeps the
                // later moves of this gesture coming here.
                super.dispatchTouchEvent(ev);
                // 收下整组触摸，以便之后判断是否开始下拉
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                float dy = y - mLastY;
                mLastY = y;
                if (!mDragging) {
                    // No new pull starts during a refresh, when pulling is disabled, after a
                    // horizontal gesture, or while the header is still animating.
                    if (mRefreshing || !mPullRefreshEnable || mHorizontalMoved
                            || (mAnimator != null && mAnimator.isRunning())) {
                        return super.dispatchTouchEvent(ev);
                    }
                    float moveX = Math.abs(ev.getX() - mDownX);
                    float moveY = y - mDownY;
                    // Example with a slop of 16 px: moving 30 px sideways and 10 px down marks the
                    // gesture as horizontal for the rest of it.
                    if (mDisableWhenHorizontalMove && moveX > mTouchSlop && moveX > Math.abs(moveY)) {
                        mHorizontalMoved = true;
                        return super.dispatchTouchEvent(ev);
                    }
                    // The drag must go down by more than the slop and by more than it goes
                    // sideways, and the handler must approve; for example, 20 px down and 5 px
                    // across on content at its top.
                    if (moveY <= mTouchSlop || moveY <= moveX
                            || !mPtrHandler.checkCanDoRefresh(this, mContent, mHeaderView)) {
                        return super.dispatchTouchEvent(ev);
                    }
                    mDragging = true;
                    // 这组触摸交给下拉，子View收到取消
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                // dy is measured from the previous event, so 17 px of finger travel moves the
                // content 10 px. Each step is truncated to an int, and moveTo stops the content at
                // 0 when dragging back up.
                moveTo((int) (mOffset + dy / RESISTANCE));
                onPositionChange(mOffset, mHeaderView.getHeight());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // Releasing at or past the header height starts the refresh; with a 120 px
                    // header, 130 refreshes and 90 springs back.
                    if (mOffset > 0 && mOffset >= mHeaderView.getHeight()) {
                        startRefresh();
                    } else {
                        scrollTo(0);
                    }
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            default:
                return super.dispatchTouchEvent(ev);
        }
    }

    private void startRefresh() {
        mRefreshing = true;
        onUiRefreshBegin();
        // Holds the header fully shown while the refresh runs.
        scrollTo(mHeaderView == null ? 0 : mHeaderView.getHeight());
        mPtrHandler.onRefreshBegin(this);
    }

    private void moveTo(int offset) {
        // Negative offsets are clamped, so the content never moves above its resting place.
        offset = Math.max(offset, 0);
        int delta = offset - mOffset;
        if (delta == 0) {
            return;
        }
        mOffset = offset;
        if (mHeaderView != null) {
            // Shifts the views directly without a new layout pass; onLayout also uses mOffset, so
            // a later layout keeps the same positions.
            mHeaderView.offsetTopAndBottom(delta);
        }
        if (mContent != null) {
            mContent.offsetTopAndBottom(delta);
        }
        invalidate();
    }

    /**
     * 动画移动到 target；不在刷新时回到顶部后通知 onPtrScrollFinish
     */
    private void scrollTo(final int target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(mOffset, target);
        mAnimator.setDuration(SCROLL_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                // cancel() is followed by onAnimationEnd, so this flag keeps a cut-short animation
                // from reporting a finish.
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCanceled && target == 0 && !mRefreshing && mPtrHandler != null) {
                    mPtrHandler.onPtrScrollFinish();
                }
            }
        });
        mAnimator.start();
    }

    /**
     * 手指拖动时头部位置变化，offset 为内容下移距离
     */
    protected void onPositionChange(int offset, int headerHeight) {
    }

    protected void onUiRefreshBegin() {
    }

    protected void onUiRefreshComplete() {
    }
}
