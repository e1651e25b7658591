/*
 * EditText that shows a clear icon as its right compound drawable while it has focus and non-empty
 * text, and empties the text when that icon is tapped. Focus and text changes both call
 * setClearIconVisible, which records the shown state in mClearShown. onTouchEvent reads that flag
 * to decide whether a tap hit the icon. An optional listener hears about text, focus and icon
 * visibility changes.
 */
package com.dratelor.person.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 有内容且有焦点时右侧显示清除图标的输入框，点图标清空内容
 */
public class ClearEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {

    private Drawable mClearDrawable;
    private NextWorkListener mListener;
    private boolean mClearShown;

    public interface NextWorkListener {
        void doTextChanged(String key);

        void doFocusChange(boolean key);

        void showClearIcon(boolean key);
    }

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // An icon given as the right drawable in XML is reused; otherwise the platform close icon
        // is used.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        }
        // Bounds must be set because setCompoundDrawables, unlike the WithIntrinsicBounds variant,
        // draws with the drawable's current bounds.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        // mClearShown starts false, so this hides any XML icon without a listener callback.
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    public void setListener(NextWorkListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The icon lies between the total right padding, which includes the drawable and its
        // padding, and the plain right padding; with width 300, total right padding 60 and padding
        // 12, x must fall between 240 and 288. The event still goes on to the EditText.
        if (event.getAction() == MotionEvent.ACTION_UP && mClearShown
                && event.getX() > getWidth() - getTotalPaddingRight()
                && event.getX() < getWidth() - getPaddingRight()) {
            // Clearing runs onTextChanged, which hides the icon because the text is now empty.
            setText("");
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        setClearIconVisible(hasFocus && getText().length() > 0);
        if (mListener != null) {
            mListener.doFocusChange(hasFocus);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text set while unfocused leaves the icon alone; losing focus has already hidden it.
        if (hasFocus()) {
            setClearIconVisible(s.length() > 0);
        }
        if (mListener != null) {
            mListener.doTextChanged(s.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
        // The listener hears only real changes, not repeated calls with the same value.
        if (mClearShown != visible) {
            mClearShown = visible;
            if (mListener != null) {
                mListener.showClearIcon(visible);
            }
        }
    }
}
