/*
 * Sends a map of settings to the "play" provider's "settings" action through the local router,
 * copying each entry into the request as a key and value pair.
 */
package com.dratelor.modularization;

import android.content.Context;

import com.spinytech.macore.MaApplication;
import com.spinytech.macore.router.LocalRouter;
import com.spinytech.macore.router.RouterRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 主模块与播放模块的桥接：通过路由把数据交给播放模块
 */
public class PlayBridgeUtil {

    /** 播放模块的 Provider 与设置 Action */
    private static final String PLAY_PROVIDER = "play";
    private static final String ACTION_SETTINGS = "settings";

    /**
     * 把播放相关的设置（路径、开关等）交给播放模块
     */
    public static void doPlaySettings(Context context, HashMap<String, String> settings) {
        // Any exception, including one from a null settings map, is caught and printed, so callers
        // get no sign that delivery failed.
        try {
            RouterRequest request = RouterRequest.obtain(context)
                    .provider(PLAY_PROVIDER)
                    .action(ACTION_SETTINGS);
            for (Map.Entry<String, String> entry : settings.entrySet()) {
                request.data(entry.getKey(), entry.getValue());
            }
            LocalRouter.getInstance(MaApplication.getMaApplication()).route(context, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
