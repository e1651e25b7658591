/*
 * Shows a device's alarm sound settings as five list rows and keeps their switches and volume in
 * step with the device over the Jni text channel. initSettings builds the rows and sends two
 * queries behind a loading dialog. The replies come back through onHandler, which routes them by
 * packet_type or flag to refreshAlarmSoundSuccess or refreshVolume. Those methods update
 * optionsList, redraw the adapter and dismiss the dialog. Turning a switch on sends a command and
 * then re-queries, so the switch is set from the device's answer rather than locally. Rows, titles
 * and tags share one index order, and the click handlers rely on it.
 */
package com.dratelor.play.devsettings;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.draneto.CloudSee.play.R;
import com.dratelor.Jni;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.play.bean.VoiceCustomizedBean;
import com.dratelor.play.tools.PlayUtil;
import com.dratelor.play.tools.RegularUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class JVDevSettingsVoiceCustomizedActivity extends DevSettingsBaseActivity
        implements AdapterView.OnItemClickListener {
    private String mName;

    /**
     * Parallel per-row arrays, indexed alongside each other: item type, title from resources, and
     * the tag that identifies the row.
     */
    private int[] itemType;
    private String[] mTitles;
    private String[] mTags;

    private TopBarLayout topBarLayout;
    private DevSettingsAdapter mAdapter;
    private ListView listView;
    /**
     * Backing rows for mAdapter, built in mTags order, so a tag's index in mTags equals its row
     * position.
     */
    private ArrayList<DevConfig> optionsList;

    private int connectIndex;
    private String devFullNo;
    private int type;

    /**
     * Request code for the voice set screen; onActivityResult matches on it.
     */
    public static final int SET_ALARM_VOICE = 1000;//警报声设置

    private int volume;
    private int volumeTemp;
    public static final int DEFAULT_ALARM_MOVE_SENSITIVE = 100;

    /**
     * Holds the voice list most recently parsed from a packet_count 7 reply.
     */
    private List<VoiceCustomizedBean> mDataList = new ArrayList<>();
    /**
     * Last level the device reported, 0 until a volume reply arrives; it seeds the volume dialog.
     */
    private int volumeOfDevice = 0;
    private int alarmSoundStatus;

    @Override
    protected void initSettings() {
        mName = this.getIntent().getStringExtra("name");
        // mIndex, kept by the base class, receives the same connection index used for every Jni
        // call here.
        mIndex = connectIndex = this.getIntent().getIntExtra("connectIndex",
                0);
        devFullNo = this.getIntent().getStringExtra("devFullNo");
        type = this.getIntent().getIntExtra("type", 0);

        mTitles = getResources().getStringArray(R.array.array_devset_voice_customized);
        itemType = new int[]{
                1,
                1,
                1,
                2,
                2
        };

        /**报警设置-Tag：
         *
         * 1、alarm_warning
         *
         * 2、"alarm_tips",
         *
         * 3、"alarm_mute",
         *
         * 4、"alarm_voice_adjust",
         *
         * 5、"alarm_voice_customization",
         *
         *  */
        mTags = new String[]{
                "alarm_warning",
                "alarm_tips",
                "alarm_mute",
                "alarm_voice_adjust",
                "alarm_voice_customization"
        };

        optionsList = new ArrayList<>();

        // The loop indexes itemType and mTags with the same i as mTitles, so the string array must
        // have no more than five entries.
        for (int i = 0; i < mTitles.length; i++) {
            DevConfig devConfig = new DevConfig();
            devConfig.setTitlePara(mTitles[i]);
            devConfig.setItemType(itemType[i]);
            devConfig.setEnable(true);
            devConfig.setTag(mTags[i]);

            // Row 2 (alarm_mute) is hidden but stays in the list, so row positions still match
            // mTags indices.
            if (i == 2) {
                devConfig.setHide(true);
            }
            optionsList.add(devConfig);
        }

        mAdapter = new DevSettingsAdapter(this, optionsList);

        // One loading dialog covers both queries; the refresh methods dismiss it when a reply is
        // handled.
        createDialog("", true);
        requestAlarmStatus();
        requestAlarmVoiceName();
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_devsettings_main);

        topBarLayout = getTopBarView();
        topBarLayout.setTopBar(R.drawable.selector_back_icon, -1, mName, this);

        listView = findViewById(R.id.devsettings_main_listview);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void freeMe() {

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {
            this.finish();
        }
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        MyLog.e(getLocalClassName(), "onHandler: what = " + what + " arg1 = " + arg1 + " arg2 = " + arg2 + " obj = " + obj);

        switch (what) {
            // Only message 165 with a TYPE_TEXT_DATA payload is parsed here.
            case 165:
                if (arg2 == PlayUtil.TYPE_TEXT_DATA) {
                    JSONObject jsonObject = JSONObject.parseObject(obj.toString());

                    if ((jsonObject != null) && (!jsonObject.isEmpty())) {
                        int packetType = jsonObject.getInteger("packet_type");

                        // packet_type 0x19 goes to the alarm sound handler, and any other packet
                        // with flag 0x50 is handled as volume. A failure in the first only drops
                        // the dialog; a failure in the second shows the error toast.
                        if (packetType == 0x19) {
                            try {
                                refreshAlarmSoundSuccess(jsonObject);
                            } catch (Exception e) {
                                e.printStackTrace();
                                dismissDialog();
                            }
                        } else {
                            int flag = jsonObject.getInteger("flag");
                            if (flag == 0x50) {
                                try {
                                    refreshVolume(jsonObject);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtil.show(JVDevSettingsVoiceCustomizedActivity.this, getString(R.string.devset_dev_return_error));
                                }
                            }
                        }
                    } else {
                        // A null or empty JSON reply shows the error toast and drops the loading
                        // dialog.
                        ToastUtil.show(JVDevSettingsVoiceCustomizedActivity.this,getString(R.string
                                .devset_dev_return_error));
                        dismissDialog();
                    }
                }
                break;
        }

        // super receives every message, including the ones handled above.
        super.onHandler(what, arg1, arg2, obj);
    }

    /**
     * 查询设备报警声开启状态
     */
    private void requestAlarmStatus() {
        // Also re-sent after the volume dialog saves a new level.
        Jni.sendString(connectIndex,
                PlayUtil.TYPE_TEXT_DATA,
                false,
                0,
                2,
                "");
    }

    private void requestAlarmVoiceName() {
        // Sends the same 0x19 value that onHandler matches as packet_type, with a null payload.
        Jni.sendString(connectIndex, PlayUtil.TYPE_TEXT_DATA, false, 0x07, 0x19, null);
    }

    /**
     * Only packet_count 7 changes the UI. Counts 1 and 2 read extend_arg2 into unused locals, and
     * other counts do nothing. Each branch ends at the dismissDialog call, but if an exception is
     * thrown, onHandler's catch dismisses the dialog instead.
     */
    private void refreshAlarmSoundSuccess(JSONObject extendObject) {

        int packetCount = extendObject.getInteger("packet_count");
        if (packetCount == 1) {
            int enable = extendObject.getInteger("extend_arg2");
        } else if (packetCount == 2) {
            int status = extendObject.getInteger("extend_arg2");
        } else if (packetCount == 3) {

        } else if (packetCount == 4) {

        } else if (packetCount == 5) {

        } else if (packetCount == 6) {

        } else if (packetCount == 7) {
            String extend_msg = extendObject.getString("extend_msg");

            if (!TextUtils.isEmpty(extend_msg)) {
                // extend_msg is parsed into VoiceCustomizedBean entries, and a null result leaves
                // the rows as they were. Example: an entry with nVoiceIndex 3 and nEnable 1 turns
                // the alarm_warning switch on, while nVoiceIndex 4 with nEnable 0 turns alarm_tips
                // off. Any other index is ignored.
                mDataList = RegularUtil.fromJsonArray(extend_msg);

                if (mDataList != null) {
                    for (int i = 0; i < mDataList.size(); i++) {
                        if (mDataList.get(i).getnVoiceIndex() == 3) {
                            optionsList.get(getPositionByTag(mTags[0]))
                                    .setSwitchOn(mDataList.get(i).getnEnable() == 1);
                        } else if (mDataList.get(i).getnVoiceIndex() == 4) {
                            optionsList.get(getPositionByTag(mTags[1]))
                                    .setSwitchOn(mDataList.get(i).getnEnable() == 1);
                        }

                        // The redraw runs once per entry, so an empty list redraws nothing.
                        mAdapter.notifyDataSetChanged(optionsList);
                    }
                }
            }
        } else {

        }

        dismissDialog();
    }

    /**
     * An empty msg only dismisses the dialog. A msg without a level key also leaves the rows
     * unchanged.
     */
    private void refreshVolume(JSONObject extendObject) {

        String volumeInfo = extendObject.getString("msg");
        if (TextUtils.isEmpty(volumeInfo)) {
            dismissDialog();
            return;
        }

        HashMap<String, String> volumeItems = PlayUtil.genMsgMap(volumeInfo);
        if (volumeItems.containsKey("level")) {
            // Example: if the map holds level "60", volumeOfDevice becomes 60, the
            // alarm_voice_adjust row shows "60", and the next volume dialog starts at 60. A
            // non-numeric level throws NumberFormatException, which onHandler catches and reports
            // with the error toast.
            volumeOfDevice = Integer.parseInt(volumeItems.get("level"));
            optionsList.get(getPositionByTag(mTags[3]))
                    .setRightValue(volumeOfDevice + "");
            mAdapter.notifyDataSetChanged(optionsList);
        }

        dismissDialog();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Looks up the row in the adapter's own list by the clicked position and ignores rows
        // marked disabled.
        DevConfig devConfig = mAdapter.getDevList().get(position);
        if (!devConfig.isEnable()) {
            return;
        }
        String devTag = devConfig.getTag();

        dispatchOnclick(devTag, position);
    }

    /**
     * item对应事件分发
     *
     * @param devTag
     * @param position
     */
    private void dispatchOnclick(String devTag, int position) {
        // Maps the tag back to its mTags index; an unknown tag gives -1, which matches no case.
        int index = getIdByTag(devTag);

        switch (index) {
            case 0:
                item0OnClick();
                break;
            case 1:
                item1OnClick();
                break;
            case 2:
                item2OnClick();
                break;
            case 3://音量调节
                item3OnClick(index);
                break;
            case 4:
                item4OnClick();
                break;

        }
    }

    /**
     * Acts only while the switch is off, so tapping an on switch does nothing. Voice index 3 is
     * the one refreshAlarmSoundSuccess maps to this row. The re-query then sets the switch from
     * the device's reply. Position 0 is used directly because alarm_warning is the first row.
     */
    private void item0OnClick() {
        if (!optionsList.get(0).isSwitchOn()) {
            Jni.switchOrDeleteAlarmVoice(
                    connectIndex,
                    PlayUtil.TYPE_TEXT_DATA,
                    false,
                    0x04,
                    0x19,
                    null,
                    3, true);
            createDialog("", true);
            requestAlarmVoiceName();
        }
    }

    /**
     * Same flow as item0OnClick, with voice index 4 and the alarm_tips row at position 1.
     */
    private void item1OnClick() {
        if (!optionsList.get(1).isSwitchOn()) {
            Jni.switchOrDeleteAlarmVoice(
                    connectIndex,
                    PlayUtil.TYPE_TEXT_DATA,
                    false,
                    0x04,
                    0x19,
                    null,
                    4, true);
            createDialog("", true);
            requestAlarmVoiceName();
        }
    }

    private void item2OnClick() {

    }

    /**
     * position is the mTags index from dispatchOnclick, which equals row position 3 here, so it
     * can index optionsList for the title.
     */
    private void item3OnClick(final int position) {
        // The dialog starts from the last volume the device reported. The save button reads the
        // bar directly, not volumeTemp.
        volume = volumeTemp = volumeOfDevice;
        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        final View contentView = LayoutInflater.from(this).inflate(
                R.layout.dialog_devset_alarm_sensitive, null);
        final SeekBar seekBar = contentView
                .findViewById(R.id.devset_sensity_seek);
        final TextView textView = contentView
                .findViewById(R.id.devset_sensity_progress);
        seekBar.setProgress(volume);
        textView.setText(volume + "");

        // SeekBar's default maximum is already 100, so setting the progress first does not clip
        // it.
        seekBar.setMax(100);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The label follows the bar live while the user drags.
                volumeTemp = progress;
                textView.setText(progress + "");
            }
        });

        builder.setTitle(optionsList.get(position).getTitlePara())
                .setContentView(contentView)
                .setPositiveButton(getString(R.string.save),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Locale.US keeps the digits ASCII; for example, a progress of 45
                                // gives "level=45;".
                                String call = String.format(Locale.US, "level=%d;",
                                        seekBar.getProgress());

                                Jni.sendString(connectIndex,
                                        PlayUtil.TYPE_TEXT_DATA,
                                        false,
                                        0,
                                        3,
                                        call);

                                // The row's value is not changed here; it updates only when a
                                // volume reply reaches refreshVolume. The loading dialog stays
                                // until a handled reply dismisses it. Cancel sends nothing.
                                requestAlarmStatus();
                                createDialog("", true);
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();

    }

    /**
     * Passes the connection index and the row's title. The result comes back to onActivityResult
     * under SET_ALARM_VOICE.
     */
    private void item4OnClick() {
        Intent intent = new Intent();
        intent.setClass(this,
                JVDevSettingsVoiceSetActivity.class);
        intent.putExtra("connectIndex", connectIndex);
        intent.putExtra("name", mTitles[4]);
        this.startActivityForResult(intent, SET_ALARM_VOICE);
    }




    @Override
    protected void saveSettings() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. When the child screen sets isRefreshLastUi, both switches are
        // turned off locally without re-querying the device.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case SET_ALARM_VOICE:
                    boolean isRefreshLastUi = data.getBooleanExtra("isRefreshLastUi", false);
                    if (isRefreshLastUi) {
                        optionsList.get(getPositionByTag(mTags[0]))
                                .setSwitchOn(false);
                        optionsList.get(getPositionByTag(mTags[1]))
                                .setSwitchOn(false);
                        mAdapter.notifyDataSetChanged(optionsList);
                    }
                    break;
            }
        }

        // super is called for every result, handled or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns the tag's index in mTags, or -1 if the tag is absent.
     */
    private int getIdByTag(String tag) {
        for (int i = 0; i < mTags.length; i++) {
            if (mTags[i].equals(tag)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the tag's position in optionsList, with hidden rows counted. Callers pass the result
     * straight to optionsList.get without checking for -1, so the tag must be present; every
     * caller passes an mTags entry, and each of those has a row.
     */
    private int getPositionByTag(String tag) {
        for (int i = 0; i < optionsList.size(); i++) {
            if (optionsList.get(i).getTag().equals(tag)) {
                return i;
            }
        }
        return -1;
    }



}
