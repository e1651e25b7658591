/*
 * A ViewPager whose paging can be switched off. While the flag is set, it neither intercepts
 * touches from its windows nor handles them itself, so a swipe cannot change the page.
 */
package com.dratelor.play.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 播放窗口分页，可临时禁止滑动(切页、切屏过程中)
 */
public class MyViewPager extends ViewPager {

    private Context mContext;
    private boolean disableSliding;

    public MyViewPager(Context context) {
        super(context);
        mContext = context;
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void setDisableSliding(boolean disableSliding) {
        this.disableSliding = disableSliding;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here leaves the gesture to the child window, and returning false in
        // onTouchEvent declines it, so no page drag starts.
        if (disableSliding) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (disableSliding) {
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
