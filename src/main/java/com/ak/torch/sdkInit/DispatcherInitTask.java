/*
 * Hands the SDK's app key to RequestDispatcher.initAll, synchronously on the calling thread.
 */
package com.ak.torch.sdkInit;

import com.ak.torch.base.config.SDKConfig;
import com.ak.torch.dispatch.RequestDispatcher;

/**
 * 首次初始化：用 appkey 初始化请求分发链
 */
public final class DispatcherInitTask {

    public static void init() {
        RequestDispatcher.initAll(SDKConfig.APPKEY);
    }
}
