/*
 * Chooses one of three in-app page addresses at random, for a banner tap to open while testing.
 */
package com.dratelor.banner;

import com.dratelor.commons.Url;
import com.dratelor.person.web.WebApi;

import java.util.Random;

/**
 * 轮播图调试用：测试开关打开时，点击轮播图随机打开应用自己的一个网页
 */
public class BannerHelper {

    private static final Random RANDOM = new Random();

    public static String getRandomTestLink() {
        String[] links = {WebApi.TAB_DYNAMIC_URL, WebApi.TAB_SHOP_URL, Url.HELP_CENTER_PATH};
        // nextInt(3) yields 0, 1 or 2, each equally likely.
        return links[RANDOM.nextInt(links.length)];
    }
}
