/*
 * When the application logic is created, registers with the local router a provider named "play2"
 * whose one action, "startPlay", is served by StartPlayAction.
 */
package com.dratelor.play2.modularization;

import com.spinytech.macore.MaProvider;
import com.spinytech.macore.multiprocess.BaseApplicationLogic;
import com.spinytech.macore.router.LocalRouter;

/**
 * 第二套播放入口在主进程中的 ApplicationLogic：注册 Provider "play2"，其 startPlay 打开同一个播放界面
 */
public class PlayApplicationLogic extends BaseApplicationLogic {

    public static final String PROVIDER_NAME = "play2";

    @Override
    public void onCreate() {
        super.onCreate();
        LocalRouter.getInstance(mApplication).registerProvider(PROVIDER_NAME, new MaProvider() {
            @Override
            protected void registerActions() {
                registerAction("startPlay", new StartPlayAction());
            }
        });
    }
}
