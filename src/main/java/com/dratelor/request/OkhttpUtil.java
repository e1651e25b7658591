/*
 * Posts JSON bodies with one shared OkHttpClient and hands the parsed JSON reply, or the error, to
 * a Func2 on the main thread. postJson enqueues the call. OkHttp's callback thread checks the
 * status, parses the body and passes the result to the main-looper handler. The failure paths go
 * through failed, which posts to the same handler.
 */
package com.dratelor.request;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * okhttp 请求，结果在主线程回调
 */
public class OkhttpUtil {

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static OkhttpUtil sInstance;

    private final OkHttpClient mClient = new OkHttpClient();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public interface Func2 {
        void onResponse(JSONObject json);

        void onFailed(IOException exception);
    }

    /**
     * Lazily created under the class lock, giving one client for all callers.
     */
    public static synchronized OkhttpUtil getInstance() {
        if (sInstance == null) {
            sInstance = new OkhttpUtil();
        }
        return sInstance;
    }

    /**
     * POST 一个 json，返回的 json 交给 callback
     */
    public void postJson(String url, JSONObject json, final Func2 callback) {
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(JSON_TYPE, json.toString()))
                .build();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx reply becomes an IOException carrying the status code, e.g. "http
                    // 404", so the caller sees it through onFailed.
                    if (!response.isSuccessful()) {
                        throw new IOException("http " + response.code());
                    }
                    // The body is parsed here, off the main thread; only the finished JSONObject
                    // crosses to the handler.
                    final JSONObject result = new JSONObject(response.body().string());
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result);
                        }
                    });
                } catch (IOException e) {
                    failed(callback, e);
                } catch (JSONException e) {
                    // Malformed JSON is rewrapped as an IOException with the same message, so
                    // Func2 deals with one error type.
                    failed(callback, new IOException(e.getMessage()));
                } finally {
                    // Closing in finally releases the response whether parsing succeeded or not.
                    response.close();
                }
            }
        });
    }

    private void failed(final Func2 callback, final IOException e) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(e);
            }
        });
    }
}
