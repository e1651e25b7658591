/*
 * Wraps a Volley error into one shape: the HTTP status, or -1 when no response came, plus a
 * message that is never null.
 */
package com.dratelor.person.web;

import com.android.volley.VolleyError;

/**
 * 网络请求错误：http 状态码(没有响应时为 -1)和错误信息
 */
public class RequestError extends VolleyError {

    private final int errorCode;
    private final String errorMessage;

    public RequestError(VolleyError error) {
        super(error);
        this.errorCode = error.networkResponse != null ? error.networkResponse.statusCode : -1;
        // With no message the simple class name is used, so a message-less TimeoutError reports
        // "TimeoutError".
        this.errorMessage = error.getMessage() != null ? error.getMessage() : error.getClass().getSimpleName();
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
