/*
 * Permits a pull only while the content cannot scroll further up.
 */
package com.dratelor.base.refresh;

import android.view.View;

/**
 * 下拉刷新的默认判断
 */
public class PtrDefaultHandler {

    /**
     * 内容已在顶部（不能再向上滚动）时可以下拉
     */
    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
        // -1 asks about scrolling upward.
        return !content.canScrollVertically(-1);
    }
}
