/*
 * Sends share requests through the Umeng social SDK: either a text made of the app name and a web
 * address, or a single image file. Both methods build a ShareAction for the chosen platform and
 * hand the outcome to the caller's UMShareListener; the class keeps no state besides its lazily
 * created singleton.
 */
package com.dratelor.commons;

import android.app.Activity;

import com.draneto.CloudSee.customer.R;
import com.dratelor.person.web.WebApi;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;

/**
 * 分享到微信、朋友圈、QQ、QQ空间：通过友盟分享，结果回调给 listener
 */
public class ShareUtil {

    private static ShareUtil sInstance;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized ShareUtil getInstance() {
        if (sInstance == null) {
            sInstance = new ShareUtil();
        }
        return sInstance;
    }

    /**
     * 推荐给好友：分享应用名和网址
     */
    public void sendShare(SHARE_MEDIA platform, Activity activity, UMShareListener listener) {
        // The shared text is the app name, one space, then WebApi.TAB_DYNAMIC_URL.
        new ShareAction(activity).setPlatform(platform)
                .withText(activity.getString(R.string.app_name) + " " + WebApi.TAB_DYNAMIC_URL)
                .setCallback(listener).share();
    }

    /**
     * 分享一张图片
     */
    public void sendShareImage(SHARE_MEDIA platform, Activity activity, UMShareListener listener, File image) {
        new ShareAction(activity).setPlatform(platform)
                .withMedia(new UMImage(activity, image))
                .setCallback(listener).share();
    }
}
