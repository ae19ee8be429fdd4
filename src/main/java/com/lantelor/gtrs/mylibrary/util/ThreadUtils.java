/*
 * Gives access to the main thread through one Handler and to two background pools: a fixed-size
 * pool for IO and a cached pool that runs Task objects. A Task computes on a pool thread and hands
 * its outcome back to the main thread.
 */
package com.lantelor.gtrs.mylibrary.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadUtils {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Sized at twice the processor count plus one, for example 9 threads on a 4-core device.
     */
    private static final ExecutorService IO_POOL = Executors.newFixedThreadPool(2 * Runtime.getRuntime().availableProcessors() + 1);
    private static final ExecutorService CACHED_POOL = Executors.newCachedThreadPool();

    public static ExecutorService getIoPool() {
        return IO_POOL;
    }

    /**
     * Runs at once when called on the main thread, else posts it there.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run();
        else HANDLER.post(runnable);
    }

    /**
     * This always posts, even when called on the main thread, so the runnable never runs inline.
     */
    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        HANDLER.postDelayed(runnable, delayMillis);
    }

    /**
     * Runs the task's doInBackground on a cached pool, then onSuccess or onFail on the main thread.
     */
    public static <T> void executeByCached(Task<T> task) {
        CACHED_POOL.execute(task);
    }

    public abstract static class Task<T> implements Runnable {

        public abstract T doInBackground() throws Throwable;

        public abstract void onSuccess(T result);

        public abstract void onCancel();

        public abstract void onFail(Throwable t);

        @Override
        public void run() {
            try {
                T result = doInBackground();
                // The result is captured by the lambda and delivered later on the main thread. Any
                // throwable from doInBackground is caught and sent to onFail instead.
                HANDLER.post(() -> onSuccess(result));
            } catch (Throwable t) {
                HANDLER.post(() -> onFail(t));
            }
        }
    }
}
