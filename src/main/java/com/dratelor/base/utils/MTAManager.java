/*
 * Provides the analytics entry points as empty methods, so callers can initialize and record
 * key-value events while nothing is set up or sent.
 */
package com.dratelor.base.utils;

import android.app.Application;
import android.content.Context;

import java.util.Properties;

/**
 * 统计。此版本不带统计SDK，事件不上报
 */
public class MTAManager {

    public static void initMta(Application application, String nativePath, boolean isDebug) {
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
    }
}
