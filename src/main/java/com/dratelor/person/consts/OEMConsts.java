/*
 * Declares the defaults of the app-wide feature flags and branding strings as public, non-final
 * static fields. OemUtils.config can overwrite them at startup, and other code reads whatever
 * value is current. Fields that config never assigns, such as OEM_CODE, BOOLEAN_HIDDEN_AP,
 * BOOLEAN_LEFT_ABOUT and BOOLEAN_REGISTER_DEAL, keep these declared values.
 */
package com.dratelor.person.consts;

public class OEMConsts {

	public static String STRING_WEBSITE = "";
	/**
	 * config assigns this same value, so the name is unchanged at runtime, while OEM_NAME_NEW
	 * below is never reassigned there.
	 */
	public static String OEM_NAME = "CloudSEE JVS";
	public static String OEM_NAME_NEW = "CloudSEEJVS";
	public static int OEM_CODE = 0;
	public static boolean BOOLEAN_CHECK_UPDATE = true;// 是否吧IP直连地址下载的APK文件进行校验
	public static boolean BOOLEAN_AD_START = false;//是否显示开屏广告页面
	public static boolean BOOLEAN_FIRST_GUIDE = false;//是否进行设备添加引导
	public static boolean BOOLEAN_MTA = false;
	/**
	 * Flags declared true here, such as this one, BOOLEAN_AD_VIDEO and BOOLEAN_VIDEO_LOGO, are
	 * switched to false by config.
	 */
	public static boolean BOOLEAN_NEWFUC_GUID = true;
	public static boolean BOOLEAN_AD_VIDEO = true;
	public static boolean BOOLEAN_VIDEO_LOGO = true;
	public static boolean BOOLEAN_AD_MAIN = false;
	public static boolean BOOLEAN_GOOGLE = true;
	//隐藏注册
	public static boolean BOOLEAN_HIDDEN_AP = true;
	//登录注册处隐藏关于
	public static boolean BOOLEAN_LEFT_ABOUT = true;
	//是否显示商城宝
	public static boolean BOOLEAN_MAIN_SHOP = false;
	//是否显示左侧布防动态消息
	public static boolean BOOLEAN_MAIN_DYNAMIC = false;
	//底部显示TAb
	public static boolean BOOLEAN_MAIN_TAB_BOTTOM = false;

	public static boolean BOOLEAN_MAIN_TUIA_AD = false;

	public static boolean BOOLEAN_USE_UMENG = true;

	//帮助
	public static boolean BOOLEAN_LEFT_HELP = false;

	//添加告警设置界面
	public static boolean BOOLEAN_WAVE_SET = true;

	public static boolean BOOLEAN_SERVICE = false;

	//分享二维码
	public static boolean BOOLEAN_SHARE_QR = false;
	// 版权
	public static boolean BOOLEAN_COPYRIGHT = false;
	//是否需要短信验证码绑定
	public static boolean BOOLEAN_BIND_PHONE = true;

	//是否使用电话注册
	public static boolean BOOLEAN_PHONE_REGISTER = true;

	//是否启用中国地区服务器，得到动态域名，动态验证码
	public static boolean BOOLEAN_CHINA_SEVICE = true;

	//使用新的设备添加默认赋值，user和password
	public static boolean BOOLEAN_DEVICE_ADD_DEFALUT = true;

	//用户赋值
	public static String OEM_DEVICE_ADD_USER = "";
	public static String OEM_DEVICE_ADD_PWD = "";

	//取消注册合同
	public static boolean BOOLEAN_REGISTER_DEAL = true;

	//隐藏谷歌 设备添加助手
	public static boolean BOOLEAN_DEVICE_F_HELPER = true;

	/**
	 * This flag and BOOLEAN_USE_SHARE below default to true, and config sets both to false.
	 */
	public static boolean BOOLEAN_MAIN_GETUI_AD = true;
	
	//是否允许访客启用
	public static boolean BOOLEAN_HIDDEN_GUEST = true;
	
	public static boolean BOOLEAN_USE_SHARE = true ;

}
