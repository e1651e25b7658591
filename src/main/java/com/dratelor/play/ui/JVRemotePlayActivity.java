/*
 * Plays back recordings stored on a connected device: it asks the device for one date's
 * recordings, fills a list from the JSON reply, and plays a tapped entry on its own SurfaceView.
 * The request is asynchronous, so searchFiles only sends the query, and the reply arrives through
 * onNotify and is handled in onHandler. Surface callbacks, clicks and device notifications all
 * update the shared playing and paused flags. Subclasses reuse the protected date, channel,
 * surface and list fields to add other ways of starting playback.
 */
package com.dratelor.play.ui;

import android.app.DatePickerDialog;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.draneto.CloudSee.play.R;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.play.base.BaseActivity;
import com.dratelor.play.tools.PlayUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * 远程回放：在当前连接上查询设备某天的录像，点击一条在本界面播放，点击画面暂停/继续。
 * extras：indexOfChannel(窗口号)、channelOfChannel(通道号)；带时间戳的设备用 JVRemoteLinePlayActivity
 */
public class JVRemotePlayActivity extends BaseActivity {

    private static final String TAG = "JVRemotePlayActivity";

    protected int indexOfChannel;
    protected int channelOfChannel;

    /**
     * The month is stored 1-based, unlike Calendar and DatePickerDialog, which use 0-based months,
     * so it is shifted when read in initSettings and when passed to and from the picker.
     */
    protected int year, month, day;

    protected SurfaceView remoteSurfaceView;
    protected LinearLayout timeLineLayout;
    private TextView dateTV;
    private TextView stateTV;
    private ListView fileListView;
    private ArrayAdapter<String> fileAdapter;
    /** 录像列表：时间 "HH:mm:ss" 与设备上的路径 */
    protected final ArrayList<String> fileTimes = new ArrayList<String>();
    /**
     * Parallel to fileTimes: the same index in both lists is one recording, so the two lists are
     * cleared and filled together.
     */
    protected final ArrayList<String> filePaths = new ArrayList<String>();

    /**
     * Set by a successful play request and cleared when the device reports end or error, when the
     * connection event for this window arrives, or when the user leaves. Pause toggling and
     * surface re-creation act only while it is set.
     */
    private boolean playing;
    private boolean paused;
    /** 画面的 surface 已创建(回放只能在其上显示) */
    protected boolean surfaceReady;

    @Override
    protected void initSettings() {
        // When the extras are missing, the window defaults to 0 and the channel to 1; the date
        // starts as today.
        indexOfChannel = getIntent().getIntExtra("indexOfChannel", 0);
        channelOfChannel = getIntent().getIntExtra("channelOfChannel", 1);
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_remote_play);
        TopBarLayout topBar = getTopBarView();
        if (topBar != null) {
            topBar.setTopBar(R.drawable.selector_back_icon, -1, R.string.play_remote_title, this);
        }

        remoteSurfaceView = (SurfaceView) findViewById(R.id.remote_surfaceview);
        // The height is the screen width times the portion shared with the live play view, so both
        // views keep the same shape.
        remoteSurfaceView.getLayoutParams().height = (int) (mScreenWidth * PlayActivity.viewPortion);
        remoteSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceReady = true;
                // surfaceDestroyed below pauses video output, and this line resumes it on the new
                // surface if playback was active.
                if (playing) {
                    PlayUtil.resumeVideo(indexOfChannel, holder.getSurface());
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceReady = false;
                PlayUtil.pauseVideo(indexOfChannel);
            }
        });
        remoteSurfaceView.setOnClickListener(this);

        stateTV = (TextView) findViewById(R.id.remote_state_textview);
        timeLineLayout = (LinearLayout) findViewById(R.id.remote_timeline_layout);
        dateTV = (TextView) findViewById(R.id.remote_date_textview);
        dateTV.setOnClickListener(this);

        fileListView = (ListView) findViewById(R.id.remote_file_listview);
        fileAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, fileTimes);
        fileListView.setAdapter(fileAdapter);
        fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                playFile(position);
            }
        });

        searchFiles();
    }

    /** 查询所选日期的录像 */
    protected void searchFiles() {
        dateTV.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month, day));
        // The list is emptied before the query, so entries from the previous date cannot be tapped
        // while the reply is pending.
        fileTimes.clear();
        filePaths.clear();
        fileAdapter.notifyDataSetChanged();
        createDialog(R.string.waiting, true);
        // A false return closes the waiting dialog at once. On success the dialog stays open until
        // the list reply reaches onHandler.
        if (!PlayUtil.checkRemoteFiles(indexOfChannel, channelOfChannel, year, month, day)) {
            dismissDialog();
            ToastUtil.show(this, R.string.play_remote_failed);
        }
    }

    /** 播放列表中的一条录像 */
    protected void playFile(int position) {
        // Taps are ignored until the surface exists, because playback is started on that surface.
        if (!surfaceReady) {
            return;
        }
        PlayUtil.stopRemotePlay(indexOfChannel);
        if (PlayUtil.playRemoteFile(indexOfChannel, filePaths.get(position),
                remoteSurfaceView.getHolder().getSurface())) {
            startPlaying(fileTimes.get(position));
        } else {
            ToastUtil.show(this, R.string.play_remote_failed);
        }
    }

    /**
     * Used by both play paths: it marks playback active, clears any earlier pause, and shows what
     * is playing (a file time or a seek time).
     */
    protected void startPlaying(String what) {
        playing = true;
        paused = false;
        stateTV.setText(what);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_btn) {
            backMethod();
        } else if (id == R.id.remote_date_textview) {
            new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int y, int m, int d) {
                    // The picker reports a 0-based month, hence the +1 here and the -1 when the
                    // picker is opened.
                    year = y;
                    month = m + 1;
                    day = d;
                    searchFiles();
                }
            }, year, month - 1, day).show();
        } else if (id == R.id.remote_surfaceview) {
            // Tapping the video toggles pause only while something is playing, and the new paused
            // value is sent for this window.
            if (playing) {
                paused = !paused;
                PlayUtil.pauseRemotePlay(indexOfChannel, paused);
            }
        }
    }

    @Override
    public void onBackPressed() {
        backMethod();
    }

    /** 停止回放后返回实时播放 */
    private void backMethod() {
        if (playing) {
            PlayUtil.stopRemotePlay(indexOfChannel);
            playing = false;
        }
        finish();
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // Forwards the four notification values unchanged as a message on handler; the list and
        // state views are updated only in onHandler.
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            case PlayUtil.WHAT_REMOTE_LIST: {
                dismissDialog();
                fileTimes.clear();
                filePaths.clear();
                try {
                    // Each array item must carry "time" and "path" keys. A parse failure or a null
                    // array leaves both lists empty, which leads to the no-recordings toast below.
                    JSONArray array = JSON.parseArray(String.valueOf(obj));
                    for (int i = 0; array != null && i < array.size(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        fileTimes.add(item.getString("time"));
                        filePaths.add(item.getString("path"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fileAdapter.notifyDataSetChanged();
                if (fileTimes.isEmpty()) {
                    ToastUtil.show(this, R.string.play_remote_no_file);
                }
                break;
            }
            case PlayUtil.WHAT_REMOTE_PLAY: {
                MyLog.e(TAG, "remote play state=" + arg2);
                // Only the end and error states change anything; any other state is only logged.
                if (arg2 == PlayUtil.REMOTE_PLAY_END) {
                    playing = false;
                    stateTV.setText(R.string.play_remote_end);
                } else if (arg2 == PlayUtil.REMOTE_PLAY_ERROR) {
                    playing = false;
                    stateTV.setText("");
                    ToastUtil.show(this, R.string.play_remote_failed);
                }
                break;
            }
            // Acted on only when arg1 matches this activity's window and arg2 is not 1.
            case 161: {
                // 连接断开时回放也就结束了
                if (arg1 == indexOfChannel && arg2 != 1) {
                    playing = false;
                    ToastUtil.show(this, R.string.play_remote_failed);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void saveSettings() {
    }

    @Override
    protected void freeMe() {
    }
}
