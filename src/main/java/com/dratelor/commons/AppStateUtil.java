/*
 * Singleton that compares the app's version code with the one saved at the previous launch, to
 * tell a first launch from a first launch after an upgrade. init must run once per launch before
 * the getters are read, because it overwrites the saved code.
 */
package com.dratelor.commons;

import android.content.Context;
import android.content.pm.PackageManager;

import com.dratelor.base.utils.MySharedPreference;

/**
 * 应用启动状态：是否第一次打开、是否升级后第一次打开
 */
public class AppStateUtil {

    private static final String KEY_VERSION_CODE = "APP_VERSION_CODE";
    private static AppStateUtil sInstance;

    private boolean firstOpen;
    private boolean newfuncVersion;

    public static synchronized AppStateUtil getInstance() {
        if (sInstance == null) {
            sInstance = new AppStateUtil();
        }
        return sInstance;
    }

    /**
     * 与上次打开时记下的版本号比较，然后记下当前版本号
     */
    public void init() {
        // -1 means no code was ever saved; for example, a saved 5 with a current 6 gives firstOpen
        // false and newfuncVersion true, and a first install gives both true.
        int lastCode = MySharedPreference.getInt(KEY_VERSION_CODE, -1);
        int code = getVersionCode();
        firstOpen = lastCode == -1;
        newfuncVersion = lastCode != code;
        // Saved after comparing, so a second init in the same launch would report no change.
        MySharedPreference.putInt(KEY_VERSION_CODE, code);
    }

    public boolean isFirstOpen() {
        return firstOpen;
    }

    /**
     * 是否为新版本的第一次打开(含安装后第一次)
     */
    public boolean isNewfuncVersion() {
        return newfuncVersion;
    }

    private static int getVersionCode() {
        Context context = CommonUtil.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be resolved the result is 0, which counts as a
            // version change when a different code was saved.
            return 0;
        }
    }
}
