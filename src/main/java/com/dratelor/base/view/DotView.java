/*
 * Draws a row of circles sized from the screen density, with a radius of 4 dp and a gap of 10 dp.
 * setNum changes the count and triggers a new measure and draw, while setSelected only redraws.
 * The measured width is exactly the dots plus padding, and drawing centres the row in the view's
 * actual width.
 */
package com.dratelor.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.draneto.CloudSee.common.R;

/**
 * 页面指示圆点：一排 num 个点，选中的点高亮
 */
public class DotView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mGap;
    private final int mNormalColor;
    private final int mSelectedColor;
    private int mNum;
    private int mSelected;

    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 4 * density;
        mGap = 10 * density;
        mNormalColor = getResources().getColor(R.color.base_dot_normal);
        mSelectedColor = getResources().getColor(R.color.base_dot_selected);
    }

    public void setNum(int num) {
        mNum = num;
        requestLayout();
        invalidate();
    }

    /**
     * This int overload is separate from View.setSelected(boolean) and does not change the view's
     * selected state.
     */
    public void setSelected(int position) {
        mSelected = position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For 3 dots at density 2, a radius of 8 and a gap of 20 give 3*16 + 2*20 = 88 pixels.
        // Zero dots measure 0 instead of the negative width that the single -1 gap would give.
        int width = mNum > 0 ? (int) (mNum * 2 * mRadius + (mNum - 1) * mGap) : 0;
        int height = (int) (2 * mRadius);
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float contentWidth = mNum * 2 * mRadius + (mNum - 1) * mGap;
        // The row is centred on getWidth(), and the first centre sits one radius in from the row's
        // left edge.
        float startX = (getWidth() - contentWidth) / 2 + mRadius;
        float cy = getHeight() / 2f;
        for (int i = 0; i < mNum; i++) {
            // A selected position outside 0..num-1 leaves every dot in the normal colour.
            mPaint.setColor(i == mSelected ? mSelectedColor : mNormalColor);
            canvas.drawCircle(startX + i * (2 * mRadius + mGap), cy, mRadius, mPaint);
        }
    }
}
