/*
 * Pages come from a fixed list of prebuilt views. instantiateItem adds the view at the position to
 * the container and returns that same view as the page key, which is why isViewFromObject compares
 * identity and destroyItem removes it. A null list yields no pages.
 */
package com.dratelor.play.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 固定页面列表的 PagerAdapter(横屏手势帮助, 引导页)
 */
public class MyPagerAdp extends PagerAdapter {

    private List<View> mViews;

    public MyPagerAdp(List<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
