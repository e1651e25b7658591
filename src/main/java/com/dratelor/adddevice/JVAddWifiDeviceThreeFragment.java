/*
 * Drives the step that sends the Wi-Fi name and password to a device. Tapping the send icon plays
 * them as a sound wave and also starts Elian, using an auth mode derived from the current
 * network's scan capabilities. Elian stays on until mStopElianTask fires 120 seconds later or the
 * view is destroyed, and isElianStart stops a second tap from restarting it. Notice 177 is passed
 * through mHandler to onHandler, which restores the send icon and enables Next. Next asks for
 * confirmation in a reusable dialog before posting a ComponentEvent on EventBus.
 */
package com.dratelor.adddevice;

import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.draneto.CloudSee.customer.R;
import com.dratelor.base.BaseFragment;
import com.dratelor.base.utils.BackgroundHandler;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.base.utils.SimpleTask;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.bean.ComponentEvent;
import com.dratelor.commons.AudioUtil;
import com.dratelor.commons.StringFormatUtil;
import com.dratelor.commons.WifiConfigManager;
import com.dratelor.person.view.RippleBackground;
import com.dratelor.play.tools.PlayUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Third step of adding a device over Wi-Fi. It sends mSsid/mPwd both as a sound wave and
 * through Elian. Next stays off until finish notice 177 arrives.
 */
public class JVAddWifiDeviceThreeFragment extends BaseFragment {

    private final String TAG = JVAddWifiDeviceThreeFragment.class.getSimpleName();

    /**
     * Bundle keys shared by newInstance and onCreate; the two must match.
     */
    private static final String ARG_SSID = "param1";
    private static final String ARG_PWD = "param2";

    private String mSsid;
    private String mPwd;

    private JVAddWifiDeviceActivity mActivity;
    /**
     * Byte codes handed to PlayUtil.sendElian; buildElianParams picks one of these from the scan
     * result's capabilities string.
     */
    private byte AuthModeOpen = 0, AuthModeShared = 1, AuthModeAutoSwitch = 2, AuthModeWPA = 3, // enterprise
            AuthModeWPAPSK = 4, AuthModeWPANone = 5, AuthModeWPA2 = 6, // enterprise
            AuthModeWPA2PSK = 7, AuthModeWPA1WPA2 = 8, // enterprise
            AuthModeWPA1PSKWPA2PSK = 9; // PSK

    @BindView(R.id.bg_wave)
    RippleBackground mRippleBackground;
    @BindView(R.id.iv_wave_send)
    ImageView mWaveSend;
    @BindView(R.id.btn_next)
    Button mNextBtn;
    @BindView(R.id.tv_tip_1)
    TextView mTip1;
    @BindView(R.id.tv_tip_2)
    TextView mTip2;
    @BindView(R.id.tv_wave_send)
    TextView mWaveSendTxt;

    private CustomDialog mAskDialog;
    private WifiConfigManager mWifiConfigManager;
    private ScanResult mWifiScanResult;
    /**
     * Starts at 0 (AuthModeOpen) and keeps its last value when buildElianParams finds no scan
     * result.
     */
    private byte mAuthMode;
    /**
     * True from startElian until mStopElianTask's onFinish; it keeps Elian from being started
     * twice and tells onDestroyView whether Elian still needs stopping.
     */
    private boolean isElianStart;
    /**
     * Built in initUi, posted by startElian with a 120000 ms delay, and cancelled and dropped in
     * onDestroyView.
     */
    private SimpleTask mStopElianTask;

    /**
     * Stores ssid and pwd in the arguments bundle so they survive fragment re-creation; onCreate
     * reads them back.
     */
    public static JVAddWifiDeviceThreeFragment newInstance(String ssid, String pwd) {
        JVAddWifiDeviceThreeFragment fragment = new JVAddWifiDeviceThreeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SSID, ssid);
        args.putString(ARG_PWD, pwd);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Every notice is re-posted through mHandler, so the view changes happen in onHandler rather
     * than inside the notifier's call. 177 is sent without arguments, while other codes keep
     * theirs even though onHandler ignores them.
     */
    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // 177: wave config finished
        if (what == 177) {
            mHandler.sendMessage(mHandler.obtainMessage(177));
        } else {
            mHandler.sendMessage(mHandler.obtainMessage(what, arg1, arg2, obj));
        }
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        // Only 177 is acted on; every other code forwarded by onNotify is dropped here.
        if (what == 177) {
            MyLog.v(TAG, "wave config finish.");
            handleWaveConfigResult();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mSsid = getArguments().getString(ARG_SSID);
            mPwd = getArguments().getString(ARG_PWD);
        }
        // mActivity is already set here because onAttach runs before onCreate.
        mWifiConfigManager = new WifiConfigManager(mActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_wifi_device_three, container, false);
        // Binding must happen before initUi, which writes to the bound views.
        ButterKnife.bind(this, view);

        initUi();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (JVAddWifiDeviceActivity) context;
        // Elian is initialised here, before any startElian call can run.
        PlayUtil.initElian();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Elian is cancelled and stopped only while it is running. If mStopElianTask already
        // fired, its onFinish cleared the flag and Elian was already stopped.
        if (isElianStart) {
            mStopElianTask.cancel();
            SimpleTask.removeAllTask();
            PlayUtil.stopElian();
            MyLog.v(TAG, "stop elian finish.");
        }
        mStopElianTask = null;
        // Undoes the changeToMaxVolume call made in sendWave.
        AudioUtil.getInstance().resetVolume();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on each resume so that buildElianParams sees whichever network is current when
        // the user returns, for example after switching Wi-Fi.
        mWifiScanResult = mWifiConfigManager.getCurrentScanResult();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The ripple stops on pause and is not restarted on resume.
        mRippleBackground.stopRippleAnimation();
    }

    @OnClick({R.id.btn_next, R.id.iv_wave_send})
    public void doClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_wave_send) {
            sendWave();
        } else if (id == R.id.btn_next) {
            // The dialog is built once and reused on later taps; the isShowing check stops a
            // second tap from stacking it.
            if (mAskDialog == null) {
                mAskDialog = new CustomDialog.Builder(mActivity).setMessage(R.string.has_lisened_sound).setNegativeButton(
                        R.string.cancel, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The ComponentEvent 1 named "4" is posted only after the user
                                // confirms; Cancel or a touch outside just dismisses the dialog.
                                ComponentEvent event = new ComponentEvent(1);
                                event.setName("4");
                                EventBus.getDefault().post(event);
                            }
                        }).create();

                mAskDialog.setCanceledOnTouchOutside(true);
                mAskDialog.setCancelable(true);
            }

            if (!mAskDialog.isShowing()) {
                mAskDialog.show();
            }
        }
    }

    private void initUi() {
        String tip1 = getResources().getString(R.string.wave_config_third_tips1);
        String start = getResources().getString(R.string.wave_config_start_text);
        StringFormatUtil style1 = new StringFormatUtil(mActivity, tip1, start, R.color.red).fillColor();

        mTip1.setText(style1.getResult());
        mTip2.setText(R.string.wave_config_third_tips2);
        // Next stays disabled until handleWaveConfigResult runs.
        mNextBtn.setEnabled(false);
        // Plays prompt audio index 2 from the activity; sendWave stops it before sending.
        AudioUtil.getInstance().playSoundOfAsset(mActivity.getAudioFilePath(2));
        mStopElianTask = new SimpleTask() {
            @Override
            public void doInBackground() {
                try {
                    // The stop is skipped if the thread is interrupted. Otherwise a 500 ms sleep
                    // follows stopElian, and then onFinish clears isElianStart so a later tap can
                    // start Elian again.
                    if (!Thread.interrupted()) {
                        PlayUtil.stopElian();
                        Thread.sleep(500);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish(boolean canceled) {
                // Lets a later sendWave start Elian afresh.
                isElianStart = false;
                MyLog.v(TAG, "time finish, stop elian finish.");
            }
        };
    }

    private void sendWave() {
        // Volume is raised before the wave plays, and onDestroyView resets it.
        AudioUtil.getInstance().changeToMaxVolume();
        mRippleBackground.startRippleAnimation();
        mWaveSendTxt.setVisibility(View.GONE);
        mWaveSend.setImageResource(R.drawable.ic_send_wave_anim);
        // The send icon stays unclickable until handleWaveConfigResult makes it clickable again.
        mWaveSend.setClickable(false);
        mTip1.setText(R.string.add_dev_sending);
        mTip2.setVisibility(View.GONE);
        mNextBtn.setEnabled(false);
        // Stops the prompt audio started in initUi before the wave is sent.
        AudioUtil.getInstance().stop();
        // Elian starts first and runs alongside the sound wave sent below.
        startElian();

        // mSsid and mPwd are joined by ';'. With the JV_WAVE preference set, a trailing ';'
        // is added, e.g. "a;b;" instead of "a;b".
        final String params = MySharedPreference.getBoolean(
                "JV_WAVE", false) ? String.format("%s;%s;", mSsid, mPwd)
                : String.format("%s;%s", mSsid, mPwd);
        // sendSoundWave runs inside a SimpleTask handed to BackgroundHandler; params is final so
        // the anonymous task can capture it.
        BackgroundHandler.execute(new SimpleTask() {
            @Override
            public void doInBackground() {
                PlayUtil.sendSoundWave(params, 3);
            }

            @Override
            public void onFinish(boolean canceled) {
                MyLog.v(TAG, "send wave finish.");
            }
        });
    }

    private void startElian() {
        // A repeat tap within the 120-second window resends only the sound wave.
        if (isElianStart) {
            MyLog.v(TAG, "elian has opened.ignore!");
            return;
        }
        buildElianParams();
        PlayUtil.sendElian(mSsid, mPwd, mAuthMode);
        // Elian is stopped by mStopElianTask 120000 ms (2 minutes) after the first send.
        SimpleTask.postDelay(mStopElianTask, 120000);
        isElianStart = true;

        MyLog.v(TAG, "start elian finish.");
    }

    private void buildElianParams() {
        // With no scan result, mAuthMode keeps its previous value, which is 0 (AuthModeOpen) on
        // first use.
        if (mWifiScanResult == null) {
            return;
        }
        // EncryptType
        boolean bWPA_PSK = mWifiScanResult.capabilities.contains("WPA-PSK");
        boolean bWPA2_PSK = mWifiScanResult.capabilities.contains("WPA2-PSK");
        boolean bWPA = mWifiScanResult.capabilities.contains("WPA-EAP");
        boolean bWPA2 = mWifiScanResult.capabilities.contains("WPA2-EAP");
        boolean bWEP = mWifiScanResult.capabilities.contains("WEP");

        // Checks run in order: WEP first, then the PSK pair, then EAP, with open as the fallback;
        // WEP also maps to AuthModeOpen. For example, "[WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS]"
        // contains both PSK tokens and gives 9, while "[WPA2-EAP-CCMP]" gives 6.
        if (bWEP) {
            mAuthMode = AuthModeOpen;
        } else {
            if (bWPA_PSK && bWPA2_PSK) {
                mAuthMode = AuthModeWPA1PSKWPA2PSK;
            } else {
                if (bWPA2_PSK) {
                    mAuthMode = AuthModeWPA2PSK;
                } else {
                    if (bWPA_PSK) {
                        mAuthMode = AuthModeWPAPSK;
                    } else {
                        if (bWPA && bWPA2) {
                            mAuthMode = AuthModeWPA1WPA2;
                        } else {
                            if (bWPA2) {
                                mAuthMode = AuthModeWPA2;
                            } else {
                                if (bWPA) {
                                    mAuthMode = AuthModeWPA;
                                } else {
                                    mAuthMode = AuthModeOpen;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void handleWaveConfigResult() {
        // Reverses the sending state set by sendWave and enables Next; this is the only place Next
        // is enabled.
        mRippleBackground.stopRippleAnimation();
        String setting = this.getResources().getString(R.string.wave_config_third_tips1_1);
        String check = this.getResources().getString(R.string.add_dev_send_received);
        StringFormatUtil style2 = new StringFormatUtil(mActivity, setting, check, R.color.red).fillColor();
        mTip1.setText(style2.getResult());
        mTip2.setText(R.string.wave_config_third_tips2_1);
        mTip2.setVisibility(View.VISIBLE);
        mWaveSend.setClickable(true);
        mWaveSend.setImageResource(R.drawable.selector_send_wave_icon);
        mWaveSendTxt.setVisibility(View.VISIBLE);
        mNextBtn.setEnabled(true);
    }
}
