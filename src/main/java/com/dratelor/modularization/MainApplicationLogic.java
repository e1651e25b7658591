/*
 * Main-process application logic that sets up Fresco, registers the "app" router provider and
 * tracks every live activity so the app can be closed in one call. onCreate stores the singleton,
 * so getInstance returns null until the router framework has run it. The lifecycle callbacks add
 * and remove entries in mActivities, and doAppExit finishes a snapshot of that list on the main
 * thread.
 */
package com.dratelor.modularization;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dratelor.base.play.IHandlerLikeNotify;
import com.dratelor.base.play.PlayLibCallback;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.spinytech.macore.MaApplication;
import com.spinytech.macore.multiprocess.BaseApplicationLogic;
import com.spinytech.macore.router.LocalRouter;

import java.util.ArrayList;
import java.util.List;

/**
 * 主进程的 ApplicationLogic：注册主模块的路由 Provider，记录存活的界面以便退出应用
 */
public class MainApplicationLogic extends BaseApplicationLogic {

    private static MainApplicationLogic sInstance;

    /** 当前存活的界面，退出应用时逐个关闭 */
    private final List<Activity> mActivities = new ArrayList<>();

    public static MainApplicationLogic getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // 设备列表的快照图用 Fresco 的 SimpleDraweeView 显示; 只是本地小图, 内存块与转码用 Java 实现, 不依赖 Fresco 的本地库
        Fresco.initialize(mApplication, ImagePipelineConfig.newBuilder(mApplication)
                .experiment().setNativeCodeDisabled(true)
                .build());
        mApplication.registerActivityLifecycleCallbacks(mLifecycleCallbacks);
        LocalRouter.getInstance(mApplication).registerProvider(MainProvider.NAME, new MainProvider());
    }

    public MaApplication getApplication() {
        return mApplication;
    }

    /**
     * 当前接收 SDK 回调的界面
     */
    public IHandlerLikeNotify getCurrentNotifyer() {
        // Delegates to the PlayLibCallback singleton; this class keeps no notifier of its own.
        return PlayLibCallback.getInstance().getCurrentNotifyer();
    }

    /**
     * 退出应用：关闭所有界面
     */
    public void doAppExit() {
        // Posting to the main looper lets doAppExit be called from any thread, since finish and
        // the lifecycle callbacks that edit mActivities run on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A copy is walked so that removals made by onActivityDestroyed cannot change the
                // list being iterated.
                for (Activity activity : new ArrayList<>(mActivities)) {
                    activity.finish();
                }
            }
        });
    }

    private final Application.ActivityLifecycleCallbacks mLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Each activity is tracked from creation until destruction, whether or not it is
            // visible.
            mActivities.add(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            mActivities.remove(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    };
}
