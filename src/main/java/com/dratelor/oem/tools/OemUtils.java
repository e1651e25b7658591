/*
 * Holds the process names that key router and logic registration, and applies this build's feature
 * settings by overwriting the mutable static fields of OEMConsts. config must run before any code
 * reads those fields, because reads made earlier see the declared defaults. Assignments run in
 * order, so the last write to a field is the value that stays.
 */
package com.dratelor.oem.tools;

import com.dratelor.person.consts.OEMConsts;

/****
 * OEM 属性，需要特殊化一些配置，在这里执行
 *
 */
public class OemUtils {

    /**
     * The other two names are this one plus a colon suffix, the form Android uses for an app's
     * private extra processes.
     */
    public static final String PROCESS_MAIN_NAME = "com.draneto.CloudSeeV4.temp";
    public static final String PROCESS_WEB_NAME = "com.draneto.CloudSeeV4.temp:web";
    public static final String PROCESS_SERVICE_NAME = "com.draneto.CloudSeeV4.temp:message";

    public static void config() {
        OEMConsts.OEM_NAME = "CloudSEE JVS";

        // 禁止开屏广告页面
        OEMConsts.BOOLEAN_AD_START = false;
        // 第一次开启 APP 的创建用户引导
        OEMConsts.BOOLEAN_FIRST_GUIDE = false;
        // 是否使用 MTA 统计
        OEMConsts.BOOLEAN_MTA = false;

        // 关闭新功能介绍
        OEMConsts.BOOLEAN_NEWFUC_GUID = false;
        // 是否播放视频 Activity 的广告
        OEMConsts.BOOLEAN_AD_VIDEO = false;
        // 是否显示播放视频 Activity 底部的 LOGO 图标
        OEMConsts.BOOLEAN_VIDEO_LOGO = false;
        // 是否显示主页的 AD 广告
        OEMConsts.BOOLEAN_AD_MAIN = false;
        // 是否使用 google 服务，决定是否显示设备添加助手
        OEMConsts.BOOLEAN_GOOGLE = false;
        // 是否使用商城界面
        OEMConsts.BOOLEAN_MAIN_SHOP = true;
        // 左侧布防动态消息
        OEMConsts.BOOLEAN_MAIN_DYNAMIC = true;
        // 是否使用底部 tab 界面
        OEMConsts.BOOLEAN_MAIN_TAB_BOTTOM = true;

        // 是否使用推啊广告
        OEMConsts.BOOLEAN_MAIN_TUIA_AD = false;
        // 是否启用友盟错误统计
        OEMConsts.BOOLEAN_USE_UMENG = true;

        // 是否显示左侧的帮助界面
        OEMConsts.BOOLEAN_LEFT_HELP = false;

        // 添加告警设置界面
        OEMConsts.BOOLEAN_WAVE_SET = false;

        // 显示侧边栏客服
        OEMConsts.BOOLEAN_SERVICE = false;

        // 分享二维码
        OEMConsts.BOOLEAN_SHARE_QR = false;

        // 版权
        OEMConsts.BOOLEAN_COPYRIGHT = false;

        // 是否需要短信验证绑定
        OEMConsts.BOOLEAN_BIND_PHONE = false;

        OEMConsts.BOOLEAN_PHONE_REGISTER = false;

        // 是否启用中国地区服务器(得到动态域名，动态验证码)
        OEMConsts.BOOLEAN_CHINA_SEVICE = false;
        // 是否使用新的设备添加默认赋值，user和password
        OEMConsts.BOOLEAN_DEVICE_ADD_DEFALUT = false;
        // Replaces the declared empty default with admin, whatever value
        // BOOLEAN_DEVICE_ADD_DEFALUT was given just above.
        OEMConsts.OEM_DEVICE_ADD_USER = "admin"; // 用户赋值
        OEMConsts.OEM_DEVICE_ADD_PWD = "";

        // 隐藏谷歌的设备添加助手
        OEMConsts.BOOLEAN_DEVICE_F_HELPER = false;

        // 更换推啊广告为个推
        OEMConsts.BOOLEAN_MAIN_GETUI_AD = false;

        // 是否允许访客
        OEMConsts.BOOLEAN_HIDDEN_GUEST = false;

        // 是否开启友盟统计和崩溃日志上传
        OEMConsts.BOOLEAN_USE_UMENG = true;
        // Turns off a flag that OEMConsts declares true. Flags not assigned in this method, such
        // as BOOLEAN_CHECK_UPDATE, keep their declared values.
        OEMConsts.BOOLEAN_USE_SHARE = false;
    }
}
