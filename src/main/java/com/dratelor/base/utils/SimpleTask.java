/*
 * Wraps background work as a Runnable for the shared pool. run calls doInBackground on the worker
 * thread, then posts onFinish to the main looper with a success flag. cancel may come from any
 * thread: the volatile flag and thread reference let it skip work not yet started or interrupt the
 * running thread. postDelay holds tasks on a separate main-thread handler, so removeAllTask can
 * drop pending ones without touching finish callbacks.
 */
package com.dratelor.base.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 后台任务：doInBackground 在后台线程执行，结束后 onFinish 在主线程执行
 */
public abstract class SimpleTask implements Runnable {

    private static final String TAG = "SimpleTask";

    /**
     * Built on the main looper, so onFinish runs on the main thread whichever thread finished the
     * work.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    /**
     * 只放 postDelay 的延时任务，removeAllTask 清空它
     */
    private static final Handler sDelayHandler = new Handler(Looper.getMainLooper());

    private volatile boolean mCanceled;
    private volatile Thread mRunThread;

    public abstract void doInBackground();

    /**
     * @param success doInBackground 正常结束且任务没有被取消
     */
    public abstract void onFinish(boolean success);

    @Override
    public final void run() {
        // A task cancelled before it starts returns here, and onFinish is not called at all.
        if (mCanceled) {
            return;
        }
        // Recorded so cancel can interrupt this thread. It is cleared in finally so that a later
        // cancel does not interrupt whatever the pool thread runs next.
        mRunThread = Thread.currentThread();
        boolean finished = false;
        try {
            doInBackground();
            finished = true;
        } catch (Exception e) {
            SuperCommonUtils.printError(TAG, e);
        } finally {
            mRunThread = null;
        }
        // Cancelling during doInBackground makes success false even if the work completed, and
        // onFinish still runs.
        final boolean success = finished && !mCanceled;
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                onFinish(success);
            }
        });
    }

    /**
     * 取消：还没开始的不再执行，正在执行的线程被中断
     */
    public void cancel() {
        mCanceled = true;
        Thread thread = mRunThread;
        if (thread != null) {
            thread.interrupt();
        }
    }

    /**
     * 延时 delayMillis 毫秒后放入后台线程池执行
     */
    public static void postDelay(final SimpleTask task, int delayMillis) {
        sDelayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BackgroundHandler.execute(task);
            }
        }, delayMillis);
    }

    /**
     * 移除所有还没到时间的延时任务
     */
    public static void removeAllTask() {
        // Passing null removes every callback and message on sDelayHandler, which is why that
        // handler only carries delayed tasks. Tasks already handed to the pool are not affected.
        sDelayHandler.removeCallbacksAndMessages(null);
    }
}
