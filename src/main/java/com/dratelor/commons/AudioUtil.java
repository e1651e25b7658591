/*
 * Singleton that plays short prompt sounds from assets on the music stream and can push that
 * stream to its maximum or to zero and later restore it. init must be called with a context first;
 * until then, or after release, playback returns at once and the volume calls are skipped. Only
 * one MediaPlayer is kept, so starting a sound stops and releases the previous one. The volume
 * from before the first change is kept until resetVolume restores it.
 */
package com.dratelor.commons;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.dratelor.base.utils.MyLog;

import java.io.IOException;

/**
 * 播放 assets 中的提示音，并调整/恢复媒体音量
 */
public class AudioUtil {

    private static final String TAG = "AudioUtil";
    private static AudioUtil sInstance;

    private Context mContext;
    private AudioManager mAudioManager;
    private MediaPlayer mPlayer;
    /** 调整前的媒体音量，-1 表示没有调整过 */
    private int mOriginVolume = -1;

    public static synchronized AudioUtil getInstance() {
        if (sInstance == null) {
            sInstance = new AudioUtil();
        }
        return sInstance;
    }

    public void init(Context context) {
        // Keeps the application context rather than the caller's, so the singleton does not hold
        // on to a screen.
        mContext = context.getApplicationContext();
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * 播放 assets 下的声音文件，正在播放的先停掉
     */
    public void playSoundOfAsset(String assetPath) {
        if (mContext == null) {
            return;
        }
        // Releases any player still running, so at most one player exists at a time.
        stop();
        AssetFileDescriptor afd = null;
        try {
            afd = mContext.getAssets().openFd(assetPath);
            mPlayer = new MediaPlayer();
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException e) {
            MyLog.e(TAG, "play " + assetPath + " failed:" + e.getMessage());
            // Releases the partly set-up player on failure, so the next stop or play does not
            // touch it.
            stop();
        } finally {
            // Closed whether or not playback started; MediaPlayer does not need the descriptor
            // after setDataSource returns.
            if (afd != null) {
                try {
                    afd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void stop() {
        if (mPlayer != null) {
            try {
                mPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mPlayer.release();
            mPlayer = null;
        }
    }

    public void release() {
        stop();
        mContext = null;
        mAudioManager = null;
    }

    public void changeToMaxVolume() {
        setVolume(true);
    }

    public void changeToMinVolume() {
        setVolume(false);
    }

    /**
     * 恢复调整前的媒体音量
     */
    public void resetVolume() {
        if (mAudioManager != null && mOriginVolume >= 0) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mOriginVolume, 0);
        }
        // Cleared even when nothing was restored, so the next change records a fresh original
        // level.
        mOriginVolume = -1;
    }

    private void setVolume(boolean max) {
        if (mAudioManager == null) {
            return;
        }
        // Captured only on the first change, so calling max and then min still restores the level
        // from before max.
        if (mOriginVolume < 0) {
            mOriginVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        // For example, on a stream whose maximum is 15, max sets 15 and min sets 0.
        int volume = max ? mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) : 0;
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }
}
