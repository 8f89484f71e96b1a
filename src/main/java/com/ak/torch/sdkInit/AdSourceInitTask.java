/*
 * Starts initialisation of the configured ad sources on a background thread and returns at once,
 * giving callers no result or completion signal.
 */
package com.ak.torch.sdkInit;

import com.ak.torch.base.threadpool.task.Task;
import com.ak.torch.shell.AdSourceInitializer;

import java.util.concurrent.Callable;

/**
 * 首次初始化：后台初始化已配置的广告源
 */
public final class AdSourceInitTask {

    public static void init() {
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() {
                AdSourceInitializer.initAdSources();
                return null;
            }
        });
    }
}
