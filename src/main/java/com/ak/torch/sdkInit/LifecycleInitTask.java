/*
 * Starts the Activity lifecycle manager with the application context, synchronously on the calling
 * thread.
 */
package com.ak.torch.sdkInit;

import com.ak.torch.base.context.ApplicationHelper;
import com.ak.torch.base.lifecycle.ActivityLifecycleManager;

/**
 * 首次初始化：开始监听 Activity 生命周期
 */
public final class LifecycleInitTask {

    public static void init() {
        ActivityLifecycleManager.start(ApplicationHelper.getAppContext());
    }
}
