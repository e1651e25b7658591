// Stand-in for the MaCore module framework's router response: waits for the action's result and reads it.
package com.spinytech.macore.router;

import com.spinytech.macore.MaActionResult;

import java.util.concurrent.Future;

public class RouterResponse {

    private final Future<MaActionResult> mFuture;
    private MaActionResult mResult;

    RouterResponse(MaActionResult result) {
        mFuture = null;
        mResult = result;
    }

    RouterResponse(Future<MaActionResult> future) {
        mFuture = future;
    }

    /**
     * 异步 action 时阻塞到结果返回
     */
    private synchronized MaActionResult result() {
        if (mResult == null) {
            try {
                mResult = mFuture.get();
            } catch (Exception e) {
                mResult = new MaActionResult.Builder().code(1).msg(String.valueOf(e.getMessage())).build();
            }
        }
        return mResult;
    }

    /** 结果 JSON: {code, msg, data} */
    public String get() {
        return result().toString();
    }

    public int getCode() {
        return result().getCode();
    }

    public String getMessage() {
        return result().getMsg();
    }

    public String getData() {
        return result().getData();
    }

    public Object getObject() {
        return result().getObject();
    }
}
