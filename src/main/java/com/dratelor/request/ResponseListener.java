/*
 * Reports either data plus a from-cache flag, or an error code and message.
 */
package com.dratelor.request;

/**
 * 账号 SDK 异步调用的回调
 */
public interface ResponseListener {
    void onSuccess(String data, boolean isFromCache);

    void onError(int code, String msg);
}
