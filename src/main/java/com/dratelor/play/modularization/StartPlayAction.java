/*
 * Router action that starts JVPlayActivity for another module. It drops the cached device list,
 * stores the given version or an empty one, copies string parameters into the intent in one of two
 * shapes, and returns a success result.
 */
package com.dratelor.play.modularization;

import android.content.Context;
import android.content.Intent;

import com.dratelor.play.tools.PlaySettings;
import com.dratelor.play.ui.JVPlayActivity;
import com.spinytech.macore.MaAction;
import com.spinytech.macore.MaActionResult;

import java.util.HashMap;

/**
 * 接收其他模块通知,开始播放的交互类
 */
public class StartPlayAction extends MaAction {

    @Override
    public boolean isAsync(Context context, HashMap<String, String> params) {
        return true;
    }

    @Override
    public MaActionResult invoke(Context context, HashMap<String, String> params) {
        // 清理设备信息
        AppBridgeUtil.clearDevices();

        // A missing version is stored as empty text, so the previous caller's version is not
        // carried over.
        if(params.containsKey("version")){
            PlaySettings.getInstance().setVersion(params.get("version"));
        }else {
            PlaySettings.getInstance().setVersion("");
        }

        Intent intent = new Intent(context, JVPlayActivity.class);
        // SINGLE_TOP reuses a JVPlayActivity already on top instead of stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The presence of the isLanFunction key, not its value, selects LAN mode. In either branch
        // a missing numeric parameter makes Integer.parseInt throw NumberFormatException before
        // the activity starts.
        if(!params.containsKey("isLanFunction")) {
            intent.putExtra("deviceIndex", Integer.parseInt(params.get("deviceIndex")));
            intent.putExtra("channelIndex", Integer.parseInt(params.get("channelIndex")));
            intent.putExtra("isConnectAll", Boolean.parseBoolean(params.get("isConnectAll")));
            intent.putExtra("isVisitor", Boolean.parseBoolean(params.get("isVisitor")));
        }else{
            intent.putExtra("isLanFunction", true);
            intent.putExtra("isIpConn", Boolean.parseBoolean(params.get("isIpConn")));
            intent.putExtra("mFormNumber", params.get("mFormNumber"));
            intent.putExtra("mFormPort", Integer.parseInt(params.get("mFormPort")));
            intent.putExtra("mFormUser", params.get("mFormUser"));
            intent.putExtra("mFormPwd", params.get("mFormPwd"));
            intent.putExtra("mChannelCount", Integer.parseInt(params.get("mChannelCount")));
        }
        context.startActivity(intent);
        return new MaActionResult.Builder().
                code(0).
                msg("success").
                data("").build();
    }

}
