/*
 * Entry screen offering login or guest access while a looping background video plays. The video is
 * read from the app's private files directory, and if that file is absent the view gets no source.
 * Playback follows the activity lifecycle: started in onResume, paused in onPause and stopped in
 * freeMe.
 */
package com.dratelor.login;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Button;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.draneto.CloudSee.customer.R;
import com.dratelor.base.BaseActivity;
import com.dratelor.person.consts.OEMConsts;

import java.io.File;

/**
 * 登录引导页（退出登录后进入）：循环播放启动页拷贝好的引导视频，提供登录和游客入口
 */
public class JVLoginGuideActivity extends BaseActivity {

    @BindView(R.id.login_guide_video)
    VideoView mVideoView;
    @BindView(R.id.login_guide_login)
    Button mLoginBtn;
    @BindView(R.id.login_guide_visitor)
    Button mVisitorBtn;

    @Override
    protected void initSettings() {
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_login_guide);
        ButterKnife.bind(this);
        mLoginBtn.setOnClickListener(this);
        if (OEMConsts.BOOLEAN_HIDDEN_GUEST) {
            mVisitorBtn.setVisibility(View.GONE);
        } else {
            mVisitorBtn.setOnClickListener(this);
        }

        // getFileStreamPath only resolves a name inside the app's internal files directory; it
        // does not create the file, hence the exists check.
        File video = getFileStreamPath("login_guide_video.mp4");
        if (video.exists()) {
            mVideoView.setVideoPath(video.getPath());
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Looping is set once the player is prepared, since the MediaPlayer is only
                    // handed over in this callback.
                    mp.setLooping(true);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVideoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoView.pause();
    }

    @Override
    protected int getTitleLayout() {
        return -1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_guide_login:
                // The guide finishes itself, so Back from the login screen does not return here.
                startActivity(new Intent(this, JVLoginActivity.class));
                finish();
                break;
            case R.id.login_guide_visitor:
                JVLoginActivity.enterAsVisitor(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void saveSettings() {
    }

    @Override
    protected void freeMe() {
        // Stops playback and releases the player held by the VideoView.
        mVideoView.stopPlayback();
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
    }
}
