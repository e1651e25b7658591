/*
 * Implemented by screens that PlayLibCallback forwards play-library notifications to.
 */
package com.dratelor.base.play;

/**
 * 播放库回调的接收者，回调可能来自非主线程
 */
public interface IHandlerLikeNotify {

    void onNotify(int what, int arg1, int arg2, Object obj);
}
