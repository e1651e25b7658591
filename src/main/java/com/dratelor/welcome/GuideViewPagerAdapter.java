/*
 * Pager adapter for the guide pages; it passes the given list of views to MyPagerAdp.
 */
package com.dratelor.welcome;

import android.view.View;

import com.dratelor.play.view.MyPagerAdp;

import java.util.List;

/**
 * 引导页适配器：每页一个已填好的视图(同播放界面的固定页面适配器)
 */
public class GuideViewPagerAdapter extends MyPagerAdp {

    public GuideViewPagerAdapter(List<View> views) {
        super(views);
    }
}
