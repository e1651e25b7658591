/*
 * Sets up the app to run in several processes. Before the base class starts, it applies the
 * overridden feature flags. It then maps each process name to the router service that process
 * connects through, and lists the logic classes to start there. All registrations are keyed by the
 * process-name constants in OemUtils.
 */
package com.dratelor.oem;

import com.dratelor.guest.modularization.GuestApplicationLogic;
import com.dratelor.modularization.MainApplicationLogic;
import com.dratelor.modularization.MainRouterConnectService;
import com.dratelor.modularization.MessageApplicationLogic;
import com.dratelor.modularization.MessageRouterConnectService;
import com.dratelor.oem.tools.OemUtils;
import com.dratelor.play.modularization.PlayApplicationLogic;
import com.spinytech.macore.MaApplication;
import com.spinytech.macore.router.WideRouter;

/**
 * 自定义 MaApplication 的子类
 * 
 * 整个应用基于 MaCore 模块化框架，多个进程共同拥有同一个 Application，
 * 在这里按进程注册路由和 ApplicationLogic。
 */
public class OemApplication extends MaApplication {
    @Override
    public void onCreate() {
        // Runs before super.onCreate so the overridden flags are already in place when the base
        // class's startup runs. Android calls onCreate in every process, so each process sets its
        // own copy.
        OemUtils.config();
        super.onCreate();
    }

    /**
     * 进程路由注册
     */
    @Override
    public void initializeAllProcessRouter() {
        WideRouter.registerLocalRouter(OemUtils.PROCESS_MAIN_NAME,
                MainRouterConnectService.class);
        WideRouter.registerLocalRouter(OemUtils.PROCESS_SERVICE_NAME,
                MessageRouterConnectService.class);
    }

    /**
     * 各进程中 ApplicationLogic 注册
     */
    @Override
    protected void initializeLogic() {
        registerApplicationLogic(OemUtils.PROCESS_MAIN_NAME,
                999, MainApplicationLogic.class);
        registerApplicationLogic(OemUtils.PROCESS_SERVICE_NAME,
                999, MessageApplicationLogic.class);

        registerApplicationLogic(OemUtils.PROCESS_MAIN_NAME, 999, PlayApplicationLogic.class);
        // Fully qualified because the import above already uses this simple name for a different
        // class.
        registerApplicationLogic(OemUtils.PROCESS_MAIN_NAME, 999, com.dratelor.play2.modularization.PlayApplicationLogic.class);
        registerApplicationLogic(OemUtils.PROCESS_MAIN_NAME
                , 999, GuestApplicationLogic.class
        );

    }

    /**
     * 是否需要多进程运行
     */
    @Override
    public boolean needMultipleProcess() {
        return true;
    }


}
