/*
 * Launch splash screen that prepares the app, obtains runtime permissions and then, after a delay,
 * routes to the guide, login or main screen. initUi sets up the window, binds views and
 * initialises app state, the native SDK and the optional ad and analytics modules, then checks
 * four permissions. Once all are held, doNormalTask hands folder and cloud-SDK setup to
 * BackgroundHandler, and buildAd posts a delayed JUMP_TAG message. onHandler turns that message
 * into jump, which starts the next activity and finishes this one, while freeMe drops any pending
 * jump.
 */
package com.dratelor.welcome;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.draneto.CloudSee.customer.R;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.BackgroundHandler;
import com.dratelor.base.utils.CommonPermissionUtils;
import com.dratelor.base.utils.MTAManager;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.base.utils.SuperFileUtils;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.commons.AccountUtils;
import com.dratelor.commons.AdUtils;
import com.dratelor.commons.AppStateUtil;
import com.dratelor.commons.CommonUtil;
import com.dratelor.commons.ConfigUtil;
import com.dratelor.commons.FileUtil;
import com.dratelor.consts.AppConsts;
import com.dratelor.login.JVLoginActivity;
import com.dratelor.main.JVMainActivity;
import com.dratelor.person.consts.OEMConsts;
import com.dratelor.request.JacJni;

import java.io.File;
import java.util.List;
import java.util.Properties;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 *启动页
 */
public class JVWelcomeActivity extends BaseActivity  {

    private final String TAG = JVWelcomeActivity.class.getSimpleName();
    /**
     * 是否第一次打开
     */
    private boolean isFirstOpen;

    @BindView(R.id.splash_container)
    ViewGroup mSplashContainer; //开屏广告加载后的视图容器
    /**
     * 当前加载时间
     */
    private long mAdStartTime;

    /**
     * What-code of the delayed jump message; onHandler reacts to it and freeMe removes it.
     */
    private final int JUMP_TAG = 1;

    /**
     * Delay in milliseconds passed to sendEmptyMessageDelayed.
     */
    private final int DEFAULT_JUMP_TIME = 3000;

    /**
     * Cleared in onPause and set at the end of each onResume. If it is already true when
     * jumpWhenCanClick runs, the jump is posted at once.
     */
    public boolean canJumpImmediately = false;
    private boolean isUseAdView;

    static {
        // The three native libraries are loaded once, when the class is initialised, before any
        // instance method such as initSdk can run.
        System.loadLibrary("nplayer");
        System.loadLibrary("alu");
        System.loadLibrary("play");
    }

    @BindView(R.id.iv_bottom)
    ImageView iv_bottom;

    @BindView(R.id.iv_splash)
    ImageView mSplashView;

    /**
     * 重新初始化程序
     **/
    private void doReInit() {
         // init must run first, because isFirstOpen is read from the state it prepares.
         AppStateUtil.getInstance().init();
        isFirstOpen = AppStateUtil.getInstance().isFirstOpen();
        // Only on first open: the ad flag is reset and two preferences are seeded to true.
        if (isFirstOpen) {
            AdUtils.resetDoor(); // 重置开启广告标识
            MySharedPreference.putBoolean("DeviceScene", true);
            MySharedPreference.putBoolean("PlayVer2Hor", true);
        }

        //SDK初始化，先于CloudSdk初始化
        initSdk();

        // The ad module is initialised only when the ad flag is on and
        // CommonUtil.isUseSimplifiedInChina returns true.
        if (OEMConsts.BOOLEAN_AD_START && CommonUtil.isUseSimplifiedInChina(this)) {//国内的联网广告
            AdUtils.initialize();
        }

        if (OEMConsts.BOOLEAN_MTA) {
            // The directory is created before initMta is handed that same path.
            SuperFileUtils.createDirectory(AppConsts.MTA_NATIVE_PATH);
            MTAManager.initMta(getApplication(), AppConsts.MTA_NATIVE_PATH, CommonUtil.isDebug()); //mta
        }
    }

    public void initSdk() {

        // The language is updated before initSdk, and enableLog is called after it.
        JacJni jni = JacJni.getInstance();
        jni.updateCurrentLan();
        jni.initSdk();
        jni.enableLog(0);
    }

    /**
     * 设置默认值
     */
    private void setDefaultValue() {

        BackgroundHandler.execute(new Runnable() {
            @Override
            public void run() {
                // create app folder
                FileUtil.createAllFolder();
                MyLog.v(TAG, "App folder create finish.");

                // isFirstOpen was set by doReInit during initUi, before checkPermission could lead
                // here.
                if (isFirstOpen) {
                    // On first open the video is copied in either branch. An existing file is
                    // deleted first, and the delete result is only logged, not checked.
                    File videoObj = JVWelcomeActivity.this.getFileStreamPath("login_guide_video.mp4");
                    if (!videoObj.exists()) {
                        FileUtil.copyVideoFile();
                        MyLog.v(TAG, "video not exists, copy video file.");
                    } else {
                        boolean delStatus = videoObj.delete();
                        FileUtil.copyVideoFile();
                        MyLog.v(TAG, "video exists, copy video file after delete. delete result:" + delStatus);
                    }
                }
            }
        });
    }

    /**
     * 跳转
     */
    private void jump() {
        Intent intent = new Intent();
        // The guide is chosen only when all three hold: first open, the guide flag, and language
        // code 1. For example, a first open with language 3 goes to login or main instead.
        if (isFirstOpen && OEMConsts.BOOLEAN_FIRST_GUIDE && ConfigUtil.getLanguage() == 1) {
            intent.setClass(this, JVGuidActivity.class);
        } else {
            MyLog.v(TAG, "jump start.");
            // The stored value is read but discarded; the route depends only on JacJni.isLogin
            // below.
            MySharedPreference.getBoolean("guest_login_state");//游客是否登录过
            if (!(JacJni.getInstance().isLogin())) {
                intent.setClass(this, JVLoginActivity.class);
            } else {
                Properties properties = new Properties();
                properties.put("classify", "自动登录");
                MTAManager.trackCustomKVEvent(this, "login", properties);
                AccountUtils.getInstance().init();
                intent.setClass(this, JVMainActivity.class);
                // The "extra" bundle from the launching intent is forwarded to the main screen
                // when present.
                if (getIntent() != null && getIntent().getBundleExtra("extra") != null) {
                    intent.putExtra("extra", getIntent().getBundleExtra("extra"));
                }
            }
        }
        startActivity(intent);
        // finish removes the splash, so back from the next screen does not return to it.
        finish();
    }

    /**
     * 创建广告
     */
    private void buildAd() {
        // Without the ad flag, the jump is a fixed 3000 ms local delay.
        if (!OEMConsts.BOOLEAN_AD_START) { // 非开启广告版本
            handler.sendEmptyMessageDelayed(JUMP_TAG, DEFAULT_JUMP_TIME); // 本地延时
        } else {
            // buildSelfAd runs for every language; it only picks the bottom image.
            buildSelfAd();
            switch (ConfigUtil.getLanguage()) {
                // For languages 1 and 3, the start time is recorded and the jump waits out the
                // rest of the 3 s from it.
                case 1:
                case 3:
                    MySharedPreference.getBoolean("JV_AD_OPEN",
                            true);
                    // The start time is taken immediately before jumpByRemainTime, so the measured
                    // elapsed time is about zero and the delay is about 3000 ms.
                    mAdStartTime = System.currentTimeMillis();
                    jumpByRemainTime();
                    break;
                default: // 其他语言
                    handler.sendEmptyMessageDelayed(JUMP_TAG, DEFAULT_JUMP_TIME); // 本地延时
                    break;
            }

        }
    }

    private void buildSelfAd() {
        MyLog.v(TAG, "buildSelfAd");
        // The Chinese bottom image is used only for languages 1 or 3 with getSinaRegion() == 0;
        // every other case gets the English one.
        if (1 == ConfigUtil.getLanguage() || 3 == ConfigUtil.getLanguage()) {
            if (ConfigUtil.getSinaRegion() == 0) {
                iv_bottom.setImageResource(R.drawable.start_bottom_cn);
            } else {
                iv_bottom.setImageResource(R.drawable.start_bottom_en);
            }
        } else {
            iv_bottom.setImageResource(R.drawable.start_bottom_en);
        }
    }


    /**
     * 设置一个变量来控制当前开屏页面是否可以跳转
     */
    private void jumpWhenCanClick() {
        // When the flag is false, the first call only sets it, and a later call with it true posts
        // the jump immediately.
        if (canJumpImmediately) {
            handler.sendEmptyMessage(JUMP_TAG);
        } else {
            canJumpImmediately = true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_HOME) {
            // 不响应返回按钮
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void jumpByRemainTime() {
        // Elapsed time is truncated to whole seconds and then subtracted from the millisecond
        // constant. For example, 1500 ms elapsed gives requestTime 1, so the delay is 2999 ms.
        int requestTime = (int) ((System.currentTimeMillis() - mAdStartTime) / 1000);
        int remainTime = DEFAULT_JUMP_TIME - requestTime;
        MyLog.v(TAG, "remainTime:" + remainTime);
        handler.sendEmptyMessageDelayed(JUMP_TAG, remainTime);
    }

    @Override
    protected void onRestart(){
        super.onRestart();
        if (isUseAdView) {
            canJumpImmediately = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first onResume the field is still false, so it is only set to true. onPause
        // clears it again, so a later resume also just re-arms it unless onRestart has already set
        // it.
        if (canJumpImmediately) {
            jumpWhenCanClick();
        }
        canJumpImmediately = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        canJumpImmediately = false;
    }

    @Override
    protected void initSettings() {
        // A launcher MAIN intent arriving when this activity is not the task root finishes it
        // straight away, so the already running task is shown instead. In that case CURRENT_LAN is
        // not updated.
        if (!isTaskRoot()) {
            MyLog.e(TAG, "initSettings exception.");
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                        && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        AppConsts.CURRENT_LAN = ConfigUtil.getLanguage();
    }

    @Override
    protected void initUi() {
        // When not the task root, all setup is skipped, including layout, binding and the
        // permission check.
        if (!isTaskRoot()) {
            MyLog.e(TAG, "initUi exception.");
            return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The window feature is requested ahead of setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_welcome);
        ButterKnife.bind(this);  // 注册View
        setCopyright();
        doReInit();
        /**
         * 检查运行时权限
         *
         */
        checkPermission();
    }

    /**
     * EasyPermissions calls this method again once every permission for request code 123 is
     * granted, so the grant path also reaches doNormalTask. The same code 123 is reused for the
     * settings screen in onActivityResult.
     */
    @AfterPermissionGranted(123)
    public void checkPermission() {
        String perms[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECORD_AUDIO};
        // All four permissions must be held. If any is missing, a request is made whose message
        // lists the permission names.
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Have permission, do the thing!
            if (MySharedPreference.getBoolean("LITTLE"))
                ToastUtil.show(this, "存储权限、获取手机信息权限已经授权", Toast.LENGTH_LONG);
            doNormalTask();
        } else {
            // Ask for permissions
            String names = CommonPermissionUtils.getInstance().getNameByPermissionArray(this, perms);
            EasyPermissions.requestPermissions(this, getString(R.string.permission_request, names),
                    123, perms);
        }
    }

    @Override
    public void onWorksWhenPermissionsDenied(
            String permissionName, List<String> deniedPermissions) {

        super.onWorksWhenPermissionsDenied(permissionName, deniedPermissions);

        // Cancel closes the splash. Settings opens the system settings screen with code 123, and
        // the result is rechecked in onActivityResult.
        CustomDialog confirmDialog = new CustomDialog.Builder(this).
                setMessage(getString(R.string.permission_miss, permissionName))
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        final Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                        startActivityForResult(intent, 123);
                    }
                })
                .create();
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.setCancelable(true);
        confirmDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The same four permissions as in checkPermission are rechecked, so the two arrays must
        // stay in step. If any is still missing, the splash closes.
        if (requestCode == 123) {
            String perms[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECORD_AUDIO};
            if (EasyPermissions.hasPermissions(this, perms)) {
                // Have permission, do the thing!
                if (MySharedPreference.getBoolean("LITTLE"))
                    ToastUtil.show(this, "存储权限、获取手机信息权限已经授权", Toast.LENGTH_LONG);
                doNormalTask();
            } else {
                finish();
            }
        }
    }


    private void doNormalTask() {
        // Both setup tasks are handed to BackgroundHandler, and buildAd schedules the jump without
        // waiting for them.
        setDefaultValue();
        BackgroundHandler.execute(new Runnable() {
            @Override
            public void run() {
                SuperFileUtils.createDirectory(AppConsts.LOG_CLOUD_PATH);
                ConfigUtil.getCloudJniVersion();
                boolean result = ConfigUtil.initCloudSDK(JVWelcomeActivity.this);
                MyLog.v(TAG, "initCloudSDK result:" + result);
            }
        });
        buildAd(); //此处是广告的加载
    }

    @Override
    protected int getTitleLayout() {
        return -1;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void saveSettings() {
    }

    @Override
    protected void freeMe() {
        // The pending JUMP_TAG message is removed so jump cannot start a new screen after
        // teardown.
        handler.removeMessages(JUMP_TAG);
        if (mSplashContainer != null) {
            mSplashContainer.removeAllViews();
            // After its children are cleared, the container is also detached from its parent.
            ViewParent p = mSplashContainer.getParent();
            if (p != null) {
                ((ViewGroup) p).removeView(mSplashContainer);
            }
        }
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            // Only JUMP_TAG triggers navigation; any other what-code is ignored.
            case JUMP_TAG:
                jump();
                break;
            default:
                break;
        }
    }


    /**
     * 设置版权信息
     */
    private void setCopyright() {
    }
}
