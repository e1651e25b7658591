/*
 * Fills PtrFrameLayout's hooks with a text header: pull and release prompts while dragging, and a
 * progress view while refreshing. It also shows a last-refresh time, kept in shared preferences
 * under a per-class key. The time is saved on each completed refresh and shown on later pulls, but
 * only after setLastUpdateTimeRelateObject has set the key.
 */
package com.dratelor.base.refresh;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.draneto.CloudSee.common.R;
import com.dratelor.base.utils.MySharedPreference;

import java.util.Date;

/**
 * 带文字头部的下拉刷新容器：提示下拉/松开/刷新中，并显示上次刷新时间
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    private static final String KEY_LAST_UPDATE = "ptr_last_update_";

    private final TextView mTitleView;
    private final TextView mLastUpdateView;
    private final View mProgressView;
    private String mLastUpdateKey;

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated without attaching, then added once by setHeaderView, so the parent also keeps
        // the header reference.
        View header = LayoutInflater.from(context).inflate(R.layout.base_ptr_header, this, false);
        mTitleView = (TextView) header.findViewById(R.id.base_ptr_title);
        mLastUpdateView = (TextView) header.findViewById(R.id.base_ptr_last_update);
        mProgressView = header.findViewById(R.id.base_ptr_progress);
        setHeaderView(header);
    }

    /**
     * 上次刷新时间按该对象的类分别记录
     */
    public void setLastUpdateTimeRelateObject(Object object) {
        // Keyed by class name, so all screens of the same class share one time.
        mLastUpdateKey = KEY_LAST_UPDATE + object.getClass().getName();
    }

    @Override
    protected void onPositionChange(int offset, int headerHeight) {
        // The text switches where the offset reaches the header height, the same point at which
        // PtrFrameLayout starts a refresh on release.
        mTitleView.setText(offset >= headerHeight ? R.string.base_ptr_release : R.string.base_ptr_pull_down);
        showLastUpdate();
    }

    @Override
    protected void onUiRefreshBegin() {
        mProgressView.setVisibility(View.VISIBLE);
        mTitleView.setText(R.string.base_ptr_refreshing);
        showLastUpdate();
    }

    @Override
    protected void onUiRefreshComplete() {
        mProgressView.setVisibility(View.GONE);
        mTitleView.setText(R.string.base_ptr_complete);
        if (mLastUpdateKey != null) {
            MySharedPreference.putLong(mLastUpdateKey, System.currentTimeMillis());
        }
    }

    private void showLastUpdate() {
        // Without a key, or with nothing stored yet, the value is 0 and the line is hidden.
        long time = mLastUpdateKey == null ? 0 : MySharedPreference.getLong(mLastUpdateKey, 0);
        if (time <= 0) {
            mLastUpdateView.setVisibility(View.GONE);
            return;
        }
        // Only the time of day is shown, in the device's 12- or 24-hour format.
        String text = DateFormat.getTimeFormat(getContext()).format(new Date(time));
        mLastUpdateView.setText(getContext().getString(R.string.base_ptr_last_update, text));
        mLastUpdateView.setVisibility(View.VISIBLE);
    }
}
