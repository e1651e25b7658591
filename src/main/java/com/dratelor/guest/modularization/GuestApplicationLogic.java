/*
 * Application-level hook for the guest module that adds nothing to the base class behavior.
 */
package com.dratelor.guest.modularization;

import com.spinytech.macore.multiprocess.BaseApplicationLogic;

/**
 * 游客模块的 ApplicationLogic，注册在主进程
 */
public class GuestApplicationLogic extends BaseApplicationLogic {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
