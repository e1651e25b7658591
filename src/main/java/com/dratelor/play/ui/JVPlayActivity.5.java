package com.dratelor.play.ui;

import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.draneto.CloudSee.play.R;
import com.dratelor.Jni;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.play.bean.Channel;
import com.dratelor.play.bean.Device;
import com.dratelor.play.modularization.AppBridgeUtil;
import com.dratelor.play.tools.PlayConsts;
import com.dratelor.play.tools.PlayUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//视频播放界面
public class JVPlayActivity extends PlayActivity implements
        PlayWindowManager.OnUiListener {
    /**
     * Static, so the window count is shared by every instance of this activity. Several branches
     * change behaviour at 1 and at more than 4.
     */
    private static int CURRENT_SCREEN_COUNT = 1;// 当前窗口数量
    /**
     * Static and public, so other classes can read and write it. The value 3 changes the call,
     * I-frame, auth-failure and out-of-range handling here.
     */
    public static int playFlag = -1;

    /**
     * -1 means no fixed surface size has been set. Message 1 applies a size only when both values
     * are positive.
     */
    private static int WIDTH = -1;
    private static int HEIGHT = -1;


    private TopBarLayout mTopBarView;
    private ArrayList<Channel> channelList;
    private ArrayList<Channel> currentPageChannelList;
    private ChangeStreamAdapter changeStreamAdapter;
    protected StreamAdapter streamAdapter;
    protected StreamAdapter lightAdapter;
    private TextView streamChangingTV;
    private TextView peopleCntTV;
    private TextView linkStateTV;
    private TextView shortLinkStateTV;
    private Button doubleCallBtn;
    private TextView doubleCallVerTV;
    private TextView singleCallVerTV;
    private Button callMoveBtn;
    private MyViewPager playViewPager;
    boolean helperEnabled = false;
    private int lastClickIndex;
    private int currentPageIndex;
    private boolean longClicking;
    private boolean changingStream;
    private ArrayList<Device> deviceList;
    private PlayWindowManager manager;
    private boolean isLanFunction;

    private boolean isSupportLight;
    private boolean isSupportInit;
    private boolean isSupportPerson;
    private boolean isSupportPersonMOVE;
    private boolean isSupportVoiceCustom;
    private int bAlarmSwitch;
    @SuppressWarnings("unused")
    private volatile boolean is1G6NVR;
    boolean finishing;


    @SuppressWarnings("deprecation")
    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            case 164: {// chat
                MyLog.e("JVPlayActivity", "CallChat_callback");
                // Call callbacks always act on the selected channel; arg1 is not used to pick it.
                Channel channel = channelList.get(lastClickIndex);
                switch (arg2) {
                    case 65:
                        MyLog.e("JVPlayActivity", "CallChat_callback_.........................");
                        break;
                    case 67:
                        MyLog.e("JVPlayActivity", "CallChat_stop");
                        // When a call was active, only the labels are reset. Otherwise the
                        // single-voice button is hidden and its audio monitor stopped before the
                        // function layout is restored.
                        if (channel.isVoiceCalling()) {
                            doubleCallVerTV.setText(R.string.press_to_open);
                            if (channel.isSingleVoice()) {
                                callMoveBtn.setText(R.string.press_to_talk);
                            } else {
                                ToastUtil.show(JVPlayActivity.this,
                                        R.string.call_close);
                                callMoveBtn.setText(R.string.press_to_open);
                            }
                        } else {
                            ToastUtil.show(JVPlayActivity.this,
                                    R.string.already_speak_state);

                            if (channel.isSingleVoice()) {
                                callMoveBtn.setVisibility(View.GONE);
                                MyLog.e("JVPlayActivity", "CallChat_stop_sinleCall_stopAudioMonitor1");
                                PlayUtil.stopAudioMonitor(lastClickIndex);
                                MyLog.e("JVPlayActivity", "CallChat_stop_sinleCall_stopAudioMonitor2");
                            }

                            // With playFlag 3 the function layout stays hidden in mode 4 instead
                            // of returning to mode 0.
                            if (playFlag == 3) {
                                showFuncLayout(false, 4);
                            } else {
                                showFuncLayout(true, 0);
                            }
                        }
                        dismissDialog();
                        // Both stop branches end with the call marked inactive.
                        channel.setVoiceCalling(false);
                        break;
                    case 66:
                        MyLog.e("JVPlayActivity", "CallChat_accept");
                        if (channelList.get(lastClickIndex).isSingleVoice()) {
                            showFuncLayout(false, 1);
                        } else {
                            showFuncLayout(false, 2);
                        }
                        callMoveBtn.setVisibility(View.VISIBLE);

                        if (channel.isSingleVoice()) {
                            MyLog.e("JVPlayActivity", "JVN_RSP_CHATACCEPT-主控同意对讲了！longClicking=" + longClicking);
                            if (longClicking) {// 长按
                                ToastUtil.show(JVPlayActivity.this,
                                        R.string.speak_now);
                            } else {
                                singleCallVerTV.setText(R.string.press_to_talk);
                                callMoveBtn.setText(R.string.press_to_talk);
                            }
                        } else {
                            ToastUtil.show(JVPlayActivity.this,
                                    R.string.call_open);
                            updateMicStatus();
                            doubleCallBtn
                                    .setBackgroundResource(R.drawable.ic_call_ver_selected);
                            doubleCallVerTV.setText(R.string.lose_to_close);
                            callMoveBtn.setText(R.string.lose_to_close);
                            // In two-way calls, sending recorded audio is started before incoming
                            // audio is resumed on the same index.
                            PlayUtil.startRecordSendAudio(lastClickIndex, false);
                            PlayUtil.resumeAudio(lastClickIndex);
                        }
                        dismissDialog();
                        channel.setVoiceCalling(true);
                        break;
                    default:
                        break;
                }
                break;
            }
            case 165: {// text chat
                switch (arg2) {
                    case 82:// 同意文字聊天
                        MyLog.e("JVPlayActivity", "AboutTextChat_agree Text Chat,index="
                                + arg1);
                        // The stream data requested here is answered under code 81, in the flag-3
                        // branch below.
                        PlayUtil.requesStreamData(arg1);
                        MyLog.e("JVPlayActivity", "AboutTextChat_request Stream Data,index="
                                + arg1);
                        break;
                    case 83:// 不同意文字聊天
                        MyLog.e("JVPlayActivity",
                                "AboutTextChat_not agree Text Chat,index="
                                        + arg1);
                        break;
                    case 81:
                        // Every Integer.parseInt below throws on a non-numeric value, and the
                        // catch at the end then drops the rest of the report. Fields already
                        // assigned earlier in the same report keep their new values.
                        try {
                            MyLog.e("JVPlayActivity",
                                    "AboutTextChat_get Text Data,index=" + arg1);
                            MyLog.e("JVPlayActivity", "AboutTextData=" + obj.toString());
                            JSONObject jsonObject = new JSONObject(obj.toString());
                            switch (jsonObject.getInt("flag")) {
                                case 0: {
                                    HashMap<String, String> streamMap = PlayUtil.genMsgMap(jsonObject
                                            .getString("msg"));
                                    if (streamMap.containsKey("motorspeed")) {
                                        int motorSpeed = Integer.parseInt(streamMap
                                                .get("motorspeed"));
                                        MyLog.e("JVPlayActivity", "streamFlags_motorspeed="
                                                + motorSpeed);
                                        setPTZSpeed(motorSpeed);
                                    } else {
                                        // When no motor speed is reported, the PTZ speed falls
                                        // back to 120.
                                        setPTZSpeed(120);
                                        MyLog.e("JVPlayActivity",
                                                "streamFlags_motorspeed not contain; to get local.");
                                    }
                                }
                                break;
                                case 3: {
                                    StringBuffer streamData = new StringBuffer();
                                    // The quality stays at -1 unless MobileQuality or a non-empty
                                    // per-channel bMinorRes key supplies it. The MainStreamQos
                                    // branch only logs.
                                    int mobileQuality = -1;
                                    String streamDataStr = jsonObject.getString("msg");
                                    HashMap<String, String> streamMap = PlayUtil.genMsgMap(streamDataStr);
                                    if (streamMap.containsKey("MobileQuality")) {
                                        mobileQuality = Integer.parseInt(streamMap.get("MobileQuality"));
                                        MyLog.e("JVPlayActivity", "streamFlags_mobileQuality="
                                                + mobileQuality);
                                    } else if (streamMap.containsKey("MainStreamQos")) {
                                        MyLog.e("JVPlayActivity", "streamFlags_mobileQuality not contain ,has MainStreamQos=" + mobileQuality);
                                    } else {
                                        MyLog.e("JVPlayActivity", "streamFlags_mobileQuality not contain , MainStreamQos not contain");
                                    }

                                    if (streamMap.containsKey("ConnectFlag")) {
                                        int connectFlag = Integer.parseInt(streamMap.get("ConnectFlag"));
                                        if (connectFlag == 6) {
                                            // ConnectFlag 6 marks the connection for the
                                            // connection-limit retry in the 161/4 branch. With
                                            // more than four windows it also posts 145 after 100
                                            // ms, and 145 forces the four-window layout.
                                            is1G6NVR = true;
                                            if (CURRENT_SCREEN_COUNT > 4) {
                                                MyLog.e("JVPlayActivity", "强制切换四分屏****************************************");
                                                handler.sendEmptyMessageDelayed(145, 100L);
                                            }
                                        } else {
                                            is1G6NVR = false;
                                        }
                                    } else {
                                        is1G6NVR = false;
                                    }

                                    // The per-channel key uses the zero-based channel number. For
                                    // channel 3 the key is "bMinorRes2". A non-empty value there
                                    // overrides MobileQuality.
                                    String mWSKey = "bMinorRes" + (channelList.get(arg1).getChannel() - 1);
                                    if (streamMap.get(mWSKey) != null && !"".equalsIgnoreCase(streamMap.get(mWSKey))) {
                                        mobileQuality = Integer.parseInt(streamMap.get(mWSKey));
                                    }

                                    // The short summary always lists four fields, for example
                                    // "mobileQuality=2;mobileCH=-1;homeIPCFlag=1;movespeed=-1;".
                                    // It is stored on the channel and shown in the link-state
                                    // overlay.
                                    streamData.append("mobileQuality=" + mobileQuality
                                            + ";");

                                    if (streamMap.containsKey("SmtLightMode")) {
                                        int smtLightMode = Integer.parseInt(streamMap.get("SmtLightMode"));

                                        if (smtLightMode == 0) {
                                            lightAdapter.setSelectedIndex(0);
                                            isSupportLight = false;
                                            showLightMode(false);
                                        } else {
                                            // Mode 0 clears light support and selects index 0. Any
                                            // other mode selects mode - 1, so mode 3 selects index
                                            // 2.
                                            lightAdapter.setSelectedIndex(smtLightMode - 1);
                                            isSupportLight = true;

                                            // showLightMode(true) runs only while isSupportInit is
                                            // false, which means on the first nonzero mode. Later
                                            // reports only move the selection.
                                            if (!isSupportInit) {
                                                isSupportInit = true;
                                                showLightMode(true);
                                            }
                                        }
                                    } else {
                                        isSupportLight = false;
                                        showLightMode(false);
                                    }
                                    if (streamMap.containsKey("bSupportPerson")) {
                                        isSupportPerson = true;
                                        // bSupportPersonMV counts only when bSupportPerson is also
                                        // present. For both keys, presence matters and their
                                        // values are not read.
                                        if (streamMap.containsKey("bSupportPersonMV")) {
                                            isSupportPersonMOVE = true;
                                        } else {
                                            isSupportPersonMOVE = false;
                                        }
                                    } else {
                                        isSupportPerson = false;
                                        isSupportPersonMOVE = false;
                                    }

                                    if (streamMap.containsKey("bVoiceRecordSupport")) {
                                        // Only the exact value 1 enables custom voice. Any other
                                        // number disables it.
                                        if (1 == (Integer.parseInt(streamMap.get("bVoiceRecordSupport")))) {
                                            isSupportVoiceCustom = true;
                                        } else {
                                            isSupportVoiceCustom = false;
                                        }
                                    } else {
                                        isSupportVoiceCustom = false;
                                    }

                                    int mobileCH = -1;
                                    if (streamMap.containsKey("MobileCH")) {
                                        mobileCH = Integer.parseInt(streamMap.get("MobileCH"));
                                        MyLog.e("JVPlayActivity", "streamFlags_mobileCH=" + mobileCH);
                                        channelList.get(arg1).setMobileCH(mobileCH);
                                    } else {
                                        // An absent MobileCH resets the channel to -1. An absent
                                        // HomeIPCFlag, by contrast, leaves the channel's previous
                                        // flag unchanged.
                                        channelList.get(arg1).setMobileCH(-1);
                                        MyLog.e("JVPlayActivity", "streamFlags_mobileCH not contain");
                                    }
                                    streamData.append("mobileCH=" + mobileCH + ";");

                                    int homeIPCFlag = -1;
                                    if (streamMap.containsKey("HomeIPCFlag")) {
                                        homeIPCFlag = Integer.parseInt(streamMap.get("HomeIPCFlag"));
                                        MyLog.e("JVPlayActivity",
                                                "streamFlags_homeIPCFlag=" + homeIPCFlag);
                                        channelList.get(arg1).setHomeIPCFlag(homeIPCFlag);
                                    } else {
                                        MyLog.e("JVPlayActivity", "streamFlags_homeIPCFlag not contain");
                                    }
                                    streamData.append("homeIPCFlag=" + homeIPCFlag + ";");

                                    // The top-bar icon changes only when bAlarmSwitch is present
                                    // and non-empty. 0 and 1 pick the closed and open icons, and
                                    // any other number passes -1. When the key is absent the
                                    // button is left untouched.
                                    if (streamMap != null && streamMap.get("bAlarmSwitch") != null && !"".equalsIgnoreCase(streamMap.get("bAlarmSwitch"))) {
                                        dismissDialog();
                                        bAlarmSwitch = Integer.parseInt(streamMap.get("bAlarmSwitch"));
                                        MyLog.e("bAlarmSwitch", "bAlarmSwitch:" + bAlarmSwitch);
                                        if (bAlarmSwitch == 0) {
                                            mTopBarView.setRightExtendButtonRes(R.drawable.selector_nav_mode_close_icon);
                                        } else if (bAlarmSwitch == 1) {
                                            mTopBarView.setRightExtendButtonRes(R.drawable.selector_nav_mode_open_icon);
                                        } else {
                                            mTopBarView.setRightExtendButtonRes(-1);
                                        }
                                    }

                                    int moveSpeed = -1;
                                    if (streamMap.containsKey("moveSpeed")) {
                                        moveSpeed = Integer.parseInt(streamMap
                                                .get("moveSpeed"));
                                        MyLog.e("JVPlayActivity", "streamFlags_movespeed=" + moveSpeed);
                                        // A reported moveSpeed is applied only when the same
                                        // report carries HomeIPCFlag 1.
                                        if (1 == homeIPCFlag) {
                                            setPTZSpeed(moveSpeed);
                                        } else {
                                            MyLog.e("JVPlayActivity", "streamFlags_has moveSpeed but not has homeIPCFlag, do nothing.");
                                        }
                                    } else {
                                        MyLog.e("JVPlayActivity",
                                                "streamFlags_movespeed not contain; to get motorspeed.");
                                        // Without moveSpeed, the motor speed is requested
                                        // separately. The answer comes back as a flag-0 text
                                        // report, which falls back to 120 when it has no
                                        // motorspeed.
                                        PlayUtil.getMotorSpeed(arg1);
                                    }
                                    streamData.append("movespeed=" + moveSpeed + ";");

                                    // This is a substring test on the raw message, not a key
                                    // lookup. Device types 1 and 5 count as supporting mobile
                                    // quality even without it.
                                    if (streamDataStr.contains("MobileQuality")) {
                                        channelList.get(arg1).setMobileQuality(true);
                                    } else if (channelList.get(arg1).getParent().getDeviceType() == 1 || channelList.get(arg1).getParent().getDeviceType() == 5) {
                                        channelList.get(arg1).setMobileQuality(true);
                                    } else {
                                        channelList.get(arg1).setMobileQuality(false);
                                    }

                                    MyLog.e("JVPlayActivity", "AboutTextChat_get Stream Data,index=" + arg1 + ";streamData:" + streamData.toString());
                                    channelList.get(arg1).setShortStreamData(streamData.toString());
                                    channelList.get(arg1).setStreamData(streamDataStr);
                                    channelList.get(arg1).setStreamIndex(mobileQuality);
                                    // The adapters are zero-based while mobileQuality counts from
                                    // 1. For example, quality 2 selects index 1. When no quality
                                    // arrived, -1 becomes index -2.
                                    if (arg1 == lastClickIndex) {
                                        changeStreamAdapter
                                                .setSelectedIndex(mobileQuality - 1);
                                        streamAdapter
                                                .setSelectedIndex(mobileQuality - 1);
                                        changeStreamAdapter
                                                .notifyDataSetChanged();
                                    }
                                    // In this branch, single voice means a parent device type of 1
                                    // or 5. The flag-20 branch below instead tests deviceList for
                                    // type 4.
                                    boolean isSingleVoice = channelList.get(arg1)
                                            .getParent().getDeviceType() == 1 || channelList.get(arg1)
                                            .getParent().getDeviceType() == 5;
                                    // The stream-change marker is cleared by the first stream
                                    // report after a change. The "changing" text is then hidden by
                                    // 4364 after 2 s.
                                    if (changingStream) {
                                        changingStream = false;
                                        changeStreamTextColor(false,
                                                mobileQuality, isSingleVoice);
                                        handler.sendMessageDelayed(
                                                handler.obtainMessage(4364),
                                                2000L);
                                    }
                                }
                                break;
                                case 20: {
                                    if (jsonObject == null) {
                                        ToastUtil.show(JVPlayActivity.this, getString(R.string.devset_dev_return_error));
                                        dismissDialog();
                                        return;
                                    }
                                    // Permission results are checked against the selected index.
                                    // The return ends handling here, so the catch-all break is not
                                    // reached.
                                    boolean isSingleVoice = deviceList.get(lastClickIndex).getDeviceType() == 4;

                                    checkPower(jsonObject, lastClickIndex, isSingleVoice);//检测权限
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
                break;
            }

            case 4640:
                changeWindow(arg1);
                break;
            case 145:
                changeWindow(4);
                break;
            case 2:
                updateRecordCount(arg1);
                break;
            case 4629: {
                manager.resumeAll();
                break;
            }
            case 4364:
                streamChangingTV.setVisibility(View.GONE);
                break;
            case 1: {
                // Fixed sizes apply only after both WIDTH and HEIGHT are positive. Both start at
                // -1, so until then this loop changes nothing.
                for (int i = 0; i < CURRENT_SCREEN_COUNT; i++) {
                    SurfaceView mySurface = manager.getChannel(i)
                            .getSurfaceView();
                    if (mySurface != null) {
                        if (WIDTH > 0 && HEIGHT > 0) {
                            MyLog.d("JVPlayActivity", "setFixedSize-" + i + ": " + WIDTH
                                    + "x" + HEIGHT);
                            mySurface.getHolder().setFixedSize(WIDTH, HEIGHT);
                        }
                    }
                }
                break;
            }
            case 32: {
                // connect only once every surface of the current page exists, otherwise retry later
                boolean allSurfaceReady = true;
                int size = currentPageChannelList.size();
                for (int i = 0; i < size; i++) {
                    if (currentPageChannelList.get(i).getSurface() == null) {
                        allSurfaceReady = false;
                        break;
                    }
                }
                // A page with no channels passes the readiness check unchanged, so the connect
                // still runs.
                if (allSurfaceReady) {
                    if (1 == CURRENT_SCREEN_COUNT) {
                        // In single-screen mode arg2 is the index into channelList. In
                        // multi-screen mode each page slot gets its own connect thread.
                        resumeChannel(channelList.get(arg2));
                    } else {
                        for (int i = 0; i < size; i++) {
                            new ConnectThread(i).start();
                        }
                    }
                } else {
                    // The retry re-posts the same arg1 and arg2 every 500 ms until every page
                    // surface exists.
                    handler.sendMessageDelayed(handler.obtainMessage(32, arg1, arg2), 500L);
                }
                break;
            }
            case 170: {
                MyLog.e("JVPlayActivity", "Play-CALL_STAT_REPORT: " + what + ", " + arg1 + ", " + arg2 + ", " + obj);
                // Link statistics are shown only in single-screen mode.
                if (CURRENT_SCREEN_COUNT != 1) {
                    break;
                }
                try {
                    JSONArray array = new JSONArray(obj.toString());
                    int len = array.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject json = array.getJSONObject(i);
                        // The long overlay is rebuilt only while it is visible, but the short rate
                        // line is always updated. When the array holds several entries, the last
                        // one wins.
                        if (linkStateTV.getVisibility() == View.VISIBLE) {
                            String infoStr = String.format(
                                    "%.1fk/%.1fk/D:%.1fk/AJ:%.1fk/VJ:%.1fk/N:%.1fk/\nAL:%dk/VL:%dk",
                                    json.getDouble("kbps"),
                                    json.getDouble("audio_kbps"),
                                    json.getDouble("decoder_fps"),
                                    json.getDouble("audio_jump_fps"),
                                    json.getDouble("video_jump_fps"),
                                    json.getDouble("network_fps"),
                                    json.getInt("audio_left"),
                                    json.getInt("video_left"));

                            String tInfoStr = infoStr
                                    + "\nCWay:"
                                    + (json.getBoolean("is_turn") ? "TURN"
                                    : "P2P")
                                    + "\ntype="
                                    + channelList.get(lastClickIndex).getParent().getType()
                                    + "\nhelper="
                                    + helperEnabled
                                    + "\nuser="
                                    + channelList.get(lastClickIndex).getParent().getUser()
                                    + "\npwd="
                                    + channelList.get(lastClickIndex).getParent().getPwd()
                                    + "\nIP="
                                    + channelList.get(lastClickIndex).getParent().getIp()
                                    + "\nshortStreamData="
                                    + channelList.get(lastClickIndex).getShortStreamData()
                                    + "\nPort="
                                    + channelList.get(lastClickIndex).getParent().getPort();
                            linkStateTV.setText(tInfoStr);
                        }
                        String tInfoStr = String.format(
                                "(%.1fk/%.1fk)",
                                json.getDouble("kbps"),
                                json.getDouble("audio_kbps"));
                        shortLinkStateTV.setText(tInfoStr);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 169: {// I-frame received
                // The stream-change marker is read here but not cleared.
                Channel channel = channelList.get(arg1);
                boolean mobileQuality = changingStream;
                channel.setIFRAMEOK(true);
                channel.setConnected(true);
                channel.setConnecting(false);
                channel.setPaused(false);
                MyLog.e("JVPlayActivity", "AboutPlay_55-connectChange-iOK-index=" + arg1);
                changeLinkState(arg1, R.string.i_ok, 2);

                if (3 == playFlag) {
                    // In playFlag 3 the device is sent the current time as "<timetype>:yyyy-MM-dd
                    // HH:mm:ss". The length passed is the byte length of that string in the
                    // platform charset.
                    String timeStr = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss").format(new Date());
                    timeStr = MySharedPreference.getInt("timetype") + ":" + timeStr;
                    Jni.sendSuperBytes(lastClickIndex, (byte) 81, false, timeStr
                            .getBytes().length, 10, 0, 0, 0, timeStr.getBytes(),
                            timeStr.getBytes().length);
                }
                break;
            }
            case 162: {// O-frame received
                // Code 162 with arg2 10000 carries the online count instead of an O-frame. It
                // returns before any channel lookup.
                if (arg2 == 10000) {
                    if (obj != null && obj.toString().length() > 1) {

                        String str = getResources().getString(R.string.str_online_count);
                        // The last character of the value is dropped before it replaces "X". For
                        // example, "123x" gives "123". The length check keeps the result
                        // non-empty.
                        String substring = (obj.toString().substring(0, obj.toString().length() - 1));
                        str = str.replace("X", substring);
                        peopleCntTV.setText("" + str);

                    }
                    return;

                }

                final Channel channel = channelList.get(arg1);
                MyLog.e("JVPlayActivity", "AboutPlay_OFrame_OK-index=" + arg1
                        + ";\nSurfaceWidth="
                        + channel.getSurfaceView().getWidth() + ";SurfaceHeight="
                        + channel.getSurfaceView().getHeight());
                MyLog.e("JVPlayActivity",
                        "AboutPlay_55-connectChange-oOK-index=" + arg1 + ","
                                + "surface=" + channel.getSurface() + ","
                                + "isPaused=" + channel.isPaused());

                boolean hasArg1 = false;
                ArrayList<Channel> validChannelList = manager.getValidChannelList(currentPageIndex);
                int validChannelSize = validChannelList.size();// 当前连接个数
                for (int index = 0; index < validChannelSize; index++) {
                    Channel tempC = validChannelList.get(index);
                    if (tempC.getIndex() == arg1) {
                        hasArg1 = true;
                        break;
                    }
                }

                // Video is resumed only for a channel that appears in the current page's valid
                // channel list. The paused flag mirrors the result, so a failed resume leaves the
                // channel marked paused.
                if (hasArg1) {
                    MyLog.e("JVPlayActivity", "AboutPlay_55-connectChange-oOK-1-no_surface_begin_index=" + arg1
                            + ",isPaused=" + channel.isPaused());
                    boolean resumeVideo = PlayUtil.resumeVideo(
                            channel.getIndex(), channel.getSurface());
                    MyLog.e("JVPlayActivity", "AboutPlay_55-connectChange-oOK-2-no_surface_begin_index=" + arg1
                            + ",isPaused=" + channel.isPaused());
                    channel.setPaused(!resumeVideo);
                }

                MyLog.e("JVPlayActivity", "AboutPlay_55-connectChange-oOK-3-index=" + arg1);
                changeLinkState(arg1, R.string.o_ok, 1);
                channel.setOFrameOK(true);
                channel.setConnected(true);
                channel.setConnecting(false);


                MyLog.e("JVPlayActivity", "AboutPlay_55-connectChange-oOK-4-index=" + arg1);

                // sendCMD only marks that the channel was opened while more than four windows were
                // shown. The next O-frame received with four or fewer windows sends
                // PlayUtil.sendFull once and clears the mark.
                if (CURRENT_SCREEN_COUNT > 4 && !channel.isSendCMD()) {
                    channel.setSendCMD(true);
                } else if (CURRENT_SCREEN_COUNT <= 4 && channel.isSendCMD()) {
                    PlayUtil.sendFull(arg1);
                    channel.setSendCMD(false);
                }
                MyLog.e("JVPlayActivity", "AboutPlay_55-connectChange-oOK-5-index=" + arg1);


                JSONObject deviceTypeJson;
                try {
                    if (obj != null) {
                        MyLog.e("JVPlayActivity", "AboutPlay_OFrame_OK-index="
                                + arg1 + ";obj!=null=" + obj.toString());
                    } else {
                        MyLog.e("JVPlayActivity", "AboutPlay_OFrame_OK-index="
                                + arg1 + ";obj==null=" + obj.toString());
                    }

                    // The JSONException catch only covers malformed or absent JSON fields. The
                    // surface and link-state work above has already run by this point.
                    deviceTypeJson = new JSONObject(obj.toString());

                    if (null != deviceTypeJson) {
                        int deviceType = deviceTypeJson.optInt("device_type");
                        MyLog.e("JVPlayActivity", "555555555 DeviceType = "
                                + deviceType + ";channelIndex = " + arg1
                                + "\n;得到json串：" + deviceTypeJson.toString());

                        // This break leaves the whole 162 case, not only the try. A missing or
                        // non-positive device_type therefore also skips the recording restart
                        // below.
                        if (deviceType <= 0) {
                            break;
                        }

                        // 设置通道的设备类型
                        channel.getParent().setDeviceType(deviceType);
                        channel.getParent().setJFH(
                                deviceTypeJson.optBoolean("is_jfh"));
                        channel.setVideoWidth(deviceTypeJson.optInt("width"));
                        channel.setVideoHeight(deviceTypeJson.optInt("height"));

                        // The remembered portrait viewport is reset to full width and 0.8 of that
                        // width in height. For example, an mScreenWidth of 1080 gives 864,
                        // anchored at left 0 and bottom 0.
                        channel.setLastPortWidth(mScreenWidth);
                        channel.setLastPortHeight((int) (mScreenWidth * 0.8F));
                        channel.setLastPortLeft(0);
                        channel.setLastPortBottom(0);

                        MyLog.e("JVPlayActivity",
                                "AboutPlay_OFrame_OK-index-E="
                                        + arg1 + ";mScreenWidth="
                                        + mScreenWidth + ";mScreenHeight="
                                        + mScreenHeight + ";videoWidth="
                                        + channel.getVideoWidth() + ";videoHeight="
                                        + channel.getVideoHeight());

                        // getInt throws if audio_bit is absent. The catch below then skips the
                        // text-chat request, the single-voice flag and the PTZ speed setup for
                        // this frame.
                        MyLog.e("JVPlayActivity", "AboutPlay_55-connectChange-oOK-6-index=" + arg1);
                        // 不支持的语音映射关系
                        if (8 == deviceTypeJson.getInt("audio_bit")
                                && 1 == deviceType) {
                            channel.setSupportVoice(false);
                        } else {
                            channel.setSupportVoice(true);
                        }

                        // 开启文字聊天
                        if (deviceType == 4 || deviceType == 5) {
                            MyLog.e("JVPlayActivity", "AboutTextChat_request Text Chat,index="
                                    + arg1);
                            PlayUtil.requestTextChat(arg1);
                        }

                        MyLog.e("JVPlayActivity", "AboutPlay_55-connectChange-oOK-7-index=" + arg1);
                        if (deviceType == 4) {

                            // The single-voice flag follows the type of the selected channel's
                            // parent, not the type of the channel that sent this frame.
                            if (2 == channelList.get(lastClickIndex).getParent().getType()) {
                                channel.setSingleVoice(true);
                            } else {
                                channel.setSingleVoice(false);
                            }

                            int cachePtzSpeed = MySharedPreference
                                    .getInt(channel.getParent().getFullNo()
                                            + "_yt_speed");
                            MyLog.e("JVPlayActivity", "OFrame_cachePtzSpeed=" + cachePtzSpeed);
                            // A cached speed of 0 is treated as "no cached value" and falls back
                            // to 120. The cache key is the device's full number followed by
                            // "_yt_speed".
                            if (cachePtzSpeed != 0) {
                                setPTZSpeed(cachePtzSpeed);
                            } else {
                                setPTZSpeed(120);
                            }
                        } else {
                            channel.setSingleVoice(false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                MyLog.e("JVPlayActivity", "AboutPlay_OFrame_OK-index-X=" + arg1
                        + ";mScreenWidth=" + mScreenWidth + ";mScreenHeight="
                        + mScreenHeight + ";videoWidth=" + channel.getVideoWidth()
                        + ";videoHeight=" + channel.getVideoHeight()
                        + ";\nSurfaceWidth="
                        + channel.getSurfaceView().getWidth() + ";SurfaceHeight="
                        + channel.getSurfaceView().getHeight());


                MyLog.e("JVPlayActivity", "AboutPlay_55-connectChange-oOK-8-index=" + arg1);

                MyLog.e("8888888888", "OFrame,recording=" + recording);
                // Recording is first stopped by the false argument. After 2 s it is started again
                // with true, but only if the view is still single-screen and the app is in the
                // foreground. With several windows only the path toast is shown.
                if (recording) {// 录像
                    record(lastClickIndex, channel.getChannel(), false, channel.isSupportVIFrame());
                    MyLog.e("8888888888", "OFrame,recording111111=" + recording);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (CURRENT_SCREEN_COUNT == 1) {
                                if (!isApplicationInBackground(JVPlayActivity.this)) {
                                    ToastUtil.show(JVPlayActivity.this,
                                            R.string.video_change);

                                    record(lastClickIndex, channel.getChannel(), true, channel.isSupportVIFrame());
                                    MyLog.e("8888888888", "OFrame,recording2222=" + recording);
                                } else {
                                    MyLog.e("8888888888", "OFrame,recording2222=" + recording
                                            + ";isApplicationInBackground(JVPlayActivity.this)="
                                            + isApplicationInBackground(JVPlayActivity.this));

                                }
                            } else {
                                ToastUtil
                                        .show(JVPlayActivity.this,
                                                getResources().getString(
                                                        R.string.video_path)
                                                        + PlayConsts.VIDEO_PATH);
                            }
                        }
                    }, 2000L);

                }
                break;
            }
            case 4641: {// 改变连接状态
                changeLinkState(arg1, arg2, 1);
                break;
            }
            case 4642: {
                changeLinkState(arg1, arg2, 3);
                break;
            }
            case 4643: {
                changeLinkState(arg1, 0, 4643);
                break;
            }
            // The link-state text goes to arg1, but the channel that is resumed is always the
            // selected one.
            case 4363: {// reconnect the selected channel
                Log.e("111111111*********", "重新调用连接  arg1 =" + arg1 + ";lastClickIndex = " + lastClickIndex);
                changeLinkState(arg1, R.string.connecting1, 1);
                resumeChannel(channelList.get(lastClickIndex));
                break;
            }
            case 161: {// connection state changed
                // In playFlag 3 an index past the end of channelList is disconnected and ignored,
                // before channelList.get could throw.
                if (3 == playFlag && arg1 >= channelList.size()) {
                    PlayUtil.disConnectWindow(arg1);
                    return;
                }
                final Channel channel = channelList.get(arg1);
                // Any connection state change ends a voice call on that channel and re-enables
                // page sliding.
                channel.setVoiceCalling(false);
                MyLog.e("JVPlayActivity", "AboutPlay_55-connectChange-index=" + arg1
                        + ";connectRes=" + arg2);

                playViewPager.setDisableSliding(false);

                switch (arg2) {
                    case -3: {
                        MyLog.e("JVPlayActivity", "AboutPlay_55-connectChange_RealDisconnected,index="
                                + arg1);
                        channel.setPaused(false);
                        channel.setIFRAMEOK(false);
                        channel.setOFrameOK(false);
                        channel.setConnected(false);
                        channel.setConnecting(false);
                        break;
                    }
                    case 1: {

                        channel.setErrorMsg("");
                        channel.setConnectChange(true);
                        channel.setLastPortLeft(0);
                        channel.setLastPortBottom(0);
                        changeLinkState(arg1, R.string.connect_ok, 1);
                        if (obj != null) {
                            try {
                                if (!"".equalsIgnoreCase(obj.toString())) {
                                    JSONObject json = new JSONObject(obj.toString());
                                    // This flag decides the last argument of record() in the
                                    // O-frame handler. If userDataLen is missing, the exception is
                                    // caught and the previous flag value is kept.
                                    int userDataLen = json.getInt("userDataLen");
                                    if (userDataLen > 0) {
                                        channel.setSupportVIFrame(true);
                                    } else {
                                        channel.setSupportVIFrame(false);
                                    }
                                    MyLog.e("SupportVIFrame", "JVPlayActivity，connectChange：isSupportVIFrame=" + channel.isSupportVIFrame());
                                    MyLog.e("JVN_DATA_VI", "JVN_DATA_VI:what=" + what + ";arg1=" + arg1 + ";arg2=" + arg2 + ";obj=" + obj.toString());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    }
                    case 2: {
                        MyLog.e("JVPlayActivity", "AboutPlay_55-connectChange-1-index=" + arg1 + ";connectRes=" + arg2);
                        stopAllFunc();
                        MyLog.e("JVPlayActivity", "AboutPlay_55-connectChange-2-index=" + arg1 + ";connectRes=" + arg2);
                        // The error text for result 2 is shown only while the activity is
                        // finishing.
                        if (finishing) {
                            changeLinkState(arg1, R.string.error2, 3);
                        }

                        channel.setPaused(false);
                        channel.setConnected(false);
                        channel.setConnecting(false);
                        channel.setIFRAMEOK(false);
                        channel.setOFrameOK(false);
                        break;
                    }
                    case 3: {
                        PlayUtil.disConnectWindow(arg1);
                        channelList.get(arg1).setHasShownNotJovisonDev(false);
                        changeLinkState(arg1, R.string.error3, 3);
                        channel.setErrorMsg("");
                        // Results 3 and 8 leave the channel marked connected, unlike 4 to 7 and 9.
                        channel.setConnected(true);
                        channel.setConnecting(false);
                        channel.setIFRAMEOK(false);
                        channel.setOFrameOK(false);
                        break;
                    }
                    case 4: {
                        int errorResCode = -1;
                        PlayUtil.disConnectWindow(arg1);
                        JSONObject timeOutObject;
                        try {
                            timeOutObject = new JSONObject(obj.toString());
                            String errorMsg = timeOutObject.getString("msg");
                            MyLog.e("JVPlayActivity", "AboutPlay_55-connectChange-index=" + arg1
                                    + ";connectRes=" + arg2 + ";errorMsg=" + errorMsg);
                            channel.setErrorMsg(errorMsg);

                            // Messages missing from linkFailedMap keep errorResCode at -1 and are
                            // shown as a timeout. The raw message is stored on the channel either
                            // way.
                            if (PlayConsts.linkFailedMap.containsKey(errorMsg)) {
                                errorResCode = PlayConsts.linkFailedMap
                                        .get(errorMsg);
                            }

                            // A missing "msg" or malformed JSON lands in the catch below and shows
                            // error4.
                            if (errorResCode < 0) {
                                changeLinkState(arg1, R.string.connfailed_timeout, 3);
                            } else if (errorResCode == R.string.connect_failed_error20) {
                                if (JVPlayActivity.playFlag == 3) {
                                    ToastUtil.show(this, getString(R.string.connfailed_auth));
                                } else {
                                    if (!isLanFunction) {
                                        // With playFlag 3 an authentication failure only shows a
                                        // toast. Otherwise the account dialog opens only outside
                                        // LAN mode, in single-screen view, and when the failing
                                        // channel is the selected one.
                                        if (CURRENT_SCREEN_COUNT == 1) {
                                            if (lastClickIndex == arg1) {
                                                showAccountTipDialog(AppBridgeUtil.getIndexByGuid(channel.getParent().getFullNo()));
                                            }
                                        }
                                    }
                                }
                                changeLinkState(arg1, errorResCode, 3);
                            } else if (errorResCode == R.string.connect_failed_error15 &&
                                    is1G6NVR) {//1G6超过连接个数,重连
                                // Keys and values are both the channel index, so the map only
                                // serves as a set. HashMap iteration order is unspecified, so the
                                // disconnect order below is too.
                                Map<Integer, Integer> indexMap = new HashMap<Integer, Integer>();
                                int channelSize = channelList.size();
                                int connectSize = 0;
                                for (int i = 0; i < channelSize; i++) {
                                    Channel tchannel = channelList.get(i);
                                    if (tchannel.isConnected()) {
                                        indexMap.put(tchannel.getIndex(), tchannel.getIndex());
                                        ++connectSize;
                                    }
                                }


                                // Room is made only once at least four channels in channelList are
                                // marked connected. With fewer, the failure is shown like any
                                // other mapped error.
                                if (connectSize >= 4) {//断开前面连接
                                    Iterator iterator = indexMap.entrySet().iterator();
                                    if (CURRENT_SCREEN_COUNT == 1) {
                                        while (iterator.hasNext()) {
                                            Map.Entry entry = (Map.Entry) iterator.next();
                                            int indexTemp = (Integer) entry.getValue();
                                            // In single-screen mode the kept connections are the
                                            // selected index and its neighbours -2, -1 and +1.
                                            // With lastClickIndex 5, indexes 3, 4, 5 and 6 stay
                                            // open and every other connected index is
                                            // disconnected.
                                            if (indexTemp != lastClickIndex &&
                                                    indexTemp != (lastClickIndex + 1) &&
                                                    indexTemp != (lastClickIndex - 1) &&
                                                    indexTemp != (lastClickIndex - 2)) {

                                                PlayUtil.disConnectWindow(indexTemp);
                                            }
                                        }
                                    } else {
                                        //断开非currentPageChannelList中的连接
                                        while (iterator.hasNext()) {
                                            Map.Entry entry = (Map.Entry) iterator.next();
                                            int indexTemp = (Integer) entry.getValue();
                                            boolean isContainIndex = false;
                                            int size = currentPageChannelList.size();
                                            for (int i = 0; i < size; i++) {
                                                if (indexTemp == currentPageChannelList.get(i).getIndex()) {
                                                    isContainIndex = true;
                                                    break;
                                                }
                                            }
                                            if (!isContainIndex) {
                                                PlayUtil.disConnectWindow(indexTemp);
                                            }
                                        }
                                    }

                                    // The failing channel is retried right away, after the other
                                    // connections have been dropped.
                                    channel.setConnecting(false);
                                    resumeChannel(channel);
                                } else {
                                    changeLinkState(arg1, errorResCode, 3);
                                }

                            } else {
                                changeLinkState(arg1, errorResCode, 3);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            changeLinkState(arg1, R.string.error4, 3);
                        }
                        // These flags are written after the switch on errorResCode. This includes
                        // the retry branch, which therefore ends with the channel marked not
                        // connected and not connecting after resumeChannel has been called.
                        channel.setConnected(false);
                        channel.setConnecting(false);
                        channel.setIFRAMEOK(false);
                        channel.setOFrameOK(false);

                        break;
                    }
                    case 5: {
                        PlayUtil.disConnectWindow(arg1);
                        changeLinkState(arg1, R.string.error5, 3);
                        channel.setErrorMsg("");
                        channel.setConnected(false);
                        channel.setConnecting(false);
                        channel.setIFRAMEOK(false);
                        channel.setOFrameOK(false);

                        break;
                    }
                    case 6: {

                        stopAllFunc();
                        PlayUtil.disConnectWindow(arg1);
                        changeLinkState(arg1, R.string.error6, 3);
                        channel.setErrorMsg("");
                        channel.setConnected(false);
                        channel.setConnecting(false);
                        channel.setIFRAMEOK(false);
                        channel.setOFrameOK(false);

                        break;
                    }
                    case 7: {
                        stopAllFunc();
                        PlayUtil.disConnectWindow(arg1);
                        changeLinkState(arg1, R.string.error7, 3);
                        channel.setErrorMsg("");
                        channel.setConnected(false);
                        channel.setConnecting(false);
                        channel.setIFRAMEOK(false);
                        channel.setOFrameOK(false);
                        break;
                    }
                    case 8: {
                        PlayUtil.disConnectWindow(arg1);
                        changeLinkState(arg1, R.string.error8, 3);
                        channel.setErrorMsg("");
                        channel.setConnected(true);
                        channel.setConnecting(false);
                        channel.setIFRAMEOK(false);
                        channel.setOFrameOK(false);
                        break;
                    }
                    case 9: {
                        PlayUtil.disConnectWindow(arg1);
                        changeLinkState(arg1,
                                R.string.error9, 3);
                        channel.setErrorMsg("");
                        channel.setConnected(false);
                        channel.setConnecting(false);
                        channel.setIFRAMEOK(false);
                        channel.setOFrameOK(false);

                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Connects one slot of the current page by its position in currentPageChannelList, which is
     * not necessarily the channel's global index.
     */
    private class ConnectThread extends Thread {
        int index = 0;

        private ConnectThread(int index) {
            this.index = index;
        }

        @Override
        public void run() {
            MyLog.e("JVPlayActivity", "AboutPlay_ConnectThread_startConnect_index=" + index);

            // The index is read from currentPageChannelList when the thread runs, not when it is
            // created. resumeChannel therefore runs off the handler's thread.
            resumeChannel(currentPageChannelList.get(index));

            super.run();
        }
    }

}
