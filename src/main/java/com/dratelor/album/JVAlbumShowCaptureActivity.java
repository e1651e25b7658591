/*
 * Shows the files of one folder in a grid, taken from the static dir list that matches the type
 * extra. The paths are read once into mFiles, and mFiles drives both the grid and the click
 * handling. The grid first appears without thumbnails. A background task then fills BitmapCache
 * and sends WHAT_IMAGE_LOADED, and onHandler rebinds the adapter so it draws the cached bitmaps.
 */
package com.dratelor.album;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.draneto.CloudSee.customer.R;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.BackgroundHandler;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.bean.Filebean;
import com.dratelor.commons.BitmapCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 旧相册里一个文件夹的文件网格。extra：type（0 截图，1 录像，2 已下载视频），
 * file（文件夹在 getDirList 里的位置），name（文件夹名）。点击截图看大图，点击视频播放
 */
public class JVAlbumShowCaptureActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    /**
     * These three values are the accepted type extras; any other type leaves dirList null and the
     * grid empty.
     */
    private static final int LIST_CAPTURE = 0;
    private static final int LIST_VIDEO = 1;
    private static final int LIST_VIDEO_DOWNLOAD = 2;
    private static final int WHAT_IMAGE_LOADED = 1;

    private int mListType;
    private String mFolderName;
    private String mMedia;
    /**
     * Stays empty when the folder index is out of range, giving an empty grid instead of a crash.
     */
    private File[] mFiles = new File[0];
    private MediaAdapter mAdapter;

    @Override
    protected void initSettings() {
        Intent intent = getIntent();
        mListType = intent.getIntExtra("type", LIST_CAPTURE);
        int folderIndex = intent.getIntExtra("file", 0);
        mFolderName = intent.getStringExtra("name");
        mMedia = LIST_CAPTURE == mListType ? "image" : "video";

        ArrayList<HashMap<String, Object>> dirList = null;
        switch (mListType) {
            case LIST_CAPTURE:
                dirList = JVAlbumCaptureInfo.getDirList();
                break;
            case LIST_VIDEO:
                dirList = JVAlbumVideoInfo.getDirList();
                break;
            case LIST_VIDEO_DOWNLOAD:
                dirList = JVAlbumDownloadVideoInfo.getDirList();
                break;
            default:
                break;
        }
        if (null != dirList && folderIndex >= 0 && folderIndex < dirList.size()) {
            // Each folder map must hold its files under "list", and each file map a "path" entry.
            @SuppressWarnings("unchecked")
            ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) dirList
                    .get(folderIndex).get("list");
            mFiles = new File[list.size()];
            for (int i = 0; i < list.size(); i++) {
                mFiles[i] = new File(list.get(i).get("path").toString());
            }
        }
        mAdapter = new MediaAdapter(this);
        // loadImg false here, so cells show no bitmap until preloading ends. The empty Filebean
        // list means no collect or select marks.
        mAdapter.setData(new ArrayList<Filebean>(), mMedia, mFiles, false, true);
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_album_show);
        TopBarLayout topBarLayout = getTopBarView();
        if (null != topBarLayout) {
            topBarLayout.setTopBar(R.drawable.selector_back_icon, -1,
                    null != mFolderName ? mFolderName : "", this);
        }
        GridView gridView = (GridView) findViewById(R.id.album_show_grid);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(this);

        // 后台解码缩略图，完成后再显示
        final File[] files = mFiles;
        BackgroundHandler.execute(new Runnable() {
            @Override
            public void run() {
                for (File file : files) {
                    // Called only to fill the cache; the returned bitmap is not used here.
                    BitmapCache.getInstance().getBitmap(file.getAbsolutePath(), mMedia, "");
                }
                // Sent through handler so that onHandler changes the adapter on the main thread.
                handler.sendEmptyMessage(WHAT_IMAGE_LOADED);
            }
        });
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        if (WHAT_IMAGE_LOADED == what) {
            // Same data as before, now with loadImg true, so getView reads bitmaps from the cache.
            mAdapter.setData(new ArrayList<Filebean>(), mMedia, mFiles, true, true);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File file = mFiles[position];
        String folderPath = file.getParent();
        Intent intent = new Intent();
        intent.putExtra("FolderPath", folderPath);
        intent.putExtra("FolderName", mFolderName);
        if (LIST_CAPTURE == mListType) {
            // 大图按文件夹的 listFiles 顺序翻页，下标要在那个顺序里找
            File[] folderFiles = new File(folderPath).listFiles();
            // File.equals compares paths. The grid's third file may, for example, be at index 5 in
            // listFiles. If the file is gone, indexOf gives -1 and the tap does nothing.
            int index = null != folderFiles ? Arrays.asList(folderFiles).indexOf(file) : -1;
            if (index < 0) {
                return;
            }
            intent.putExtra("FileIndex", index);
            intent.setClass(this, JVImageViewActivity.class);
        } else {
            // Videos are passed by full path, so the player opens that file without searching the
            // folder.
            intent.putExtra("FileUrl", file.getAbsolutePath());
            intent.setClass(this, JVVideoPlayActivity.class);
        }
        startActivity(intent);
    }

    @Override
    protected void freeMe() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {
            finish();
        }
    }
}
