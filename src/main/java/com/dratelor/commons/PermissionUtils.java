/*
 * Runtime permission helpers for the camera: a check that requests the permission when it is
 * missing, a probe that really opens and releases the camera, and a shortcut to the app's system
 * settings page. The check returns false right after starting the request, so the caller must act
 * on the result delivered to the activity's onRequestPermissionsResult with request code 6.
 */
package com.dratelor.commons;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限
 */
public class PermissionUtils {

    /** 申请相机权限的请求码，结果在 onRequestPermissionsResult 中处理 */
    private static final int REQUEST_CODE_CAMERA = 6;

    /**
     * 已有权限时返回 true，否则发起申请并返回 false
     */
    public static boolean checkCameraPermission(Activity activity, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The request is asynchronous, so false here only means the permission was not yet held,
        // not that the user refused it.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE_CAMERA);
        return false;
    }

    /**
     * 相机能否打开（部分系统授权后仍打不开）
     */
    public static boolean isCameraCanUse() {
        Camera camera = null;
        try {
            // Camera.open() throws RuntimeException when the camera is busy or access is denied,
            // and the catch below maps that to false.
            camera = Camera.open();
            return camera != null;
        } catch (RuntimeException e) {
            return false;
        } finally {
            // Releasing in finally means a successful probe never leaves the camera held, which
            // would block later opens.
            if (camera != null) {
                camera.release();
            }
        }
    }

    /**
     * 打开本应用的系统设置页
     */
    public static void getAppDetailSettingIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK lets a non-activity context start the settings screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
