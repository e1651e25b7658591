/*
 * Extends the remote playback screen with a day-long time bar, where the seek bar's progress is a
 * second of the selected day and its label follows the thumb. Releasing the bar restarts playback
 * from that second. Tapping a recording goes through the same time-based playback by converting
 * its start time to seconds, using the parent's date, channel fields and surface state.
 */
package com.dratelor.play.ui;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.draneto.CloudSee.play.R;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.play.tools.PlayUtil;

import java.util.Locale;

/**
 * 带时间戳设备的远程回放：除录像列表外还有一天的时间轴，拖动时间轴或点击录像都从该时刻开始回放
 */
public class JVRemoteLinePlayActivity extends JVRemotePlayActivity {

    private static final int SECONDS_OF_DAY = 24 * 60 * 60;

    private TextView timeTV;

    @Override
    protected void initUi() {
        super.initUi();
        timeLineLayout.setVisibility(View.VISIBLE);
        timeTV = (TextView) findViewById(R.id.remote_time_textview);
        SeekBar timeSeekBar = (SeekBar) findViewById(R.id.remote_time_seekbar);
        // Progress runs from 0 to 86399, one step per second, so the last step reads 23:59:59.
        timeSeekBar.setMax(SECONDS_OF_DAY - 1);
        timeTV.setText(formatTime(0));
        timeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                timeTV.setText(formatTime(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Playback starts only when the thumb is released, so dragging just updates the
                // label.
                playByTime(seekBar.getProgress());
            }
        });
    }

    /** 点击录像：从该录像的开始时间回放 */
    @Override
    protected void playFile(int position) {
        // A time such as "08:30:15" gives 8*3600+30*60+15 = 30615 seconds, and a missing seconds
        // part counts as 0. An entry that fails to parse falls back to the parent's path-based
        // playback.
        String[] parts = fileTimes.get(position).split(":");
        try {
            int second = Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60
                    + (parts.length > 2 ? Integer.parseInt(parts[2]) : 0);
            playByTime(second);
        } catch (Exception e) {
            super.playFile(position);
        }
    }

    private void playByTime(int secondOfDay) {
        if (!surfaceReady) {
            return;
        }
        PlayUtil.stopRemotePlay(indexOfChannel);
        if (PlayUtil.playRemoteByTime(indexOfChannel, channelOfChannel, year, month, day, secondOfDay,
                remoteSurfaceView.getHolder().getSurface())) {
            startPlaying(formatTime(secondOfDay));
        } else {
            ToastUtil.show(this, R.string.play_remote_failed);
        }
    }

    /**
     * For example, 3725 seconds gives 01:02:05; Locale.US keeps the digits in ASCII.
     */
    private static String formatTime(int secondOfDay) {
        return String.format(Locale.US, "%02d:%02d:%02d", secondOfDay / 3600, secondOfDay / 60 % 60,
                secondOfDay % 60);
    }
}
