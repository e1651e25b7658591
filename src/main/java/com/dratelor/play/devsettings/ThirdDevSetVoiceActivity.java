/*
 * Lets the user switch a third-party doorbell on or off and choose its sound mode: the welcome
 * message all day, the alarm sound all day, or custom time windows for each. Clicks from the items
 * and the top bar all go through Click. Click either toggles the three mode items like radio
 * buttons, opens ThirdDevVoiceTimeActivity to edit a window, or sends a semicolon-separated
 * key=value request through Jni.sendString. Device replies arrive in onNotify and are re-posted to
 * onHandler, and only there is the switch state shown or the chosen mode and windows written to
 * MySharedPreference. initUi restores the last saved mode and windows from those preferences, and
 * backMethod returns the switch state to the launching screen.
 */
package com.dratelor.play.devsettings;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.draneto.CloudSee.play.R;
import com.dratelor.Jni;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.play.base.BaseActivity;
import com.dratelor.play.tools.PlayUtil;
import com.dratelor.play.view.CommonItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * 铃声设置
 */
public class ThirdDevSetVoiceActivity extends BaseActivity {
    /**
     * Request code shared by both time-editing screens; onActivityResult tells them apart by the
     * returned sound_mode, not by this code.
     */
    public static final int REQUESTCODE = 1;
    /**
     * Takes, in order, the mode, the alarm start and end, then the welcome start and end, each
     * time in seconds after midnight; the all-day modes pass 0 for all four times.
     */
    public static final String VOICE_FORMAT = "dooralarm_voiceMode=%d;dooralarm_AstartTime=%d;dooralarm_AendTime=%d;dooralarm_WstartTime=%d;dooralarm_WendTime=%d;";
    /**
     * Mode values are sent as dooralarm_voiceMode and stored under ALARM_VOICE_FLAG; initUi maps a
     * stored value back to its item by clicking it.
     */
    public static final int DOOR_VOICE_ALARM = 0;
    public static final int DOOR_VOICE_WELCOME = 1;
    public static final int DOOR_VOICE_BOTH = 2;
    public int dev_uid = 0;
    public String dev_nick_name = "";
    public int dev_type_mark = 0;
    public int dev_safeguard_flag = 0;

    private TopBarLayout mTopBarView;

    /**
     * Window index passed as the first argument of every Jni.sendString call here, taken from the
     * launching intent.
     */
    int mWindow = 0;
    /**
     * List position from the launching intent, handed back unchanged by backMethod.
     */
    int position = 0;

    CommonItem doorBellSwitch;
    CommonItem welcomeSwitch;
    CommonItem alarmSwitch;
    CommonItem customizeSwitch;

    CommonItem welcomeTime;
    CommonItem alarmTime;

    LinearLayout thirdSoundSetLayout;
    LinearLayout thirdSoundTimeLayout;
    protected RelativeLayout.LayoutParams reParamstop2;

    /**
     * Shared by the six items and the top bar, so the back and save buttons also reach Click
     * through their view ids.
     */
    public View.OnClickListener commonListener = view -> {
        if (view == null) {
            return;
        }
        Click(view.getId());
    };

    @Override
    protected void initUi() {
        // 将界面加载到Activity上
        this.setContentView(R.layout.add_third_set_voice);

        doorBellSwitch = findViewById(R.id.doorbell_switch);
        welcomeSwitch = findViewById(R.id.welcome_switch);
        alarmSwitch = findViewById(R.id.alarm_switch);
        customizeSwitch = findViewById(R.id.customize_switch);
        welcomeTime = findViewById(R.id.welcome_time);
        alarmTime = findViewById(R.id.alarm_time);
        thirdSoundSetLayout = findViewById(R.id.third_sound_set_layout);
        thirdSoundTimeLayout = findViewById(R.id.third_sound_time_layout);

        doorBellSwitch.setOnClickListener(commonListener);
        welcomeSwitch.setOnClickListener(commonListener);
        alarmSwitch.setOnClickListener(commonListener);
        customizeSwitch.setOnClickListener(commonListener);
        welcomeTime.setOnClickListener(commonListener);
        alarmTime.setOnClickListener(commonListener);

        reParamstop2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        reParamstop2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        reParamstop2.addRule(RelativeLayout.CENTER_VERTICAL);
        reParamstop2.setMargins(0, 0, 30, 0);

        mTopBarView = getTopBarView();
        mTopBarView.setTopBar(R.drawable.selector_back_icon, R.string.save, R.string.third_device_sound_set, commonListener);
        mTopBarView.setRightText(getString(R.string.save));

        // The extras are read without a null check, so the activity must be started with a bundle.
        Bundle bundle = getIntent().getExtras();
        dev_uid = bundle.getInt("dev_uid");
        dev_nick_name = bundle.getString("dev_nick_name");
        dev_type_mark = bundle.getInt("dev_type_mark");
        dev_safeguard_flag = bundle.getInt("dev_safeguard_flag");//1：开 0：关
        position = bundle.getInt("position");
        mWindow = bundle.getInt("mWindow");

        // Applies the caller's switch state before anything is sent to the device; a value of 0
        // hides the mode section and clears the save text.
        switchDoorBell(dev_safeguard_flag == 1);

        // Each window is stored as the item's displayed start-end text and is written only after a
        // save succeeds in onHandler; an empty value leaves the layout's text as it is.
        String welcome_time = MySharedPreference.getString("WELCOME_TIME");
        if (!welcome_time.isEmpty()) {
            welcomeTime.setContentTextR(welcome_time);
        }

        String alarm_time = MySharedPreference.getString("ALARM_TIME");
        if (!alarm_time.isEmpty()) {
            alarmTime.setContentTextR(alarm_time);
        }
        // Restores the saved mode by reusing Click, so the item states and time-section visibility
        // match a user tap; -1 means nothing was saved yet and the layout defaults stay.
        int voice_flag = MySharedPreference.getInt("ALARM_VOICE_FLAG", -1);
        if (voice_flag != -1) {
            if (voice_flag == DOOR_VOICE_WELCOME) {
                Click(R.id.welcome_switch);
            } else if (voice_flag == DOOR_VOICE_ALARM) {
                Click(R.id.alarm_switch);
            } else if (voice_flag == DOOR_VOICE_BOTH) {
                Click(R.id.customize_switch);
            }
        }
    }

    @Override
    protected void initSettings() {

    }

    @Override
    protected void saveSettings() {


    }


    @Override
    protected void freeMe() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        Log.d("onHandler", "what:  obj : " + obj + "arg1 : " + arg1 + ", arg2:" + arg2);
        switch (what) {
            // Only message 165 whose arg2 equals PlayUtil.TYPE_TEXT_DATA is handled, and its obj
            // must hold JSON text.
            case 165: {
                Log.d("ThirdDeviceActivity", "CALL_TEXT_DATA obj : " + obj + ("arg1 : " + arg1 + ", arg2:" + arg2));
                switch (arg2) {
                    case PlayUtil.TYPE_TEXT_DATA: {//门铃 开、关、设置铃音
                        JSONObject jsonObject;
                        if (obj == null) {
                            MyLog.e("Alarm", "TextData回调obj参数is null");
                            return;
                        }

                        try {
                            jsonObject = new JSONObject(obj.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            MyLog.e("Alarm", "TextData回调obj参数转Json异常");
                            return;
                        }
                        // dismissDialog runs for any reply that parses as JSON, before the code
                        // knows which request the reply answers.
                        dismissDialog();

                        // 0x10 is the same value saveVoiceSetting passes to Jni.sendString. This
                        // branch treats such a reply as a successful save: it derives the mode
                        // from the items and persists it with both window texts.
                        if (jsonObject.optInt("packet_count") == 0x10) {
                            Log.d("", "RC_ALART_TIMESET_COUNT");

                            // Alarm is the fallback, so DOOR_VOICE_ALARM is stored unless welcome
                            // is checked, or custom is checked while alarm is not.
                            int voiceFlag = DOOR_VOICE_ALARM;
                            if (welcomeSwitch.isChecked()) {
                                voiceFlag = DOOR_VOICE_WELCOME;
                            } else if (!alarmSwitch.isChecked() && customizeSwitch.isChecked()) {
                                voiceFlag = DOOR_VOICE_BOTH;
                            }
                            MySharedPreference.putInt("ALARM_VOICE_FLAG", voiceFlag);
                            MySharedPreference.putString("ALARM_TIME", alarmTime.getContentTextViewR().getText().toString());
                            MySharedPreference.putString("WELCOME_TIME", welcomeTime.getContentTextViewR().getText().toString());

                            ToastUtil.show(this, R.string.str_save_succ);
                        } else if (jsonObject.optInt("flag") == JVDevSettingsAlarmThirdActivity.TYPE_THIRD_DEV) {
                            if (obj != null) {
                                int result = -1;
                                String[] strings = jsonObject.optString("msg").split(";");
                                for (int i = 0; i < strings.length; i++) {

                                    String[] split = strings[i].split("=");

                                    if ("res".equals(split[0])) {
                                        result = Integer.parseInt(split[1]);
                                        break;
                                    }
                                }

                                if (result == 1) {
                                    boolean open = dev_safeguard_flag == 1;
                                    switchDoorBell(open);
                                }
                            }
                        }
                        break;
                    }
                }
            }
            break;
            default:
                break;
        }
    }


    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // Re-posts the notification through handler with the same what, arg1, arg2 and obj, so
        // onHandler processes it from the handler's queue instead of inside this call.
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }


    /**
     * Throughout this class, ICON_MODE_R_CHECKED marks an item on and ICON_MODE_R_UNCHECKED marks it
     * off. With the doorbell off, the mode section is hidden and the top bar's save text is cleared.
     */
    void switchDoorBell(boolean open) {
        if (!open) {
            doorBellSwitch.setIconRMode(CommonItem.ICON_MODE_R_UNCHECKED);
            thirdSoundSetLayout.setVisibility(View.GONE);
            mTopBarView.setRightText("");
        } else {
            doorBellSwitch.setIconRMode(CommonItem.ICON_MODE_R_CHECKED);
            thirdSoundSetLayout.setVisibility(View.VISIBLE);
            mTopBarView.setRightText(getString(R.string.save));
        }
    }

    void Click(int id) {
        // Requests the opposite of what the switch shows: checked gives enable=0, unchecked gives
        // enable=1. The request also carries the device type, id and name. The switch display only
        // changes once onHandler receives res=1, but dev_safeguard_flag holds the requested value
        // at once.
        if (id == R.id.doorbell_switch) {
            dev_safeguard_flag = 1;
            if (doorBellSwitch.isChecked()) {//关
                dev_safeguard_flag = 0;
            }
            StringBuffer reqList = new StringBuffer();
            reqList.append("type=" + dev_type_mark + ";");
            reqList.append("guid=" + dev_uid + ";");
            reqList.append("name=" + dev_nick_name + ";");
            reqList.append("enable=" + dev_safeguard_flag + ";");
            MyLog.i("Third Dev", "set switch [off] req:" + reqList);
            Jni.sendString(mWindow, PlayUtil.TYPE_TEXT_DATA, false, 0, JVDevSettingsAlarmThirdActivity.TYPE_THIRD_DEV, reqList.toString().trim());

        } else if (id == R.id.welcome_switch) {
            // The three mode items behave as one radio group: each branch checks one item and
            // unchecks the other two. The time windows are shown only for the custom item, which
            // is the only case that passes false to setLast.
            welcomeSwitch.setIconRMode(CommonItem.ICON_MODE_R_CHECKED);
            alarmSwitch.setIconRMode(CommonItem.ICON_MODE_R_UNCHECKED);
            customizeSwitch.setIconRMode(CommonItem.ICON_MODE_R_UNCHECKED);
            thirdSoundTimeLayout.setVisibility(View.GONE);
            customizeSwitch.setLast(true);
        } else if (id == R.id.alarm_switch) {
            welcomeSwitch.setIconRMode(CommonItem.ICON_MODE_R_UNCHECKED);
            alarmSwitch.setIconRMode(CommonItem.ICON_MODE_R_CHECKED);
            customizeSwitch.setIconRMode(CommonItem.ICON_MODE_R_UNCHECKED);
            thirdSoundTimeLayout.setVisibility(View.GONE);
            customizeSwitch.setLast(true);
        } else if (id == R.id.customize_switch) {
            welcomeSwitch.setIconRMode(CommonItem.ICON_MODE_R_UNCHECKED);
            alarmSwitch.setIconRMode(CommonItem.ICON_MODE_R_UNCHECKED);
            customizeSwitch.setIconRMode(CommonItem.ICON_MODE_R_CHECKED);
            thirdSoundTimeLayout.setVisibility(View.VISIBLE);
            customizeSwitch.setLast(false);
        } else if (id == R.id.welcome_time) {
            // Passes the item's current text so the editor can prefill start and end; the edited
            // value comes back through onActivityResult.
            Intent intent2 = new Intent(this, ThirdDevVoiceTimeActivity.class);
            intent2.putExtra("sound_mode", ThirdDevVoiceTimeActivity.WELCOME_MODE);
            intent2.putExtra("total_time", welcomeTime.getContentTextViewR().getText().toString());
            startActivityForResult(intent2, REQUESTCODE);
        } else if (id == R.id.alarm_time) {
            Intent intent2 = new Intent(this, ThirdDevVoiceTimeActivity.class);
            intent2.putExtra("sound_mode", ThirdDevVoiceTimeActivity.ALARM_MODE);
            intent2.putExtra("total_time", alarmTime.getContentTextViewR().getText().toString());
            startActivityForResult(intent2, REQUESTCODE);
        } else if (id == R.id.left_btn) {
            backMethod();
        } else if (id == R.id.right_btn) {
            saveVoiceSetting();
        }
    }

    /**
     * Builds the request from the first checked mode item, tested in the order welcome, alarm,
     * custom. An empty request sends nothing; this happens when no item is checked or when
     * getCustomizeString rejects the windows. The send uses 0x10, the value onHandler later
     * matches as packet_count.
     */
    void saveVoiceSetting() {

        String request = "";
        if (welcomeSwitch.isChecked()) {//欢迎语全天
            request = String.format(Locale.US, VOICE_FORMAT, DOOR_VOICE_WELCOME, 0, 0, 0, 0);
        } else if (alarmSwitch.isChecked()) {//报警声全天
            request = String.format(Locale.US, VOICE_FORMAT, DOOR_VOICE_ALARM, 0, 0, 0, 0);
        } else if (customizeSwitch.isChecked()) {//自定义时间
            request = getCustomizeString();
        }

        Log.d("", "sendString:" + request);
        if (!request.isEmpty()) {
            Jni.sendString(mWindow, PlayUtil.TYPE_TEXT_DATA, true, 0x10, 1, request.toString().trim());
        }
    }

    /**
     * Returns an empty string when either window text fails to parse (no message) or the windows
     * overlap (a toast). E.g. welcome 08:00-18:00 and alarm 18:00-08:00 give mode 2 with
     * AstartTime=64800, AendTime=28800, WstartTime=28800 and WendTime=64800. The raw seconds are
     * sent, because checkoutTime shifts only its own local copies.
     */
    private String getCustomizeString() {
        String request = "";
        int[] welcomeT = getTime(welcomeTime.getContentTextViewR().getText().toString());
        int[] alarmT = getTime(alarmTime.getContentTextViewR().getText().toString());
        if (welcomeT != null && alarmT != null) {
            if (checkoutTime(welcomeT, alarmT)) {
                request = String.format(Locale.US, VOICE_FORMAT, DOOR_VOICE_BOTH, alarmT[0], alarmT[1], welcomeT[0], welcomeT[1]);
            } else {
                ToastUtil.show(this, R.string.third_device_alarm_err);
            }
        }
        return request;
    }

    /**
     * Returns true when the two windows, in seconds after midnight, do not overlap; one window
     * ending exactly where the other starts counts as no overlap. A window whose start is after
     * its end runs past midnight, and if both windows do so the result is false.
     */
    boolean checkoutTime(int[] welcomeT, int[] alarmT) {
        int ws = welcomeT[0], we = welcomeT[1], as = alarmT[0], ae = alarmT[1];

        // E.g. welcome 23:00-01:00 (82800-3600) with alarm 00:00-01:00 (0-3600): the welcome
        // window crosses midnight and 3600 > 0, so false is returned.
        if (ws > we && as > ae) {//都从昨天开始到今天结束
            return false;
        } else if (ws > we) {//欢迎语 23:00-01:00 ; 报警：00:00-01:00
            if (we > as) {
                return false;
            }
            we += 24 * 3600;
        }
        // E.g. welcome 08:00-18:00 (28800-64800) with alarm 18:00-08:00 (64800-28800): 28800 is
        // not greater than 28800, so ae becomes 115200. Then as 64800 >= we 64800, and the result
        // is true.
        if (as > ae) {//欢迎语 00:00-01:00 ; 报警：23:00-02:00
            if (ae > ws) {
                return false;
            }
            ae += 24 * 3600;
        }
        // Two intervals on the same timeline are apart only if one ends at or before the other
        // starts.
        if (ae <= ws || as >= we) {
            return true;
        }
        return false;
    }

    /**
     * Turns "H:M-H:M" text into {start, end} seconds after midnight, e.g. "08:30-17:00" gives
     * {30600, 61200}. It returns null for null or empty text, text with no '-', an empty half, a
     * half without ':', or hours or minutes that are not all digits.
     */
    private int[] getTime(String times) {
        int[] time = null;
        if (times == null || times.isEmpty()) {
            return null;
        }
        if (!times.contains("-")) {
            return null;
        }
        String[] split = times.split("-");
        if (split == null || split.length < 2) {
            return null;
        }
        if (split[0].isEmpty() || split[1].isEmpty()) {
            return null;
        }
        if (!split[0].contains(":") || !split[1].contains(":")) {
            return null;
        }
        String[] ss = split[0].split(":");
        String[] ee = split[1].split(":");
        if (!ss[0].matches("[0-9]+") || !ee[0].matches("[0-9]+")) {
            return null;
        }
        if (!ss[1].matches("[0-9]+") || !ee[1].matches("[0-9]+")) {
            return null;
        }

        time = new int[2];
        time[0] = Integer.parseInt(ss[0]) * 3600 + Integer.parseInt(ss[1]) * 60;
        time[1] = Integer.parseInt(ee[0]) * 3600 + Integer.parseInt(ee[1]) * 60;

        return time;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("", "onActivityResult:" + resultCode);
        // Result code 2 is what ThirdDevVoiceTimeActivity.backMethod sets. Its sound_mode picks
        // which item receives the rejoined start-end text; a missing extra means welcome and any
        // other value means alarm. Nothing reaches the device until save is pressed.
        if (resultCode == 2) {

            int sound_mode = data.getIntExtra("sound_mode", ThirdDevVoiceTimeActivity.WELCOME_MODE);
            String start_time = data.getStringExtra("start_time");
            String end_time = data.getStringExtra("end_time");
            if (sound_mode == ThirdDevVoiceTimeActivity.WELCOME_MODE) {
                welcomeTime.setContentTextR(start_time + "-" + end_time);
            } else {
                alarmTime.setContentTextR(start_time + "-" + end_time);
            }
        }

    }

    /**
     * Returns result code 20 with position, dev_uid and the current dev_safeguard_flag, so the
     * launching screen gets back the list position and the switch state.
     */
    void backMethod() {

        Intent intent = new Intent();
        intent.putExtra("position", position);
        intent.putExtra("dev_uid", dev_uid);
        intent.putExtra("dev_safeguard_flag", dev_safeguard_flag);

        setResult(20, intent);

        finish();
    }

    @Override
    public void onBackPressed() {
        backMethod();
    }
}
