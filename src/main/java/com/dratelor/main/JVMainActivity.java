/*
 * The main screen: a tab host of up to three fragments, a side drawer, and start-up work. When the
 * activity is set up it registers with EventBus and a network receiver, and for non-visitors it
 * brings the push client online and starts a wake-lock service. It also fires async requests whose
 * results only land in MySharedPreference: location country, server links and the splash image
 * version. It also runs a connection auto-test driven by AutoTestEvent posts: each attempt is
 * timed, a disconnect and then a reconnect are scheduled on background threads, each step is
 * appended to a daily log file, and a summary dialog appears after the configured count. freeMe
 * undoes the registrations and may kill the process once a double back press has armed exit.
 */
package com.dratelor.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.MobileAds;
import com.draneto.CloudSee.customer.R;
import com.dratelor.about.JVAboutActivity;
import com.dratelor.acct.ExtsGetWebLinkResult;
import com.dratelor.adddevice.JVQuickSettingActivity;
import com.dratelor.album.JVAlbumActivity;
import com.dratelor.base.BaseAppUpdateActivity;
import com.dratelor.base.BaseFragment;
import com.dratelor.base.utils.BackgroundHandler;
import com.dratelor.base.utils.BellMusicUtils;
import com.dratelor.base.utils.DateUtils;
import com.dratelor.base.utils.MTAManager;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.bean.AutoTestEvent;
import com.dratelor.bean.DeviceEvent;
import com.dratelor.commons.AccountUtils;
import com.dratelor.commons.AdUtils;
import com.dratelor.commons.AppStateUtil;
import com.dratelor.commons.CommonUtil;
import com.dratelor.commons.ConfigUtil;
import com.dratelor.commons.DeviceSettingsUtil;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.FileUtil;
import com.dratelor.commons.RegularUtil;
import com.dratelor.commons.Url;
import com.dratelor.consts.AppConsts;
import com.dratelor.modularization.MainApplicationLogic;
import com.dratelor.modularization.PlayBridgeUtil;
import com.dratelor.person.consts.OEMConsts;
import com.dratelor.person.web.RequestError;
import com.dratelor.person.web.VolleyUtil;
import com.dratelor.person.web.WebApi;
import com.dratelor.request.JPushCliApp;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseListener;
import com.dratelor.request.cache.ImageCacheManager;
import com.dratelor.service.JVAutotestService;
import com.dratelor.service.JVNetStateReceiver;
import com.dratelor.service.WakeLockService;
import com.dratelor.set.JVSetActivity;
import com.dratelor.usercenter.JVUserCenterActivity;
import com.dratelor.web.JVWebViewActivity;
import com.dratelor.web.JVWebViewNativeActivity;
import com.dratelor.welcome.JVWelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * 主界面
 */
@SuppressWarnings({"rawtypes", "deprecation"})
public class JVMainActivity extends BaseAppUpdateActivity {
    private final String TAG = "JVMainActivity";
    private FragmentTabHost fragmentTabHost;
    private LayoutInflater layoutInflater;
    //tab名称
    private String[] tabStrArray;
    // 多个Fragment
    private Class[] fragmentArray = new Class[]{JVNewMyDeviceFragment.class, JVPhotoFragment.class,
            JVAccountFragment.class};
    // 每个Tab的样式
    private int[] mImageViewArray = new int[3];

    boolean isNewYear;
    // Badge on the account tab, built by setBadgeView; it stays null until then, which the
    // tab-change listener checks before hiding it.
    private Badge mBage;

    // Read once from the launching intent's "isFromGuest" extra and only exposed through
    // isFromGuest().
    private boolean isFromGuest;
    // Set by the second back press within two seconds; freeMe kills the process when it is true,
    // and onBackPressed uses it to ignore further presses once exit has begun.
    private boolean isKillProcess;
    // Copied into the "is_visitor" preference in initSettings; onClick and freeMe read that
    // preference rather than this field.
    private boolean isVisitor;
    private JacJni mJni;
    private JVNetStateReceiver mNetWorkChangeReceiver;
    private JPushCliApp mPushApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A non-null bundle means the system is recreating this activity; instead of restoring it,
        // the app restarts from the welcome screen in a fresh task and kills its own process, so
        // nothing below runs with stale state.
        if (savedInstanceState != null) {
            MyLog.v(TAG, "JVMainActivity is killed. Time:"
                    + DateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
            Intent intent = new Intent(JVMainActivity.this, JVWelcomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            Process.killProcess(Process.myPid());
            System.exit(0);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initSettings() {
        // Needed for handleEventBus to receive AutoTestEvent posts; freeMe unregisters, and the
        // two must stay paired or the bus keeps a reference to a finished activity.
        EventBus.getDefault().register(this);
        mJni = JacJni.getInstance();

        isFromGuest = getIntent().getBooleanExtra("isFromGuest", false);
        isVisitor = getIntent().getBooleanExtra("isVisitor", false);
        // Persisting the flag lets onClick and freeMe decide by the stored value, so push teardown
        // in freeMe matches the push setup done here.
        MySharedPreference.putBoolean("is_visitor", isVisitor);

        if (OEMConsts.BOOLEAN_CHECK_UPDATE) {
            checkAppUpdate(false);
        }

        // jpush
        if (!isVisitor) {
            // The push client exists only for non-visitors; freeMe calls doOffline under the same
            // visitor check, so mPushApp is non-null whenever that call is reached.
            mPushApp = new JPushCliApp(this);
            mPushApp.initSdkApp();

            // jpushcli
            if (MySharedPreference.getBoolean("LITTLE")) {
                // The "LITTLE" preference also feeds the play settings below; here it turns on
                // push logging to the push log path.
                mPushApp.enableLog(0, AppConsts.LOG_PUSH_PATH);
            }

            mPushApp.doOnline(OEMConsts.OEM_NAME_NEW, AccountUtils.getInstance().getAccount().getUser());
            Intent intent = new Intent(this, WakeLockService.class);
            MyLog.e("jpushcli", "start offline service.");

            // From API 26 a service started while the app may be in the background must go through
            // startForegroundService; older releases use startService.
            if (Build.VERSION.SDK_INT >= 26) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        }

        // 网络状态监控
        mNetWorkChangeReceiver = new JVNetStateReceiver();
        // Listens for the connectivity-change broadcast named by ACTION_NETWORK_CHANGE; freeMe
        // unregisters the same receiver instance.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_NETWORK_CHANGE);
        registerReceiver(mNetWorkChangeReceiver,
                intentFilter);

        // Both requests are asynchronous and only write to preferences, so nothing in set-up waits
        // for them.
        getSinaCountry();

        getParamsByServer();
        // 启动时开屏广告
        if (OEMConsts.BOOLEAN_AD_START) {
            checkSplash();
        }

        if (OEMConsts.BOOLEAN_MTA) {
            AdUtils.getMTAParams();
        }

        if (OEMConsts.BOOLEAN_GOOGLE) {
            MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        }

        doPlaySettings();


        //getui ad
        if (OEMConsts.BOOLEAN_MAIN_GETUI_AD) {
            CommonUtil.isUseSimplifiedInChina(this);
        }

        // A launch carrying an "extra" bundle is forwarded to the web view together with the user
        // id, the last login name and the phone number, on top of this screen.
        if (getIntent() != null && getIntent().getBundleExtra("extra") != null) {
            Intent intent = new Intent();
            intent.setClass(this, JVWebViewActivity.class);
            intent.putExtra("extra", getIntent().getBundleExtra("extra"));
            intent.putExtra("userId", AccountUtils.getInstance().getNewUserId());
            intent.putExtra("lastLoginUser", MySharedPreference.getString("UserName"));
            intent.putExtra("userPhone", AccountUtils.getInstance().getPhone());
            startActivity(intent);
        }
    }

    @Override
    protected void initUi() {
        // Clearing the window background leaves only the layout to draw; the flags let this screen
        // show over the lock screen, wake the display and keep it on.
        Window window = getWindow();
        window.setBackgroundDrawable(null);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        setContentView(R.layout.activity_main);
        ((AdapterView<?>) findViewById(R.id.lv_drawer)).setOnItemClickListener(mOnItemClickListener);


        // The container of the bottom tabs; it is hidden further down when BOOLEAN_MAIN_TAB_BOTTOM
        // is off.
        View tagLay = findViewById(R.id.lyt_tabs);

        layoutInflater = LayoutInflater.from(this);
        // Entry i of this array is the tag and label of tab i, matching fragmentArray[i] and
        // mImageViewArray[i], so the array needs at least three entries.
        tabStrArray = getResources().getStringArray(R.array.array_tab_func);
        fragmentTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must run before any addTab call; fragments are placed into the realtabcontent
        // container.
        fragmentTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        fragmentTabHost.getTabWidget().setDividerDrawable(null);// 去掉tab之间的分割线

        // Icons are filled by index to line up with fragmentArray: 0 devices, 1 pictures, 2 mine.
        mImageViewArray[0] = R.drawable.selector_tab_mydevice;
        mImageViewArray[1] = R.drawable.selector_tab_picture;
        mImageViewArray[2] = R.drawable.selector_tab_mine;

        // 配置tabhost，选项卡
        for (int i = 0; i < fragmentArray.length; i++) {
            // Skipped tabs leave the arrays untouched, so indices never shift: with the shop flag
            // off the host holds tabs tagged tabStrArray[0] and tabStrArray[2].
            if (!OEMConsts.BOOLEAN_MAIN_SHOP && i == 1) {
                continue;
            }

            if (!OEMConsts.BOOLEAN_MAIN_DYNAMIC && i == 2) {
                continue;
            }

            // The tab tag is its display string; onBackPressed looks up the fragment by this tag,
            // and the change listener compares against tabStrArray[2].
            TabHost.TabSpec tabSpec = fragmentTabHost.newTabSpec(tabStrArray[i]).setIndicator(getTabItemView(i));//可设定图标和文字
            fragmentTabHost.addTab(tabSpec, fragmentArray[i], null);//设置界面跳转内容
        }

        fragmentTabHost.setCurrentTab(0);
        fragmentTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
                // Each tab switch is reported to MTA as a "tab" event with the new tab's tag as
                // "page".
                Properties properties = new Properties();
                properties.put("page", s);
                MTAManager.trackCustomKVEvent(JVMainActivity.this, "tab", properties);

                boolean isClickBadge = MySharedPreference.getBoolean("badge_is_click");

                // The badge is hidden the first time the account tab is opened on a given day; the
                // click time saved here lets getTabItemView clear the flag again on a later day.
                if (TextUtils.equals(tabStrArray[2], s) && mBage != null && !isClickBadge) {
                    mBage.hide(true);
                    MySharedPreference.putBoolean("badge_is_click", true);
                    MySharedPreference.putLong("badge_click_time", System.currentTimeMillis());
                }
            }
        });
        if (!OEMConsts.BOOLEAN_MAIN_TAB_BOTTOM) {
            tagLay.setVisibility(View.GONE);
        }

        //tuia ad
        if (OEMConsts.BOOLEAN_MAIN_TUIA_AD) {
            CommonUtil.isUseSimplifiedInChina(this);
        }

        // 新功能引导
        if (OEMConsts.BOOLEAN_LEFT_HELP) {
            // Opens the new-feature guide on top when AppStateUtil reports a new-feature version.
            if (AppStateUtil.getInstance().isNewfuncVersion()) {
                startActivity(new Intent(JVMainActivity.this, JVNewFuncGuideActivity.class));
            }
        }
    }

    private void setHeadImage() {
        String imagePath = AppConsts.USERCENTER_IMAGE_HEAD + AccountUtils.getInstance().getMixUserId() + ".png";
        File file = new File(imagePath);

        if (file.exists() && !isVisitor) {
        }
    }

    @Override
    protected void onResume() {
        BellMusicUtils.songplay("");
        setHead();
        // Resumes an auto-test only when one is running and the last attempt ended with
        // needRestart set, that is, after a failure.
        if (MySharedPreference.getBoolean("JV_AUTOTEST_CONNECT") && needRestart) {
            restartTest();
        }
        super.onResume();
        // Runs after super.onResume, so the AP check happens each time this screen returns to the
        // front.
        checkApJump();
    }

    /**
     * 当前连接的是设备AP热点时跳转到快速配置界面
     */
    private void checkApJump() {
        // "AP_EXIT" is a one-shot skip: it is cleared here, so only this resume is skipped and the
        // next one checks again.
        if (MySharedPreference.getBoolean("AP_EXIT")) {
            MySharedPreference.putBoolean("AP_EXIT", false);
            return;
        }

        // A non-empty SSID opens quick setting with it and records it in "AP_SSID"; an empty
        // result clears the stored AP state.
        String apSsid = RegularUtil.getConnectWifiSsid(this);
        if (!TextUtils.isEmpty(apSsid)) {
            MySharedPreference.putBoolean("IS_AP_CHECK", true);
            MySharedPreference.putString("AP_SSID", apSsid);
            Intent intent = new Intent(this, JVQuickSettingActivity.class);
            intent.putExtra("isApExist", true);
            intent.putExtra("gotSsidName", apSsid);
            startActivity(intent);
        } else {
            MySharedPreference.putBoolean("IS_AP_CHECK", false);
            MySharedPreference.putString("AP_SSID", "");
        }
    }

    /**
     * 给Tab按钮设置图标和文字
     */
    private View getTabItemView(int index) {
        // Inflated without a parent; the tab host attaches the view as the indicator.
        View view = layoutInflater.inflate(R.layout.item_tab_view, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
        imageView.setImageResource(mImageViewArray[index]);

        TextView textView = (TextView) view.findViewById(R.id.textview);
        textView.setText(tabStrArray[index]);

        // A missing click time reads as 0, which is never today, so on first run the badge flag
        // starts false and the badge can show.
        long lastClickTime = MySharedPreference.getLong("badge_click_time", 0);
        Date lastClickDate = new Date(lastClickTime);
        Date currentDate = new Date();

        if (index == 2 && !DateUtils.isTheSameDay(lastClickDate, currentDate)) {
            MySharedPreference.putBoolean("badge_is_click", false);
        }

        return view;
    }


    // Returns the whole tab host, not only its tab widget.
    public View getBottomBar() {
        return fragmentTabHost;
    }

    public boolean isFromGuest() {
        return isFromGuest;
    }

    public boolean isVisitor() {
        return isVisitor;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.logout_button:
                doLogout();
                break;
            case R.id.userhead_img:
            case R.id.username_textview:
                // Visitors get a toast instead of the user center; the check reads the stored flag
                // written in initSettings.
                if (MySharedPreference.getBoolean("is_visitor")) {
                    ToastUtil.show(this, R.string.guest_user_toast);
                    return;
                }

                intent = new Intent();
                intent.setClass(JVMainActivity.this,
                        JVUserCenterActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    // Public entry so fragments can trigger the inherited logout.
    public void invokeLogout() {
        doLogout();
    }


    private void setBadgeView(View view) {
        // In QBadgeView a negative number draws a plain dot with no count; the dot sits at the top
        // end corner of the target view.
        mBage = new QBadgeView(this).bindTarget(view).setBadgeNumber(-1);

        mBage.setBadgeGravity(Gravity.END | Gravity.TOP);
        mBage.setBadgePadding(3, true);
        mBage.setGravityOffset(0, 8, true);
    }


    // The request is tagged "sina" so freeMe can cancel it. On ret 1 the reply becomes
    // "country-province-city", for example "A", "B", "C" giving "A-B-C", and it is stored only
    // when it differs from the cached "SINA_COUNTRY".
    private void getSinaCountry() {
        VolleyUtil.getNative("sina", WebApi.SINA_URL, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyLog.v(TAG, "sina result:" + response);

                boolean isChange = false;
                String countryCache = MySharedPreference.getString("SINA_COUNTRY");

                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = JSON.parseObject(response);

                        if (jsonObject.getIntValue("ret") == 1) {
                            String country = jsonObject.getString("country");
                            String province = jsonObject.getString("province");
                            String city = jsonObject.getString("city");
                            String countryServer = TextUtils.concat(country, "-", province, "-", city).toString();
                            isChange = !TextUtils.equals(countryCache, countryServer);
                            if (isChange) {
                                //写入配置文件
                                MySharedPreference.putString("SINA_COUNTRY", countryServer);
                                isChange = true;
                            } else {
                                MyLog.v(TAG, "sina server data = cache data,use sina cache country:");
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // Reached with isChange false when the response is empty, parsing throws, ret is
                // not 1, or the value matches the cache; the cache then stays as it was.
                if (!isChange) {
                    MyLog.v(TAG, "use sina cache country:" + countryCache);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyLog.e(TAG, "sina error:" + ((RequestError) error).getErrorCode() + "," + ((RequestError) error).getErrorMessage());
            }
        });
    }

    /**
     * 检查开屏
     */
    private void checkSplash() {
        // The stored splash version, 0 when none, is sent to the server, and the reply's
        // latestVersion is compared against it.
        final int localVersion = MySharedPreference.getInt("SPLASH_VERSION", 0);
        mJni.getSplashAd(localVersion, new ResponseListener() {
            @Override
            public void onSuccess(String response, boolean isFromCache) {
                MyLog.v(TAG, "splash result:" + response);
                JSONObject result = JSON.parseObject(response);
                int latestVersion = result.getIntValue("latestVersion");
                String url = result.getString("url");
                String languageCode = "";
                // Only language 1 with sina region 0 gets a file name; otherwise the name stays
                // empty and downloadSplash refuses to download.
                if (1 == ConfigUtil.getLanguage() && ConfigUtil.getSinaRegion() == 0) {
                    languageCode = "welcome_zh";
                }

                // With equal versions the image is fetched again only if WELCOME_IMG_PATH + name +
                // ".jpg" is missing from disk; a version change always triggers a fetch.
                if (localVersion == latestVersion) {
                    MyLog.v(TAG, "splash version is same.");

                    String filePath = TextUtils.concat(AppConsts.WELCOME_IMG_PATH, languageCode, ".jpg").toString();
                    boolean isExist = new File(filePath).exists();
                    if (!isExist) {
                        MyLog.e(TAG, "splash image is empty, startConnect update.");
                        downloadSplash(languageCode, url, latestVersion);
                    }
                } else {
                    MyLog.e(TAG, "splash version is not same, startConnect update.");
                    downloadSplash(languageCode, url, latestVersion);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                MyLog.e(TAG, "splash error:" + errorCode + ", " + errorMessage);
            }
        });
    }

    // Any earlier "splash" request is cancelled first, so at most one download is in flight.
    // SPLASH_VERSION is stored only after the bitmap is written to disk, so a failed download
    // leaves the old version and checkSplash retries on the next start.
    private void downloadSplash(final String splashName, String splashUrl, final int version) {
        if (!TextUtils.isEmpty(splashName) && !TextUtils.isEmpty(splashUrl)) {
            VolleyUtil.cancel("splash");

            VolleyUtil.loadImage("splash",
                    splashUrl,
                    0, 0, new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap bitmap) {
                            if (bitmap != null) {
                                MyLog.v(TAG, "splash image update success.");
                                ImageCacheManager.getInstance().addBitmapToDiskCache(
                                        AppConsts.WELCOME_IMG_PATH, splashName, bitmap);

                                MySharedPreference.putInt(
                                        "SPLASH_VERSION", version);
                            } else {
                                MyLog.e(TAG, "splash image update failed,bitmap is null.");
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            MyLog.e(
                                    TAG,
                                    "splash image update failed."
                                            + ((RequestError) error).getErrorCode()
                                            + ","
                                            + ((RequestError) error).getErrorMessage());
                        }
                    });


        } else {
            MyLog.e(TAG, "splash file's name or url is empty.");
        }
    }

    /**
     * 获取服务器参数
     */
    private void getParamsByServer() {
        // Each returned link is routed by name: "tab_dynamic" to "tab_dynamic", "storeLink" to
        // "tab_shop", "help" to "help_url". Entries with an empty name or URL, and unknown names,
        // are ignored. Cached replies are handled the same way.
        mJni.getServerParams("", new ResponseListener() {
            @Override
            public void onSuccess(String response, boolean isFromCache) {
                MyLog.v(TAG, "server params(" + isFromCache + "):" + response);
                List<ExtsGetWebLinkResult> result = JSON.parseArray(response, ExtsGetWebLinkResult.class);
                if (result != null && result.size() != 0) {
                    for (ExtsGetWebLinkResult link : result) {
                        String linkName = link.linkName;
                        String linkUrl = link.linkUrl;

                        if (TextUtils.isEmpty(linkName) || TextUtils.isEmpty(linkUrl)) {
                            continue;
                        }

                        if (linkName.equals("tab_dynamic")) {
                            MySharedPreference.putString("tab_dynamic", linkUrl);
                        } else if (linkName.equals("storeLink")) { // 商城
                            MySharedPreference.putString("tab_shop", linkUrl);
                        } else if (linkName.equals("help")) {//帮助中心
                            MySharedPreference.putString("help_url", linkUrl);
                        }
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                MyLog.e(TAG, "getParamsByServer error:" + errorCode + ", " + errorMessage);
            }
        });
    }

    // Does nothing while a timer exists. The first run comes after 3 × 60 × 1000 = 180000 ms and
    // then repeats every 180000 ms at a fixed rate.
    public void startTimer() {
        if (mRefreshTimer != null) {
            return;
        }
        //每3分钟执行一次
        mRefreshTimer = new Timer();
        if (mTimerTask == null) {
            mTimerTask = new MyTimerTask();
        }

        MyLog.v("3Minute", "开启三分钟轮询");
        mRefreshTimer.scheduleAtFixedRate(mTimerTask, 3 * 60 * 1000, 3 * 60 * 1000);
    }

    // Both references are nulled because a cancelled Timer or TimerTask cannot be scheduled again;
    // startTimer then builds fresh ones.
    public void stopTimer() {
        MyLog.v("3Minute", "停止三分钟轮询");

        if (mRefreshTimer != null) {
            mRefreshTimer.cancel();
            mRefreshTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    // Every value is passed as a string: booleans become "true" or "false" with the defaults
    // shown, and "isApEnable" is the inverse of BOOLEAN_HIDDEN_AP.
    private void doPlaySettings() {
        HashMap<String, String> playSettings = new HashMap<String, String>();
        playSettings.put("module", "app");
        playSettings.put("capturePath", AppConsts.CAPTURE_PATH);
        playSettings.put("videoPath", AppConsts.VIDEO_PATH);
        playSettings.put("videoDownloadPath", AppConsts.DOWNLOAD_VIDEO_PATH);
        playSettings.put("scenePath", AppConsts.SCENE_PATH);
        playSettings.put("LITTLE", String.valueOf(MySharedPreference.getBoolean("LITTLE")));
        playSettings.put("PlayVer2Hor", String.valueOf(MySharedPreference.getBoolean("PlayVer2Hor", false)));
        playSettings.put("PlayDeviceMode", String.valueOf(MySharedPreference.getBoolean("PlayDeviceMode", false)));
        playSettings.put("DeviceScene", String.valueOf(MySharedPreference.getBoolean("DeviceScene", false)));
        playSettings.put("isAlarmSoundOn", String.valueOf(MySharedPreference.getBoolean("alarm_set_sound", true)));
        playSettings.put("isAlarmVibrate", String.valueOf(MySharedPreference.getBoolean("alarm_set_vibrate", true)));
        playSettings.put("AlarmSoundUrl", MySharedPreference.getString("songurl"));
        playSettings.put("isApEnable", OEMConsts.BOOLEAN_HIDDEN_AP ? "false" : "true");
        PlayBridgeUtil.doPlaySettings(this, playSettings);
    }

    @Override
    public void onBackPressed() {
        // The fragment on screen is found by the current tab tag; a news fragment that consumes
        // the press stops exit handling here.
        String currentTag = fragmentTabHost.getCurrentTabTag();
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(currentTag);

        if (fragment instanceof JVNewsFragment) {
            boolean handled = ((JVNewsFragment) fragment).onBackPressed();
            if (handled) {
                return;
            }
        }

        // Double-press exit. A press more than 2000 ms after exitTime shows a toast and restarts
        // the window. For example, presses at 0 and 1500 ms exit, while presses at 0 and 2500 ms
        // only show the toast twice. A third press during exit returns early.
        if (System.currentTimeMillis() - exitTime > 2000) {
            isKillProcess = false;
            ToastUtil.show(this, R.string.exit);
            exitTime = System.currentTimeMillis();
        } else {
            if (!isKillProcess) {
                isKillProcess = true;
            } else {
                return;
            }

            // Stored device IPs are cleared before the application-level exit runs.
            DeviceSettingsUtil.deleteAllIp(DeviceUtil.getDeviceList());
            MainApplicationLogic.getInstance().doAppExit();
        }
    }

    @Override
    protected int getTitleLayout() {
        return -1;
    }

    @Override
    protected void freeMe() {
        // Clearing "JV_AUTOTEST_CONNECT" stops a running test from resuming on the next launch;
        // the "sina" and "splash" requests are cancelled by their tags.
        EventBus.getDefault().unregister(this);
        MySharedPreference.putBoolean("JV_AUTOTEST_CONNECT", false);

        unregisterReceiver(mNetWorkChangeReceiver);

        stopTimer();

        VolleyUtil.cancel("sina");
        VolleyUtil.cancel("splash");

        // Uses the same stored visitor flag as initSettings, so doOffline runs only where the push
        // client was created.
        if (!MySharedPreference.getBoolean("is_visitor")) {
            mPushApp.doOffline();
            mPushApp = null;
        }
        // The device list is saved as JSON before it is released and its cache removed.
        DeviceUtil.updateDeviceListJson();
        DeviceUtil.releaseDeviceList();
        DeviceUtil.removeCache();
        // Only an exit armed by onBackPressed ends the process here, after background tasks are
        // shut down.
        if (isKillProcess) {
            BackgroundHandler.shutdownAndAwaitTermination();
            Process.killProcess(Process.myPid());
            System.exit(0);
        }
    }

    // The last log line built by handleEventBus; it is written out only when non-empty.
    private String msg;


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(AutoTestEvent event) {
        if (!MySharedPreference.getBoolean("JV_AUTOTEST_CONNECT")) {
            resetData();
            return;
        }
        switch (event.getTag()) {
            case 7:
                // Extra 0 only records the device event that restartTest later re-posts; any other
                // extra is the connection type and counts as a new attempt.
                if (event.getExtra() == 0) { // 有设备 开始连接
                    dEvent = (DeviceEvent) event.getObject();
                    deviceIndex = dEvent.getDeviceIndex();
                    return;
                } else {
                    connectType = event.getExtra();
                    // Type 3 also keeps the window index, which restartTest re-sends after
                    // reconnecting.
                    if (connectType == 3) {
                        windowIndex = event.getIndex();
                    }
                    currentCount++;
                    startConnect = Calendar.getInstance().getTimeInMillis();

                    msg = "==============开始第" + currentCount + "次连接===============:" + event.getMsg() + "; 开始时间： " + DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance().getTimeInMillis());

                    // Cleared so that this attempt can schedule exactly one disconnect.
                    isDisconnected = false;
                    if (dEvent != null) {
                        MyLog.e("test", "连接设备：" + dEvent.getDeviceIndex());
                    }
                }
                break;
            case 3:
                change = Calendar.getInstance().getTimeInMillis() - startConnect;
                switch (event.getExtra()) {
                    case 1:
                        msg = "连接成功 :" + String.format("%.3f秒", change / 1000.0f);
                        connectedSum += change;
                        needRestart = false;
                        break;
                    case 2:
                        // Result codes 2, 6 and 7 restart directly without counting a failure.
                        msg = "断开连接成功";
                        restartTest();
                        break;
                    case 3:
                        msg = "重复连接 :" + String.format("用时%.3f秒", change / 1000.0f) + "--->" + event.getMsg();
                        // Codes 3, 4, 5 and 9 count a failure, mark the attempt for restart and
                        // schedule disconnect(0).
                        failCount++;
                        needRestart = true;
                        disconnect(0);
                        break;
                    case 4:
                        failCount++;
                        needRestart = true;
                        msg = "连接失败:" + event.getExtra() + String.format("用时%.3f秒", change / 1000.0f) + "--->" + event.getMsg();
                        disconnect(0);
                        break;
                    case 5:
                        failCount++;
                        needRestart = true;
                        msg = "没有连接:" + String.format("用时%.3f秒", change / 1000.0f) + "--->" + event.getMsg();
                        disconnect(0);
                        break;
                    case 6:
                        msg = "连接异常断开";
                        restartTest();
                        break;
                    case 7:
                        msg = "服务停止连接，连接断开";
                        restartTest();
                        break;
                    case 9:
                        failCount++;
                        needRestart = true;
                        msg = "其他错误--连接超时:" + String.format("用时%.3f秒", change / 1000.0f) + "--->" + event.getMsg();
                        disconnect(0);
                        break;
                    case -3:
                        // The message is set but the method returns before the log step, so this
                        // event is never written.
                        msg = "视频真正断开";
                        return;
                    default:
                        msg = "";
                        // Unknown result codes log nothing but still mark the attempt for restart.
                        needRestart = true;
                        break;
                }
                break;
            case 1:
                // Time from the disconnect request, stamped by disconnect's worker thread, to this
                // confirmation; it is added to disconnectSum for the average.
                disconnect = Calendar.getInstance().getTimeInMillis() - startDisconnect;
                disconnectSum += disconnect;
                saveData(String.format("断开连接成功，用时：%.3f秒", disconnect / 1000.0f));
                break;
            case 5:
                frameO = Calendar.getInstance().getTimeInMillis() - startConnect;
                msg = "收到O帧:" + String.format("用时%.3f秒", frameO / 1000.0f);
                break;
            case 4:
                frameI = Calendar.getInstance().getTimeInMillis() - startConnect;
                msg = "收到I帧，开始出图 :" + String.format("用时%.3f秒", frameI / 1000.0f);
                successCount++;
                frameISum += frameI;
                disconnect(1);
                break;
            default:
                msg = "";
                break;
        }
        // Every non-empty message goes to the log, the optional floating service and the daily
        // file.
        if (!TextUtils.isEmpty(msg)) {
            MyLog.e("test", msg);
            saveData(msg);
        }
    }

    // Managed only by startTimer and stopTimer; both are null while the poll is stopped.
    private Timer mRefreshTimer = null;
    private TimerTask mTimerTask = null;
    //当前次数
    private int currentCount;
    //视频出图次数
    private int successCount;
    //视频连接失败次数
    private int failCount;
    //断开连接次数
    private volatile int disconnectCount;
    // Sum of successful connect times in milliseconds; it is only added to and reset.
    private long connectedSum;
    private long frameOSum;
    private long frameISum;
    private long connectSum;
    private long disconnectSum;
    // Wall-clock start of the current attempt; change, frameO and frameI are all measured from it.
    private long startConnect;
    // Written on disconnect's worker thread and read on the main thread in handleEventBus.
    private volatile long startDisconnect;
    private long change;
    private long disconnect;
    private long frameO;
    private long frameI;
    // True after a failed or unknown result, false after success; onResume restarts the test only
    // when it is true.
    private boolean needRestart;
    // The device event captured at tag 7 with extra 0; restartTest re-posts it to start the next
    // attempt.
    private DeviceEvent dEvent;
    // Set as soon as a disconnect is scheduled, so later failures within the same attempt do not
    // schedule a second one.
    private boolean isDisconnected;

    // A pending restart makes repeat calls no-ops. After JV_AUTOTEST_COUNT attempts (default 20)
    // the test ends: the flag is cleared and a summary is shown, saved and reset. Otherwise a
    // worker thread waits 3000 ms and re-posts dEvent.
    private void restartTest() {
        if (isRestartPending) {
            return;
        }
        int autotestCount = MySharedPreference.getInt("JV_AUTOTEST_COUNT", 20);
        if (currentCount >= autotestCount) {
            MySharedPreference.putBoolean("JV_AUTOTEST_CONNECT", false);

            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle("连接测试结束");

            // The averages are in seconds. For example, frameISum 30000 ms over 20 attempts gives
            // 1.5. The disconnect average divides the millisecond sum by the count in integers
            // first, so 5000 / 4 = 1250 gives 1.25, and a zero count prints 0.0.
            String message = String.format("共连接%d次\n成功出图%d次\n平均用时%s秒\n断开连接%d次\n平均断开用时%s秒\n连接失败%d次\n",
                    autotestCount, successCount, frameISum / 1000.0f / autotestCount, disconnectCount, (disconnectCount == 0 ? 0 : disconnectSum / disconnectCount) / 1000.0f + "", failCount);

            builder.setMessage(message);
            saveData(message);
            builder.setPositiveButton(getString(R.string.sure),
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
            resetData();
        } else {
            isRestartPending = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    MyLog.e("test", "3s后重新发起连接");
                    SystemClock.sleep(3000);
                    EventBus.getDefault().post(dEvent);

                    // For type 3 the window index is re-sent 500 ms after the device event, as
                    // AutoTestEvent 8.
                    if (connectType == 3) {
                        MyLog.e("test", "多通道连接通道为：" + windowIndex);
                        SystemClock.sleep(500);
                        AutoTestEvent event = new AutoTestEvent(8);
                        event.setExtra(windowIndex);
                        EventBus.getDefault().post(event);
                    }
                    isRestartPending = false;
                }
            }).start();
        }
    }

    // Set on the main thread before the worker starts and cleared by that worker after its posts,
    // so overlapping restarts are dropped.
    private boolean isRestartPending;

    private void disconnect(final int type) {
        if (isDisconnected) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                MyLog.e("test", "3s后请求断开连接");
                SystemClock.sleep(3000);
                AutoTestEvent eventAll = new AutoTestEvent(2);
                eventAll.setExtra(type);
                EventBus.getDefault().post(eventAll);
                startDisconnect = Calendar.getInstance().getTimeInMillis();
                disconnectCount++;
            }
        }).start();

        // Set right away on the calling thread, so calls made during the 3 s wait return at once.
        isDisconnected = true;
    }

    private void saveData(String msg) {
        // With the float option on, each message also goes to the autotest service, as a
        // foreground start from API 26.
        if (MySharedPreference.getBoolean("JV_AUTOTEST_FLOAT")) {
            Intent intent = new Intent();
            intent.setClass(this, JVAutotestService.class);
            intent.putExtra("msg", msg);

            if (Build.VERSION.SDK_INT >= 26) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        }

        try {
            // One file per day, named like yyyy-MM-dd.txt under APP_TEST_AUTO; messages are
            // appended with CRLF endings.
            String fileName = DateFormat.format("yyyy-MM-dd", Calendar.getInstance().getTimeInMillis()).toString() + ".txt";
            FileUtil.createFile(new File(AppConsts.APP_TEST_AUTO), fileName);
            FileOutputStream fos = new FileOutputStream(AppConsts.APP_TEST_AUTO + fileName, true);

            // The inner finally closes the stream even when the write fails; an IOException is
            // only printed, so logging never interrupts the test.
            try {
                fos.write((msg + "\r\n").getBytes());
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Zeroes the attempt counters and the connect, frame and disconnect sums for a new run.
    private void resetData() {
        // dEvent, connectType, windowIndex and needRestart are not cleared here and keep their
        // last values.
        currentCount = 0;
        successCount = 0;
        failCount = 0;
        disconnectCount = 0;
        connectedSum = 0;
        connectSum = 0;
        frameISum = 0;
        frameOSum = 0;
        disconnectSum = 0;
    }

    private int deviceIndex;
    // Kept only for connection type 3 and re-sent by restartTest after a reconnect.
    private int windowIndex;

    private final String ACTION_NETWORK_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";

    // Starting at 0 makes the first back press always exceed the 2000 ms window.
    private long exitTime = 0;
    private int connectType;

    // Drawer positions map to album, settings, help web page or about (by BOOLEAN_LEFT_HELP), and
    // about again at 3.
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            switch (position) {
                case 0:
                    intent.setClass(JVMainActivity.this, JVAlbumActivity.class);
                    break;
                case 1:
                    intent.setClass(JVMainActivity.this, JVSetActivity.class);
                    break;
                case 2:
                    if (OEMConsts.BOOLEAN_LEFT_HELP) {
                        intent.setClass(JVMainActivity.this, JVWebViewNativeActivity.class);
                        intent.putExtra("url", Url.HELP_CENTER_PATH);
                        intent.putExtra("isHelpPage", true);
                        intent.putExtra("titleResId", R.string.help_center);
                    } else {
                        intent.setClass(JVMainActivity.this, JVAboutActivity.class);
                    }
                    break;
                case 3:
                    intent.setClass(JVMainActivity.this, JVAboutActivity.class);
                    break;
                default:
                    break;
            }

            startActivity(intent);
        }
    };

    private void setHead() {
    }


    // Being static, it holds no reference to the activity. It runs on the Timer's thread and posts
    // DeviceEvent 7 only while the device list fragment is the current notifier; otherwise it only
    // logs.
    static class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            if (!(MainApplicationLogic.getInstance().getCurrentNotifyer() instanceof JVNewMyDeviceFragment)) {
                MyLog.v("3Minute", "3分钟时间到. 但是, 当前不在设备列表界面!");
                return;
            }

            MyLog.v("3Minute", "3分钟广播时间到.");

            DeviceEvent event = new DeviceEvent(7);
            EventBus.getDefault().post(event);
        }
    }

}
