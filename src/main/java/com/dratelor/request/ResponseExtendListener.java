package com.dratelor.request;

/**
 * 账号 SDK 异步调用的回调：onStart 开始，processOriginData 在工作线程处理原始数据，然后 onSuccess 或 onError
 */
public interface ResponseExtendListener {
    void onStart();

    String processOriginData(String data, boolean isFromCache);

    void onSuccess(String data, boolean isFromCache);

    void onError(int code, String msg);
}
