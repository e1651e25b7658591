/*
 * A single-line text view that keeps scrolling text too long for its width. It reports itself as
 * focused at all times, because a marquee normally runs only on a focused or selected view.
 */
package com.dratelor.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * 单行、文字过长时一直滚动显示的 TextView
 */
public class MarqueeTextView extends AppCompatTextView {

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 makes the marquee repeat forever.
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused() {
        // 不需要真正取得焦点也能滚动
        return true;
    }
}
