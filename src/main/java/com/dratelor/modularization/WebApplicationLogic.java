/*
 * Application-logic hook whose onCreate only runs the base class's setup.
 */
package com.dratelor.modularization;

import com.spinytech.macore.multiprocess.BaseApplicationLogic;

public class WebApplicationLogic extends BaseApplicationLogic {

    @Override
    public void onCreate() {
        super.onCreate();
    }



}
