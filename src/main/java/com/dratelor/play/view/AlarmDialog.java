/*
 * Shows an alarm pop-up for a pushed JSON message. pop and updateMsg first vibrate and play a
 * sound as PlaySettings allows. They then parse the message into a display name, a type name, a
 * channel and an alarm id, and either show the dialog or refresh its value fields. Cancel posts
 * MsgEvent(1) carrying the device guid on EventBus. View passes every alarm id gathered so far to
 * AppBridgeUtil.updateAlarmMsgState and opens JVPlayActivity on the alarm's device and channel.
 * Either button dismisses the dialog, and onStop stops the vibration and both sound sources.
 */
package com.dratelor.play.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.draneto.CloudSee.play.R;
import com.dratelor.base.bean.MsgEvent;
import com.dratelor.base.push.MsgSoundUtil;
import com.dratelor.base.utils.BellMusicUtils;
import com.dratelor.base.utils.MyList;
import com.dratelor.base.utils.MyLog;
import com.dratelor.play.bean.Channel;
import com.dratelor.play.bean.Device;
import com.dratelor.play.modularization.AppBridgeUtil;
import com.dratelor.play.tools.PlaySettings;
import com.dratelor.play.ui.JVPlayActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

// 消息弹窗
public class AlarmDialog extends Dialog {

    private final String TAG = this.getClass().getSimpleName();
    private Context mContext = null;

    private TextView tvDeviceNameStr, tvAlarmTypeStr;
    private TextView tvDeviceName, tvAlarmType;
    private Button dialogCancel, dialogView;

    private Vibrator vibrator;
    private MsgSoundUtil mSoundUtil;

    private String mAlarmMsg, mAlarmID, mGuid;
    private String mTime, mNickName, mTypeName;
    private String mThirdDeviceName;
    private int mAlarmType, mType;
    private int mAlarmChannel;//报警通道
    /**
     * Gains one aguid for each parsed message over the dialog's lifetime, and the whole list is
     * sent when View is pressed.
     */
    private List<String> mAguids;

    private View.OnClickListener mOnClickListener = new View.OnClickListener()// 监听器
    {

        @Override
        public void onClick(View v) {
            // An exception while posting or launching still reaches dismiss, so the dialog closes
            // either way.
            try {
                int id = v.getId();
                if (id == R.id.dialog_cancel) {
                    MsgEvent event = new MsgEvent(1);
                    event.setGuid(mGuid);
                    EventBus.getDefault().post(event);
                    AlarmDialog.this.dismiss();
                } else if (id == R.id.dialog_view) {
                    lookAlarmVideo();
                    AlarmDialog.this.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
                AlarmDialog.this.dismiss();
            }
        }
    };

    public AlarmDialog(Context context) {
        super(context, R.style.customDialog);

        this.mContext = context;
        mAguids = new ArrayList<>();
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        mSoundUtil = new MsgSoundUtil(mContext);
    }

    /**
     * The views are only found here, on the first show. updateMsg therefore only works after pop
     * has shown the dialog once; before that, tvDeviceName is still null.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_alarm);
        this.setCanceledOnTouchOutside(false);

        Window window = this.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams layoutParams = window.getAttributes();

        // Together with the zero decor padding, this lets the dialog span the full screen width.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(layoutParams);

        tvDeviceNameStr = (TextView) this.findViewById(R.id.tv_key_device);
        tvAlarmTypeStr = (TextView) this.findViewById(R.id.tv_key_type);

        tvDeviceName = (TextView) this.findViewById(R.id.tv_value_device);
        tvAlarmType = (TextView) this.findViewById(R.id.tv_value_type);

        dialogCancel = (Button) this.findViewById(R.id.dialog_cancel);
        dialogView = (Button) this.findViewById(R.id.dialog_view);

        dialogCancel.setOnClickListener(mOnClickListener);
        dialogView.setOnClickListener(mOnClickListener);
    }

    /**
     * Runs on each show, after pop has parsed the message, so the fields display the latest
     * values.
     */
    @Override
    protected void onStart() {
        tvDeviceNameStr.setVisibility(View.VISIBLE);
        tvAlarmTypeStr.setVisibility(View.VISIBLE);

        tvDeviceName.setText(mNickName);
        tvAlarmType.setText(mTypeName);
    }

    @Override
    protected void onStop() {
        vibrator.cancel();
        mSoundUtil.release();
        // 停止声音文件关闭
        BellMusicUtils.stopMusic();
    }

    /**
     * Parsing must come before show, because onStart copies mNickName and mTypeName into the
     * views.
     */
    public void pop(String msg) {
        remind();
        parseMsg(msg);
        this.show();
    }

    public void updateMsg(String msg) {
        remind();
        parseMsg(msg);
        tvDeviceName.setText(mNickName);
        tvAlarmType.setText(mTypeName);
    }

    private void remind() {
        if (PlaySettings.getInstance().isAlarmVibrate()) {
            // The first value is a delay: wait 500 ms, vibrate 2000 ms, pause 500 ms, vibrate 2000
            // ms. A repeat index of -1 plays the pattern once.
            long[] timings = new long[]{500, 2000, 500, 2000};
            vibrator.vibrate(timings, -1);
        }
        if (PlaySettings.getInstance().isAlarmSoundOn()) {
            String url = PlaySettings.getInstance().getAlarmSoundUrl();
            // An empty configured url falls back to MsgSoundUtil's sound. Otherwise the url plays
            // through BellMusicUtils, which onStop stops.
            if (TextUtils.isEmpty(url)) {
                mSoundUtil.play(1, 0);
            } else {
                BellMusicUtils.songplay(url);
            }
        }
    }

    // 解析报警消息体
    private void parseMsg(String alarmMsg) {
        mAlarmMsg = alarmMsg;
        MyLog.e(TAG, "mAlarmMsg=" + mAlarmMsg);
        // Expects the fields inside a "parm" object. A missing parm throws on the next line.
        JSONObject json = JSON.parseObject(mAlarmMsg);
        JSONObject paramJson = json.getJSONObject("parm");
        mAlarmID = paramJson.getString("aguid");
        mGuid = paramJson.getString("dguid");
        mThirdDeviceName = paramJson.getString("amsg");
        // getInteger returns a boxed value, so a missing dcn throws when unboxed. A missing atype
        // reads as 0 through getIntValue and maps to the unknown type name.
        mAlarmChannel = paramJson.getInteger("dcn");
        mType = paramJson.getIntValue("atype");
        mTypeName = getTypeName(mContext, mType);
        Device device = null;
        String nickName = "";
        device = AppBridgeUtil.getDeviceByGuid(mGuid);
        if (device != null) {
            nickName = device.getNickname();
        }
        // Falls back to the raw device guid when the device is unknown or has no nickname.
        if (TextUtils.isEmpty(nickName)) {
            nickName = mGuid;
        }
        if (device != null) {
            MyList<Channel> channelList = device.getChannelList();
            // The channel suffix is only added for devices with more than one channel. For
            // example, a 4-channel device with dcn 2 becomes nickname + "-" + the alarm_channel
            // text formatted with 2.
            if (channelList != null && channelList.size() > 1) {
                String channelTxt = mContext.getResources().getString(R.string.alarm_channel, mAlarmChannel);
                nickName += "-" + channelTxt;
            }
        }
        mNickName = nickName;
        // Only type 11 alarms append the amsg text after the name.
        if (mType == 11) {
            mNickName = mNickName + "-" + mThirdDeviceName;
        }

        mAguids.add(mAlarmID);
    }

    /**
     * 报警类型的名称, 报警列表也用它显示
     */
    public static String getTypeName(Context context, int type) {
        // Only type 7 adds alarm_suffix. Every unlisted code, including 0, gets
        // alarm_type_unknown.
        if (type == 7) {
            return context.getResources().getString(R.string.alarm_type_move) + context.getResources().getString(R.string.alarm_suffix);
        } else if (type == 11) {
            return context.getResources().getString(R.string.alarm_type_third);
        } else if (type == 4) {
            return context.getResources().getString(R.string.alarm_type_external);
        } else if (type == 9) {
            return context.getResources().getString(R.string.alarm_type_intelligent);
        } else if (type == 10) {
            return context.getResources().getString(R.string.alarm_type_lost_video);
        } else if (type == 18) {
            return context.getResources().getString(R.string.alarm_type_person_detect);
        } else {
            return context.getResources().getString(R.string.alarm_type_unknown);
        }
    }

    //查看，更新被点开的报警
    private void lookAlarmVideo() {
        // Sends every alarm id collected by this dialog, not just the one currently shown.
        AppBridgeUtil.updateAlarmMsgState(mContext, mGuid, mAguids);
        jumpPlay();
    }

    //跳转到播放页面
    private void jumpPlay() {
        int deviceIndex = AppBridgeUtil.getIndexByGuid(mGuid);
        Intent i = new Intent(mContext, JVPlayActivity.class);
        // Reuses JVPlayActivity if it is already on top instead of stacking another instance.
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.putExtra("deviceIndex", deviceIndex);
        // dcn is 1-based and the player takes a 0-based index, so dcn 1 opens channel index 0.
        i.putExtra("channelIndex", mAlarmChannel - 1);
        mContext.startActivity(i);

    }
}
