/*
 * Application logic for the :message process that adds nothing beyond the base class's onCreate.
 */
package com.dratelor.modularization;

import com.spinytech.macore.multiprocess.BaseApplicationLogic;

/**
 * :message 进程的 ApplicationLogic
 */
public class MessageApplicationLogic extends BaseApplicationLogic {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
