/*
 * Entry point for ad requests. Each request gets a new DistributionStrategy, which loads by the
 * aggregation strategy and reports to the listener, so requests share no strategy state.
 */
package com.ak.torch.strategy.request;

import android.support.annotation.NonNull;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.context.ApplicationHelper;
import com.ak.torch.base.util.AkSDKStatusUtils;
import com.ak.torch.core.services.adplaforms.listener.TorchAdLoaderListener;
import com.ak.torch.strategy.DistributionStrategy;

/**
 * 广告请求入口：按聚合策略分发
 */
public final class AdRequestDispatcher {

    public static void init() {
        AkSDKStatusUtils.isInit(ApplicationHelper.getAppContext());
    }

    public static <T> void request(@NonNull ReqInfo reqInfo, TorchAdLoaderListener<T> listener) {
        new DistributionStrategy<T>().load(reqInfo, listener);
    }
}
