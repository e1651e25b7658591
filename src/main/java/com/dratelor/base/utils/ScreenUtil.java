/*
 * Converts dp to pixels by system density and rounds to nearest: 3 dp at density 1.5 gives 5.
 */
package com.dratelor.base.utils;

import android.content.res.Resources;

/**
 * 屏幕尺寸换算
 */
public class ScreenUtil {

    public static int dp2px(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
