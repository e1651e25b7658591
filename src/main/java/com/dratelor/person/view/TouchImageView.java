/*
 * ImageView that manages its own image matrix for pinch zoom, double-tap zoom and dragging, while
 * single taps still reach performClick. Every touch goes to a ScaleGestureDetector and a
 * GestureDetector before the view handles drags itself. mMatrix is the shared state: fitImage
 * resets it to a centered fit with mZoom 1, zoomBy scales it around a focus point with mZoom kept
 * between 1 and mMaxZoom, and fixTranslation clamps it so the image covers or centers in the view.
 * Parent interception is turned off while zoomed and turned back on at horizontal edges.
 */
package com.dratelor.person.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * 可缩放的 ImageView：双指缩放、双击放大/还原，放大后可拖动。单击仍触发 OnClickListener
 */
public class TouchImageView extends AppCompatImageView {

    private static final float DOUBLE_TAP_ZOOM = 2f;

    private final Matrix mMatrix = new Matrix();
    private final RectF mRect = new RectF();
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;
    private float mMaxZoom = 3f;
    /** 相对适应屏幕时的缩放倍数 */
    private float mZoom = 1f;
    private float mLastX;
    private float mLastY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type is needed for setImageMatrix to take effect.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // onSingleTapConfirmed waits out the double-tap timeout, so a double tap never
                // also counts as a click.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1 returns to the fitted view; at 1 it zooms to 2x, or to mMaxZoom
                // if that is lower.
                if (mZoom > 1f) {
                    fitImage();
                } else {
                    zoomBy(Math.min(DOUBLE_TAP_ZOOM, mMaxZoom), e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    public void setMaxZoom(float maxZoom) {
        // The current zoom is not changed; the new limit only applies from the next zoomBy.
        mMaxZoom = maxZoom;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // An XML src can reach here during construction before fields are set; the zero-width
        // check in fitImage returns before mMatrix is used, and onSizeChanged fits the image
        // later.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                // 放大时自己处理拖动，不让外层(如 ViewPager)拦截
                getParent().requestDisallowInterceptTouchEvent(mZoom > 1f);
                break;
            case MotionEvent.ACTION_MOVE:
                // Drags happen only with one finger, no pinch in progress, and while zoomed; the
                // last position still updates on every move so a drag after a pinch does not jump.
                if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1 && mZoom > 1f) {
                    float dx = event.getX() - mLastX;
                    float dy = event.getY() - mLastY;
                    mMatrix.postTranslate(dx, dy);
                    // Clamping runs after the move; the result says whether the image is pinned at
                    // a left or right edge in the drag direction.
                    boolean atEdge = fixTranslation(dx);
                    setImageMatrix(mMatrix);
                    // 拖到图片左右边缘时交给外层翻页
                    getParent().requestDisallowInterceptTouchEvent(!atEdge);
                }
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, tracking switches to a remaining pointer (index 1 if index
                // 0 lifted, else 0) so the next move does not jump.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(index);
                mLastY = event.getY(index);
                break;
            default:
                break;
        }
        // Returning true keeps the whole gesture coming to this view, even at zoom 1.
        return true;
    }

    /** 图片按比例完整显示并居中 */
    private void fitImage() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        mRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // CENTER keeps the aspect ratio, fits the image inside the view and centers it; a 400x200
        // image in a 200x200 view becomes 200x100 at y 50.
        mMatrix.setRectToRect(mRect, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        mZoom = 1f;
        setImageMatrix(mMatrix);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // The zoom is clamped, then the factor actually applied is worked out: mZoom 2.5, factor 2
        // and max 3 give target 3 and an applied factor of 1.2.
        float target = Math.max(1f, Math.min(mZoom * factor, mMaxZoom));
        factor = target / mZoom;
        mZoom = target;
        mMatrix.postScale(factor, factor, focusX, focusY);
        // The result is ignored here; dx 0 only makes the edge flag meaningless.
        fixTranslation(0);
        setImageMatrix(mMatrix);
    }

    /**
     * 不让图片移出视图：比视图小的方向居中，比视图大的方向不留空白。返回水平拖动是否已到边缘
     */
    private boolean fixTranslation(float dx) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            // Without a drawable it reports an edge so the parent may take the touch.
            return true;
        }
        mRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mMatrix.mapRect(mRect);
        float fixX = 0;
        float fixY = 0;
        boolean atEdge = false;
        // If the image is narrower than the view it is centered and counts as at an edge either
        // way. If it is wider, any gap is pulled back: width 300 with the image at 20..620 shifts
        // by -20. atEdge is true only when the drag moved toward that gap, e.g. dx > 0 at the left
        // edge.
        if (mRect.width() <= getWidth()) {
            fixX = (getWidth() - mRect.width()) / 2f - mRect.left;
            atEdge = true;
        } else if (mRect.left > 0) {
            fixX = -mRect.left;
            atEdge = dx > 0;
        } else if (mRect.right < getWidth()) {
            fixX = getWidth() - mRect.right;
            atEdge = dx < 0;
        }
        if (mRect.height() <= getHeight()) {
            fixY = (getHeight() - mRect.height()) / 2f - mRect.top;
        } else if (mRect.top > 0) {
            fixY = -mRect.top;
        } else if (mRect.bottom < getHeight()) {
            fixY = getHeight() - mRect.bottom;
        }
        mMatrix.postTranslate(fixX, fixY);
        return atEdge;
    }
}
