/*
 * Implemented by screens whose MyHandler unpacks main-thread messages into these four values.
 */
package com.dratelor.base.play;

/**
 * 主线程Handler消息的接收者
 */
public interface IHandlerNotify {

    void onHandler(int what, int arg1, int arg2, Object obj);
}
