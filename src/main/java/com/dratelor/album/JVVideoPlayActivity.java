package com.dratelor.album;

import android.content.Intent;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.draneto.CloudSee.customer.R;
import com.dratelor.base.BaseActivity;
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
        @Override
        public boolean accept(File pathname) {
            return pathname.getName().endsWith(".mp4");
        }
    };

    private String videoPath;
    private String folderName;
    private VideoView videoView;

    @Override
    protected void initSettings() {
        Intent intent = getIntent();
        folderName = intent.getStringExtra("FolderName");
        videoPath = intent.getStringExtra("FileUrl");
        if (null == videoPath) {
            String folderPath = intent.getStringExtra("FolderPath");
            int fileIndex = intent.getIntExtra("FileIndex", 0);
            File[] files = null != folderPath ? new File(folderPath).listFiles(VIDEO_FILTER) : null;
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
        if (null != videoPath) {
            videoView.setVideoPath(videoPath);
            videoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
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
        }
    }
}
