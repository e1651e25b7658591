/*
 * Video variant of MediaFolderAdapter. It reads selection beans from JVAlbumLocaleVideoFragment,
 * opens the player instead of the image viewer, and reports selection with code 209.
 */
package com.dratelor.album;

import android.content.Intent;

import com.dratelor.base.BaseFragment;
import com.dratelor.bean.Filebean;

import java.io.File;
import java.util.ArrayList;

/**
 * 本地录像页的文件夹列表：每行一个文件夹，行内是该文件夹录像的网格。
 * 选中状态存在 JVAlbumLocaleVideoFragment.fileMap（按文件夹绝对路径），选中变化通过 onNotify(209) 告诉页面
 */
public class LocaleVideoFolderAdapter extends MediaFolderAdapter {

    public LocaleVideoFolderAdapter(BaseFragment fragment) {
        super(fragment);
    }

    @Override
    protected ArrayList<Filebean> beans(File folder) {
        // May return null for a folder with no entry; the grid then shows no marks and taps do not
        // change the selection.
        return JVAlbumLocaleVideoFragment.fileMap.get(folder.getAbsolutePath());
    }

    /** 浏览：播放录像 */
    @Override
    protected void open(File folder, File[] files, int index) {
        Intent intent = new Intent(mFragment.getActivity(), JVVideoPlayActivity.class);
        intent.putExtra("FolderPath", folder.getAbsolutePath());
        intent.putExtra("FolderName", folder.getName());
        // FileUrl is set, so JVVideoPlayActivity plays this file directly and ignores FolderPath
        // for lookup.
        intent.putExtra("FileUrl", files[index].getAbsolutePath());
        mFragment.startActivity(intent);
    }

    @Override
    protected void select(int change) {
        // arg2 is 1 only when the shared selected count equals fileSum.
        JVAlbumLocaleVideoFragment.fileSelectSum += change;
        mFragment.onNotify(209, JVAlbumLocaleVideoFragment.fileSelectSum,
                JVAlbumLocaleVideoFragment.fileSelectSum == JVAlbumLocaleVideoFragment.fileSum ? 1 : 0, null);
    }
}
