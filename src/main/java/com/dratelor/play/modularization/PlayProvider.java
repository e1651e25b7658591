/*
 * Names the playback provider "play" and binds its two actions, startPlay and settings, to their
 * handler objects.
 */
package com.dratelor.play.modularization;

import com.spinytech.macore.MaProvider;

/**
 * 播放模块的路由 Provider：startPlay 打开实时播放，settings 接收主模块的播放设置
 */
public class PlayProvider extends MaProvider {

    public static final String NAME = "play";

    @Override
    protected void registerActions() {
        registerAction("startPlay", new StartPlayAction());
        registerAction("settings", new PlaySettingsAction());
    }
}
