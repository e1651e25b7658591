/*
 * Router provider named "app" that maps the "settings" action to SettingAction and "devices" to
 * DeviceListAction; MainApplicationLogic registers it.
 */
package com.dratelor.modularization;

import com.spinytech.macore.MaProvider;

/**
 * 主模块的路由 Provider，名称与主界面交给播放模块的 module 相同
 */
public class MainProvider extends MaProvider {

    public static final String NAME = "app";

    @Override
    protected void registerActions() {
        registerAction("settings", new SettingAction());
        registerAction("devices", new DeviceListAction());
    }
}
