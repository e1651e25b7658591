/*
 * Folder paths under one app root on external storage, built once when the class loads, plus a
 * mutable language setting. Each path ends with a slash so a file name can be appended directly.
 */
package com.dratelor.consts;

import android.os.Environment;

/**
 * 应用的文件夹路径等常量，全部在外部存储的应用根目录下
 */
public class AppConsts {

    /** 应用根目录 */
    private static final String APP_ROOT_PATH = Environment.getExternalStorageDirectory().getPath() + "/dratelor/";

    /**
     * The root is read from Environment at class load, so these paths stay fixed even if the
     * storage location changes later.
     */
    public static final String USERCENTER_IMAGE_HEAD = APP_ROOT_PATH + "head/";// 用户头像
    public static final String SCENE_PATH = APP_ROOT_PATH + "scene/";// 设备场景图
    public static final String CAPTURE_PATH = APP_ROOT_PATH + "capture/";// 抓拍
    public static final String VIDEO_PATH = APP_ROOT_PATH + "video/";// 本地录像
    public static final String DOWNLOAD_VIDEO_PATH = APP_ROOT_PATH + "downVideo/";// 下载录像
    public static final String WELCOME_IMG_PATH = APP_ROOT_PATH + "welcome/";// 启动页图片
    public static final String MTA_NATIVE_PATH = APP_ROOT_PATH + "mta/";// 统计
    public static final String APP_TEST_AUTO = APP_ROOT_PATH + "autotest/";// 自动测试记录
    public static final String LOG_PUSH_PATH = APP_ROOT_PATH + "log/push/";// 推送日志
    public static final String LOG_CLOUD_PATH = APP_ROOT_PATH + "log/cloud/";// 云服务日志

    /** 当前语言，见 ConfigUtil.getLanguage() */
    public static int CURRENT_LAN = 1;
}
