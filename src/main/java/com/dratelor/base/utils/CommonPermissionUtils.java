/*
 * Turns Android permission names into short user-facing labels taken from string resources, then
 * joins them into one string. Permissions in the same group, such as reading and writing external
 * storage, map to one label. getNameByPermissionArray drops repeated labels and keeps them in the
 * order first seen.
 */
package com.dratelor.base.utils;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import com.draneto.CloudSee.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限的显示名称
 */
public class CommonPermissionUtils {

    private static final CommonPermissionUtils sInstance = new CommonPermissionUtils();

    public static CommonPermissionUtils getInstance() {
        return sInstance;
    }

    /**
     * 权限数组对应的名称，去重后用顿号连接，如 "存储、电话"
     */
    public String getNameByPermissionArray(Context context, String[] permissions) {
        List<String> names = new ArrayList<String>();
        // An empty array yields an empty string, and a null array throws NullPointerException in
        // the for-each.
        for (String permission : permissions) {
            String name = getName(context, permission);
            // Keeps only the first occurrence of each label: for {WRITE_EXTERNAL_STORAGE,
            // READ_EXTERNAL_STORAGE, CAMERA} the list ends as storage, then camera.
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        return TextUtils.join(context.getString(R.string.base_permission_separator), names);
    }

    private String getName(Context context, String permission) {
        // A switch on a String throws NullPointerException when permission is null.
        switch (permission) {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                return context.getString(R.string.base_permission_storage);
            case Manifest.permission.READ_PHONE_STATE:
            case Manifest.permission.CALL_PHONE:
                return context.getString(R.string.base_permission_phone);
            case Manifest.permission.ACCESS_COARSE_LOCATION:
            case Manifest.permission.ACCESS_FINE_LOCATION:
                return context.getString(R.string.base_permission_location);
            case Manifest.permission.RECORD_AUDIO:
                return context.getString(R.string.base_permission_microphone);
            case Manifest.permission.CAMERA:
                return context.getString(R.string.base_permission_camera);
            default:
                // Unknown permissions fall back to the text after the last dot, so
                // android.permission.BODY_SENSORS gives BODY_SENSORS. A name with no dot comes
                // back whole, because lastIndexOf returns -1 and the substring starts at 0.
                return permission.substring(permission.lastIndexOf('.') + 1);
        }
    }
}
