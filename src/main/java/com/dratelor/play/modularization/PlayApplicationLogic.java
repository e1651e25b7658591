/*
 * Registers the playback module's provider with the local router when this application logic is
 * created, and exposes the last created instance and its application.
 */
package com.dratelor.play.modularization;

import com.spinytech.macore.MaApplication;
import com.spinytech.macore.multiprocess.BaseApplicationLogic;
import com.spinytech.macore.router.LocalRouter;

/**
 * 播放模块在主进程中的 ApplicationLogic：向路由注册播放模块的 Provider
 */
public class PlayApplicationLogic extends BaseApplicationLogic {

    /**
     * Set only in onCreate, so getInstance returns null before then.
     */
    private static PlayApplicationLogic sInstance;

    public static PlayApplicationLogic getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        LocalRouter.getInstance(mApplication).registerProvider(PlayProvider.NAME, new PlayProvider());
    }

    public MaApplication getApplication() {
        return mApplication;
    }
}
