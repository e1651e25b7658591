/*
 * Plays at most one ringtone at a time through a single static MediaPlayer. Each songplay call
 * releases the previous player before it builds a new one, and stopMusic releases the current one.
 * Both methods synchronize on the class, so sPlayer is only read or replaced under that lock.
 */
package com.dratelor.base.utils;

import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import com.spinytech.macore.MaApplication;

/**
 * 播放用户选择的报警铃声（文件路径或Uri）
 */
public class BellMusicUtils {

    private static final String TAG = "BellMusicUtils";

    private static MediaPlayer sPlayer;

    /**
     * 停掉正在播放的铃声，再播放url；url为空时只停止
     */
    public static synchronized void songplay(String url) {
        stopMusic();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(MaApplication.getMaApplication(), Uri.parse(url));
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            // Preparation is asynchronous and playback starts from the prepared listener. The
            // player is stored before that point, so stopMusic can release it even while it is
            // still preparing.
            player.prepareAsync();
            sPlayer = player;
        } catch (Exception e) {
            SuperCommonUtils.printError(TAG, e);
            // On failure the new player is released and sPlayer stays null, because stopMusic
            // already cleared it.
            player.release();
        }
    }

    public static synchronized void stopMusic() {
        if (sPlayer != null) {
            sPlayer.release();
            sPlayer = null;
        }
    }
}
