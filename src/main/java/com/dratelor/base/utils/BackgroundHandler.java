/*
 * Runs work on one cached thread pool shared by the whole process, and SimpleTask instances go
 * through the same pool as plain Runnables. After shutdownAndAwaitTermination the pool is never
 * recreated, so later execute calls are rejected by the executor.
 */
package com.dratelor.base.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 后台线程池
 */
public class BackgroundHandler {

    private static final String TAG = "BackgroundHandler";

    /**
     * A cached pool creates threads on demand and reuses idle ones, so submitted tasks do not
     * queue behind each other.
     */
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        sExecutor.execute(runnable);
    }

    /**
     * doInBackground 在后台线程执行，onFinish 回到主线程
     */
    public static void execute(SimpleTask task) {
        sExecutor.execute(task);
    }

    /**
     * 不再接收新任务，最多等待已提交的任务5秒，超时则中断它们
     */
    public static void shutdownAndAwaitTermination() {
        sExecutor.shutdown();
        try {
            if (!sExecutor.awaitTermination(5, TimeUnit.SECONDS)) {
                sExecutor.shutdownNow();
            }
        } catch (InterruptedException e) {
            sExecutor.shutdownNow();
            // Catching InterruptedException cleared the interrupt flag, so it is restored here and
            // the caller can still see it.
            Thread.currentThread().interrupt();
            MyLog.e(TAG, "shutdown interrupted");
        }
    }
}
