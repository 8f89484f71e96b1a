/*
 * Provides one shared Executor that posts each Runnable to the main looper's queue, so commands
 * run later on the UI thread in posting order.
 */
package com.ak.torch.base.threadpool.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class AndroidExecutors {
    private static final Executor UI_THREAD = new Executor() {
        private final Handler mHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            mHandler.post(command);
        }
    };

    private AndroidExecutors() {
    }

    /**
     * 主线程执行器
     */
    public static Executor uiThread() {
        return UI_THREAD;
    }
}
