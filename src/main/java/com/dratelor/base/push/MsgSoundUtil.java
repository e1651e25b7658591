/*
 * Plays the system default notification sound through one MediaPlayer at a time. It repeats the
 * sound a given number of times or endlessly, and frees the player on request or before the next
 * sound.
 */
package com.dratelor.base.push;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

import com.dratelor.base.utils.SuperCommonUtils;

/**
 * 报警提示音。应用不带声音文件，用系统默认通知音
 */
public class MsgSoundUtil {

    private static final String TAG = "MsgSoundUtil";

    private final Context mContext;
    private MediaPlayer mPlayer;

    public MsgSoundUtil(Context context) {
        mContext = context;
    }

    /**
     * @param soundIndex 声音编号，目前只有 1（报警）
     * @param loop       额外重复的次数，0 只播一次，-1 一直循环
     */
    public void play(int soundIndex, final int loop) {
        // Frees any earlier player first, so sounds never overlap.
        release();
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // A null URI means there is nothing to play.
        if (uri == null) {
            return;
        }
        MediaPlayer player = new MediaPlayer();
        try {
            player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            player.setDataSource(mContext, uri);
            // A negative loop uses built-in looping, in which case the completion listener is not
            // called.
            player.setLooping(loop < 0);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                // Counts down the remaining replays: with loop 2, the sound plays three times in
                // all.
                private int mRemain = loop;

                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mRemain > 0) {
                        mRemain--;
                        mp.start();
                    }
                }
            });
            player.prepare();
            player.start();
            // Stored only after start succeeds; on failure the half-built player is released here,
            // and mPlayer stays null from the release above.
            mPlayer = player;
        } catch (Exception e) {
            SuperCommonUtils.printError(TAG, e);
            player.release();
        }
    }

    public void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
