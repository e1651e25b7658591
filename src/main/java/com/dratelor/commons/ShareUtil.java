package com.dratelor.commons;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.draneto.CloudSee.customer.R;
import com.dratelor.person.web.WebApi;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;

/**
 * 分享到微信、朋友圈、QQ、QQ空间：交给对应应用的系统分享界面
 */
public class ShareUtil {

    private static ShareUtil sInstance;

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
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name) + " " + WebApi.TAB_DYNAMIC_URL);
        send(platform, activity, listener, intent);
    }

    /**
     * 分享一张图片
     */
    public void sendShareImage(SHARE_MEDIA platform, Activity activity, UMShareListener listener, File image) {
        Uri uri;
        try {
            String url = MediaStore.Images.Media.insertImage(activity.getContentResolver(),
                    image.getAbsolutePath(), image.getName(), null);
            uri = Uri.parse(url);
        } catch (Exception e) {
            listener.onError(platform, e);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        send(platform, activity, listener, intent);
    }

    private void send(SHARE_MEDIA platform, Activity activity, UMShareListener listener, Intent intent) {
        switch (platform) {
            case WEIXIN:
                intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
                break;
            case WEIXIN_CIRCLE:
                intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
                break;
            case QQ:
                intent.setPackage("com.tencent.mobileqq");
                break;
            case QZONE:
                intent.setPackage("com.qzone");
                break;
            default:
                break;
        }
        try {
            activity.startActivity(intent);
            listener.onResult(platform);
        } catch (ActivityNotFoundException e) {
            listener.onError(platform, e);
        }
    }
}
