/*
 * String constants for web pages and service addresses. The ad-banner address is built by
 * appending path segments to a private host prefix, so changing that prefix moves it.
 */
package com.dratelor.person.web;

public final class WebApi {
    /**
     * These four addresses are public and not final, so any code can reassign them at runtime. The
     * constants below are fixed.
     */
    public static String TAB_DYNAMIC_URL = "https://www.vendor.example/portal/index.html";
    public static String TAB_SHOP_URL = "https://wap.koudaitong.com/v2/feature/qrmaa229";

    public static String DOWNLOAD_CLOUDSEE_LIFE_URL = "http://appdown.vendor.example:8088/html/xiaowei.jhtml" ;// 下载页面
    public static String SINA_URL = "http://int.dpool.sina.com.cn/iplookup/iplookup.php?format=json";// 获取用户信息

    public static final String KEY = "<ENCRYPTION_KEY>";

    private static final String HOST = "http://xwdev.vendor.example/publicService/";//域名
    private static final String API_HOST_OTHER = HOST+"otherManage/";
    public static final String API_AD_BANNER = API_HOST_OTHER + "getAdPower.do";

}
