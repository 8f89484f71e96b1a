package com.qihoo.report.core.task;

import android.content.Context;

import com.qihoo.mysdk.report.session.GlobalConfig;
import com.qihoo360.ld.sdk.util.ThreadPools;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/** The stats SDK's shared serial executor. */
public final class TaskExecutor implements Executor {

    private static TaskExecutor instance;
    private final ExecutorService pool = ThreadPools.newThreadPool();

    /** Makes sure the SDK knows the app context before its tasks run. */
    public static void init(Context context) {
        if (GlobalConfig.getAppContext() == null && context != null) {
            GlobalConfig.setAppContext(context);
        }
    }

    /** Pools of other parts of the SDK run as given, once init has been called. */
    public static ExecutorService wrap(ExecutorService executor) {
        return executor;
    }

    public static synchronized TaskExecutor getInstance(Context context) {
        init(context);
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    @Override
    public void execute(Runnable task) {
        pool.execute(task);
    }
}
