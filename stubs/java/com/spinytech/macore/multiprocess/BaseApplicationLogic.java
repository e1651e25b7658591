// Stand-in for the MaCore module framework's per-process application logic base.
package com.spinytech.macore.multiprocess;

import android.content.res.Configuration;

import com.spinytech.macore.MaApplication;

public class BaseApplicationLogic {

    protected MaApplication mApplication;

    public BaseApplicationLogic() {
    }

    public void setApplication(MaApplication application) {
        mApplication = application;
    }

    public void onCreate() {
    }

    public void onTerminate() {
    }

    public void onLowMemory() {
    }

    public void onTrimMemory(int level) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
