/*
 * Holds the module's storage paths, which the settings action sets at runtime, and a table mapping
 * SDK link-failure messages to the string resources shown for them.
 */
package com.dratelor.play.tools;

import com.draneto.CloudSee.play.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 播放模块常量。文件路径由主模块在启动时通过 settings 接口传入
 */
public class PlayConsts {

    /** 抓拍图片目录 */
    public static String CAPTURE_PATH = "";
    /** 本地录像目录 */
    public static String VIDEO_PATH = "";
    /** 现场快照目录 */
    public static String SCENE_PATH = "";

    /** SDK 连接失败时带回的错误信息 */
    public static final String LINK_FAILED_PASSWORD = "password is wrong";
    public static final String LINK_FAILED_CLIENT_LIMIT = "client count limit";

    /** 连接失败信息与提示文字的对应 */
    public static final Map<String, Integer> linkFailedMap = new HashMap<String, Integer>();

    static {
        // Lookups must use the exact message text as the key, because HashMap matching is
        // case-sensitive.
        linkFailedMap.put(LINK_FAILED_PASSWORD, R.string.connect_failed_error20);
        linkFailedMap.put(LINK_FAILED_CLIENT_LIMIT, R.string.connect_failed_error15);
    }
}
