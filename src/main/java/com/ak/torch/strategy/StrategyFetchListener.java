/*
 * Receives the outcome of a strategy fetch and records it on the DistributionStrategy. On failure
 * it fails the distribution and reports an error; otherwise it reports success, checks the
 * strategy and dispatches ad requests.
 */
package com.ak.torch.strategy;

import android.text.TextUtils;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.Strategy;
import com.ak.torch.base.log.AkLogUtils;

final class StrategyFetchListener implements StrategyRequester.StrategyCallback {
    private DistributionStrategy distribution;
    private ReqInfo reqInfo;

    StrategyFetchListener(DistributionStrategy distribution, ReqInfo reqInfo) {
        this.distribution = distribution;
        this.reqInfo = reqInfo;
    }

    @Override
    public final void onStrategyResult(Strategy strategy, int resultType, int errorCode, String errorMsg, long costTime) {
        // These three fields are written before branching, so they are set even when the fetch
        // fails.
        distribution.strategy = strategy;
        distribution.strategyCost = costTime;
        distribution.strategyType = resultType;
        // Only a null strategy with result type 4 counts as failure; a null strategy with any
        // other type takes the success branch.
        if (strategy == null && resultType == 4) {
            distribution.failWithCode(null, errorCode, TextUtils.isEmpty(errorMsg) ? "拉取聚合广告位策略失败" : errorMsg);
            distribution.reportStrategyResult(reqInfo, 1, errorCode, errorMsg);
        } else {
            AkLogUtils.debug("DistributionStrategy ：   <------------------------ 策略拉取成功 <---------------------------   ");
            distribution.reportStrategyResult(reqInfo, 0, 200, "策略拉取成功");
            distribution.checkStrategy(strategy);
            distribution.dispatchRequests();
        }
    }

}
