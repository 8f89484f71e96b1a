package com.ak.torch.strategy;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.Strategy;
import com.ak.torch.base.log.AkLogUtils;

final class StrategyFetchListener implements StrategyFetcher.StrategyCallback {
    private DistributionStrategy distribution;
    private ReqInfo reqInfo;

    StrategyFetchListener(DistributionStrategy distribution, ReqInfo reqInfo) {
        this.distribution = distribution;
        this.reqInfo = reqInfo;
    }

    @Override
    public final void onStrategyResult(Strategy strategy, int loadCount, int errorCode, String errorMsg, long startTime) {
        distribution.strategy = strategy;
        distribution.loadStartTime = startTime;
        distribution.requestIndex = loadCount;
        if (strategy == null && loadCount == 4) {
            distribution.finishAll(null, errorCode, errorMsg.isEmpty() ? "拉取聚合广告位策略失败" : errorMsg);
            distribution.strategyMarkRequestEnd(reqInfo, 1, errorCode, errorMsg);
        } else {
            AkLogUtils.debug("DistributionStrategy ：   <------------------------ 策略拉取成功 <---------------------------   ");
            distribution.strategyMarkRequestEnd(reqInfo, 0, 200, "策略拉取成功");
            distribution.strategyMarkRequestStart(strategy);
            distribution.dispatchRequests();
        }
    }

}
