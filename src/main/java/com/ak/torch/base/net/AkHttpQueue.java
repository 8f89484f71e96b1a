/*
 * Process-wide executor that starts every enqueued request at once on an idle or newly created
 * pool thread.
 */
package com.ak.torch.base.net;

import com.ak.torch.base.log.AkLogUtils;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class AkHttpQueue {

    private Object mLockObject = new Object();

    private AkHttpQueue() {
        // With no core threads and a SynchronousQueue that holds no tasks, each execute either
        // hands the task to an idle thread or creates a new one, up to Integer.MAX_VALUE. Idle
        // threads end after 10 seconds.
        mThreadPoolExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                10L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
        mThreadPoolExecutor.allowCoreThreadTimeOut(true);
    }

    private static AkHttpQueue mInstance;

    /**
     * Creates the instance lazily. The constructor also replaces the static executor, so a call
     * after destroy() builds a fresh pool.
     */
    public static AkHttpQueue getInstance() {
        if (mInstance == null) {
            mInstance = new AkHttpQueue();
        }
        return mInstance;
    }

    private static ThreadPoolExecutor mThreadPoolExecutor;

    /**
     * shutdown lets running and already submitted requests finish but refuses new tasks on that
     * executor.
     */
    public final void destroy() {
        mThreadPoolExecutor.shutdown();
        mInstance = null;
    }

    public final void enqueue(AkHttpBase httpBase) {
        synchronized (mLockObject) {
            startSchedule(httpBase);
        }
    }

    /**
     * A rejected or failing execute is logged instead of thrown, so start() does not fail for the
     * caller; the request then does not run.
     */
    private void startSchedule(AkHttpBase httpBase) {
        synchronized (mLockObject) {
            try {
                if (httpBase != null) {
                    mThreadPoolExecutor.execute(httpBase);
                }
            } catch (Throwable throwable) {
                AkLogUtils.dev(throwable);
            }
        }
    }
}
