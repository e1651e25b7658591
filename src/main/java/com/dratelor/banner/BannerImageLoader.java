/*
 * Resolves a banner entry to an image address and loads it with Volley into the given view. Ad
 * list items give their image URL, and anything else gives its string form.
 */
package com.dratelor.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dratelor.bean.AdBean;
import com.dratelor.person.web.VolleyUtil;
import com.youth.banner.loader.ImageLoader;

/**
 * 轮播图的图片加载：广告项取其图片地址，下载后显示
 */
public class BannerImageLoader extends ImageLoader {

    private static final String TAG = "banner";

    @Override
    public void displayImage(Context context, Object path, final ImageView imageView) {
        String url = path instanceof AdBean.AdListBean ? ((AdBean.AdListBean) path).getImgUrl() : String.valueOf(path);
        // An empty or null address leaves the view as it is and sends no request.
        if (url == null || url.isEmpty()) {
            return;
        }
        // Set before the load starts, so the bitmap fills the slot and any overflow is cropped
        // evenly on both sides.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        VolleyUtil.loadImage(TAG, url, 0, 0, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // 加载失败时保持空白
            }
        });
    }
}
