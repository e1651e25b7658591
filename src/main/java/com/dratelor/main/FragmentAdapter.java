/*
 * FragmentPagerAdapter over two parallel lists of pages and titles, filled by addFragment. Page
 * identity comes from the fragment object rather than its position.
 */
package com.dratelor.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备列表的ViewPager适配器
 */
public class FragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments = new ArrayList<>();
    private List<String> mTitles = new ArrayList<>();

    public FragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Adds to both lists together so a page and its title share the same index.
     */
    public void addFragment(Fragment fragment, String title) {
        mFragments.add(fragment);
        mTitles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }

    /**
     * 单列表和混合列表共用同一个ViewPager, 按页面对象区分, 切换时不会取错页面
     */
    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter tags cached fragments with this ID; using object identity means a
        // different fragment at the same position gets a new tag instead of the cached one being
        // reused.
        return System.identityHashCode(mFragments.get(position));
    }
}
