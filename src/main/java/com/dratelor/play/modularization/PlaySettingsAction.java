/*
 * Applies settings sent by the main module as string pairs. Each recognised key overwrites one
 * field of the PlaySettings singleton or one path in PlayConsts, and absent keys leave the old
 * value. Switch values go through Boolean.parseBoolean, so anything other than "true" in any
 * letter case turns a switch off. The call always reports code 0 with "success".
 */
package com.dratelor.play.modularization;

import android.content.Context;

import com.dratelor.play.tools.PlayConsts;
import com.dratelor.play.tools.PlaySettings;
import com.spinytech.macore.MaAction;
import com.spinytech.macore.MaActionResult;

import java.util.HashMap;

/**
 * 接收主模块的播放设置：请求模块名、文件路径及各开关(值都是字符串)，未带的项保持原值
 */
public class PlaySettingsAction extends MaAction {

    @Override
    public boolean isAsync(Context context, HashMap<String, String> params) {
        return false;
    }

    @Override
    public MaActionResult invoke(Context context, HashMap<String, String> params) {
        PlaySettings settings = PlaySettings.getInstance();
        // A key that is present with a null value still counts: a path becomes null, and
        // Boolean.parseBoolean(null) gives false.
        if (params.containsKey("module")) {
            settings.setRequestModule(params.get("module"));
        }
        if (params.containsKey("capturePath")) {
            // PlayUtil builds capture and recording folders from these fields on each call, so a
            // new path applies to the next capture or recording.
            PlayConsts.CAPTURE_PATH = params.get("capturePath");
        }
        if (params.containsKey("videoPath")) {
            PlayConsts.VIDEO_PATH = params.get("videoPath");
        }
        if (params.containsKey("scenePath")) {
            PlayConsts.SCENE_PATH = params.get("scenePath");
        }
        if (params.containsKey("LITTLE")) {
            settings.setDebugMode(Boolean.parseBoolean(params.get("LITTLE")));
        }
        if (params.containsKey("PlayVer2Hor")) {
            settings.setSupportMultiScreen(Boolean.parseBoolean(params.get("PlayVer2Hor")));
        }
        if (params.containsKey("PlayDeviceMode")) {
            settings.setSingleDevPlayMode(Boolean.parseBoolean(params.get("PlayDeviceMode")));
        }
        if (params.containsKey("DeviceScene")) {
            settings.setSceneOn(Boolean.parseBoolean(params.get("DeviceScene")));
        }
        if (params.containsKey("isAlarmSoundOn")) {
            settings.setAlarmSoundOn(Boolean.parseBoolean(params.get("isAlarmSoundOn")));
        }
        if (params.containsKey("isAlarmVibrate")) {
            settings.setAlarmVibrate(Boolean.parseBoolean(params.get("isAlarmVibrate")));
        }
        if (params.containsKey("AlarmSoundUrl")) {
            settings.setAlarmSoundUrl(params.get("AlarmSoundUrl"));
        }
        if (params.containsKey("isApEnable")) {
            settings.setApEnable(Boolean.parseBoolean(params.get("isApEnable")));
        }
        return new MaActionResult.Builder().code(0).msg("success").data("").build();
    }
}
