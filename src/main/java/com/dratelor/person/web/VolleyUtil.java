/*
 * Sends GET string and image requests through one shared Volley queue, and tags each one so
 * cancel(tag) can drop a screen's pending requests. Both request methods build the request, wrap
 * the error listener, then hand off to add, which tags and enqueues. The wrapper turns every
 * failure into a RequestError, so error callbacks can cast without checking.
 */
package com.dratelor.person.web;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.spinytech.macore.MaApplication;

import java.util.Map;

/**
 * volley 请求，按 tag 取消。错误统一转成 RequestError 交给 errorListener
 */
public class VolleyUtil {

    private static RequestQueue sQueue;

    /**
     * Synchronized lazy creation keeps concurrent first calls from building two queues; the queue
     * is bound to the application context, not to a screen.
     */
    private static synchronized RequestQueue getQueue() {
        if (sQueue == null) {
            sQueue = Volley.newRequestQueue(MaApplication.getMaApplication());
        }
        return sQueue;
    }

    /**
     * GET 请求，返回原始字符串
     *
     * @param headers 附加的请求头，可为 null
     */
    public static void getNative(String tag, String url, final Map<String, String> headers,
                                 Response.Listener<String> listener, Response.ErrorListener errorListener) {
        StringRequest request = new StringRequest(Request.Method.GET, url, listener, wrap(errorListener)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Non-null headers replace the defaults outright instead of being merged with
                // them.
                return headers != null ? headers : super.getHeaders();
            }
        };
        add(tag, request);
    }

    /**
     * 下载图片，maxWidth/maxHeight 为 0 时不缩放
     */
    public static void loadImage(String tag, String url, int maxWidth, int maxHeight,
                                 Response.Listener<Bitmap> listener, Response.ErrorListener errorListener) {
        ImageRequest request = new ImageRequest(url, listener, maxWidth, maxHeight,
                ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, wrap(errorListener));
        add(tag, request);
    }

    public static void cancel(String tag) {
        getQueue().cancelAll(tag);
    }

    private static void add(String tag, Request<?> request) {
        // The tag must be set before enqueueing, otherwise cancelAll(tag) would not match this
        // request.
        request.setTag(tag);
        getQueue().add(request);
    }

    private static Response.ErrorListener wrap(final Response.ErrorListener errorListener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error that is already a RequestError passes through unwrapped, so wrapping
                // never nests.
                errorListener.onErrorResponse(error instanceof RequestError ? error : new RequestError(error));
            }
        };
    }
}
