/*
 * Supplies the four album tabs: positions 0 to 3 create the photo, local video, downloaded video
 * and collection fragments, and tab titles come from the array_album_tabs string array.
 */
package com.dratelor.album;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.draneto.CloudSee.customer.R;
import com.dratelor.base.BaseFragment;

public class JVAlbumFragmentPagerAdapter extends FragmentPagerAdapter {
    private String[] mTabTitles;
    /**
     * Must match the cases in getItem and the length of the title array, since getPageTitle
     * indexes that array directly.
     */
    private final int PAGE_COUNT = 4;

    public JVAlbumFragmentPagerAdapter(FragmentManager fm, Resources resources) {
        super(fm);
        mTabTitles = resources.getStringArray(R.array.array_album_tabs);
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment baseFragment = null;
        // FragmentPagerAdapter calls getItem only when it holds no fragment for that position yet,
        // so each call builds a new instance.
        switch (position) {
            case 0:// 抓拍

                baseFragment = JVAlbumPhotoFragment.newInstance();
                break;
            case 1:// 本地录像

                baseFragment = JVAlbumLocaleVideoFragment.newInstance();
                break;
            case 2:// 下载录像

                // Position 2 matches the page 2 that JVAlbumDownloadVideoFragment checks on every
                // AlbumEvent.
                baseFragment = JVAlbumDownloadVideoFragment.newInstance();
                break;
            case 3:// 收藏图片


                baseFragment = JVAlbumCollectionFragment.newInstance();
                break;
            // Positions outside 0 to 3 return null; getCount keeps the pager inside that range.
            default:
                break;
        }

        return baseFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabTitles[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
