/*
 * Launches the playback screen from a string parameter map. It first calls
 * AppBridgeUtil.clearDevices, then builds a single-top intent carrying either device and channel
 * indexes or LAN connection fields, starts the activity and returns a success result.
 */
package com.dratelor.play2.modularization;

import android.content.Context;
import android.content.Intent;

import com.dratelor.play.modularization.AppBridgeUtil;
import com.dratelor.play.ui.JVPlayActivity;
import com.spinytech.macore.MaAction;
import com.spinytech.macore.MaActionResult;

import java.util.HashMap;

public class StartPlayAction extends MaAction {
    @Override
    public boolean isAsync(Context context, HashMap<String, String> hashMap) {
        // Declares the action asynchronous for every parameter map.
        return true;
    }

    @Override
    public MaActionResult invoke(Context context, HashMap<String, String> hashMap) {
        AppBridgeUtil.clearDevices();
        Intent intent = new Intent(context, JVPlayActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Without "isLanFunction" the device is played by index; otherwise by LAN connection details
        if (!hashMap.containsKey("isLanFunction")) {
            // Integer.parseInt throws if a key is absent or not numeric, while
            // Boolean.parseBoolean yields false for absent values.
            intent.putExtra("deviceIndex", Integer.parseInt(hashMap.get("deviceIndex")));
            intent.putExtra("channelIndex", Integer.parseInt(hashMap.get("channelIndex")));
            intent.putExtra("isConnectAll", Boolean.parseBoolean(hashMap.get("isConnectAll")));
            intent.putExtra("isVisitor", Boolean.parseBoolean(hashMap.get("isVisitor")));
        } else {
            intent.putExtra("isLanFunction", true);
            intent.putExtra("isIpConn", Boolean.parseBoolean(hashMap.get("isIpConn")));
            // Number, user and password pass through as strings, so absent keys become null
            // extras, while port and channel count must parse as integers.
            intent.putExtra("mFormNumber", hashMap.get("mFormNumber"));
            intent.putExtra("mFormPort", Integer.parseInt(hashMap.get("mFormPort")));
            intent.putExtra("mFormUser", hashMap.get("mFormUser"));
            intent.putExtra("mFormPwd", hashMap.get("mFormPwd"));
            intent.putExtra("mChannelCount", Integer.parseInt(hashMap.get("mChannelCount")));
        }
        context.startActivity(intent);
        // Success with code 0 comes back as soon as the activity has been requested.
        return new MaActionResult.Builder().code(0).msg("success").data("").build();
    }
}
