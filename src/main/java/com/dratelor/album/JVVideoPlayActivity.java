/*
 * Plays one video with a system MediaController and lets the user mark it as a favourite.
 * initSettings resolves videoPath from FileUrl, or else from FolderPath and FileIndex. initUi then
 * starts playback and sets the favourite icon. If no path resolves, nothing plays and the
 * favourite button does nothing.
 */
package com.dratelor.album;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.VideoView;

import com.draneto.CloudSee.customer.R;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.TopBarLayout;

import java.io.File;
import java.io.FileFilter;

/**
 * 播放相册里的一个录像文件。
 * 带 FileUrl 时播放该文件（收藏页、旧相册）；否则播放 FolderPath 下第 FileIndex 个 .mp4 文件，
 * 顺序与文件夹网格相同
 */
public class JVVideoPlayActivity extends BaseActivity {

    /** 文件夹网格里显示的录像文件 */
    public static final FileFilter VIDEO_FILTER = new FileFilter() {
        // The match is case-sensitive, so "a.mp4" is accepted and "a.MP4" is not.
        @Override
        public boolean accept(File pathname) {
            return pathname.getName().endsWith(".mp4");
        }
    };

    private String videoPath;
    private String folderName;
    private VideoView videoView;
    private Button collectionButton;

    @Override
    protected void initSettings() {
        Intent intent = getIntent();
        folderName = intent.getStringExtra("FolderName");
        videoPath = intent.getStringExtra("FileUrl");
        // FileIndex counts only .mp4 files, in listFiles order.
        if (null == videoPath) {
            String folderPath = intent.getStringExtra("FolderPath");
            int fileIndex = intent.getIntExtra("FileIndex", 0);
            File[] files = null != folderPath ? new File(folderPath).listFiles(VIDEO_FILTER) : null;
            // An index outside the filtered list leaves videoPath null.
            if (null != files && fileIndex >= 0 && fileIndex < files.length) {
                videoPath = files[fileIndex].getAbsolutePath();
            }
        }
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_video_play);
        TopBarLayout topBarLayout = getTopBarView();
        if (null != topBarLayout) {
            topBarLayout.setTopBar(R.drawable.selector_back_icon, -1,
                    null != folderName ? folderName : "", this);
        }
        videoView = (VideoView) findViewById(R.id.video_play_view);
        videoView.setMediaController(new MediaController(this));
        collectionButton = (Button) findViewById(R.id.btn_collection);
        collectionButton.setOnClickListener(this);
        if (null != videoPath) {
            videoView.setVideoPath(videoPath);
            videoView.start();
            showCollection();
        }
    }

    /** 收藏标记同图片浏览：以文件绝对路径为键的 MySharedPreference 布尔值，取消收藏即删除该键 */
    private void collectionOperate() {
        // The toggle keys on the exact path string, so the same file reached by a different path
        // counts as a different entry.
        if (MySharedPreference.getBoolean(videoPath, false)) {
            MySharedPreference.remove(videoPath);
            ToastUtil.show(this, R.string.collection_no);
        } else {
            MySharedPreference.putBoolean(videoPath, true);
            ToastUtil.show(this, R.string.collection_yes);
        }
        showCollection();
    }

    private void showCollection() {
        collectionButton.setBackgroundResource(MySharedPreference.getBoolean(videoPath, false)
                ? R.drawable.tool_icon_collect1_sel : R.drawable.tool_icon_collect1_nor);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses when the page leaves the foreground, and freeMe stops it for good.
        videoView.pause();
    }

    @Override
    protected void freeMe() {
        videoView.stopPlayback();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {
            finish();
        } else if (v.getId() == R.id.btn_collection && null != videoPath) {
            collectionOperate();
        }
    }
}
