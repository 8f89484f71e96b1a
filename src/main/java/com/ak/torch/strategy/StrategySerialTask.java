/*
 * Requests ads from an ordered list of platform spaces one at a time. start sends the space at
 * index to a fresh AdLoader, and this object is the AdLoader's callback. A success is reported at
 * once with its cpm. A failure appends an entry to the shared builder and moves to the next space,
 * until the last one fails and the joined message is reported. getResult is the time-out path: it
 * reports the space currently in flight as failed with time_out, along with the entries gathered
 * so far.
 */
package com.ak.torch.strategy;

import android.support.annotation.NonNull;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.Strategy;
import com.ak.torch.base.config.ErrorCode;
import com.ak.torch.base.log.AkLogUtils;
import com.ak.torch.strategy.loader.AdCallback;
import com.ak.torch.strategy.loader.AdLoader;
import com.ak.torch.core.services.adplaforms.base.IAdRequester;

import java.util.ArrayList;

/**
 * 串行任务(每次请求一个广告位)
 */
public final class StrategySerialTask<T> extends BaseLoader<T> implements AdCallback<T> {
    /**
     * Position of the space now being requested; it only grows, and only inside onAdFailed.
     */
    private int index = 0;

    public StrategySerialTask(@NonNull ArrayList<Strategy.PlSpace> plSpaces, int position) {
        super(plSpaces, position);
        if (AkLogUtils.DEBUG) {
            for (Strategy.PlSpace plSpace : plSpaces) {
                AkLogUtils.debug("StrategySerialTask StrategySerialTask " + plSpace.plId + " : " + plSpace.plSpaceId);
            }
        }
    }

    @Override
    public final synchronized void start(@NonNull ReqInfo reqInfo, @NonNull TaskCallback<T> loaderListener) {
        // Calls after started is set return without effect; synchronized keeps that check and the
        // launch together across threads.
        if (started) return;
        super.start(reqInfo, loaderListener);
        requestCurrentSpace(reqInfo);
    }

    /**
     * 请求当前广告位
     */
    private void requestCurrentSpace(ReqInfo reqInfo) {
        AdLoader loader = new AdLoader();
        AkLogUtils.debug("StrategySerialTask requestAd " + plSpaces.get(index).plSpaceId);
        loader.load(plSpaces.get(index), reqInfo, this);
    }

    @Override
    public final void onAdSuccess(Strategy.PlSpace plSpace, T ad, int cpm, IAdRequester requester) {
        // Result type 1 with a sourceCount of 1, carrying the ad with its cpm and the platform
        // requester.
        listener.onResult(new TaskResult<>(
                1, new Item(cpm, ad), "", 1, requester, plSpace));
    }

    @Override
    public final void onAdFailed(Strategy.PlSpace plSpace, ReqInfo reqInfo, int code, String message) {
        // The plId label here comes from the request's ad source id, not from plSpace.plId as in
        // the time-out entry.
        builder.append("plId:").append(reqInfo.getAdSourceInfo().getAdSourceId())
                .append(",errorCode:").append(code).append(",errorMsg:").append(message).append(",");
        //还有下一个广告位就继续请求，否则回调失败
        if (index < plSpaces.size() - 1) {
            index++;
            requestCurrentSpace(reqInfo);
        } else {
            // Drops the trailing comma so entries read "plId:..,errorCode:..,errorMsg:..,plId:..",
            // ending without a separator.
            if (builder.length() > 0)
                builder.deleteCharAt(builder.length() - 1);
            listener.onResult(new TaskResult<T>(
                    0, null, builder.toString(), 1, null, plSpace));
        }
    }

    @Override
    public final void getResult() {
        AkLogUtils.debug("StrategySerialTask getResult has cancel " + (listener == null));
        if (plSpaces.size() > 0) {
            final Strategy.PlSpace currentSpace = plSpaces.get(index);
            builder.append("plId:").append(currentSpace.plId)
                    .append(",errorCode:").append(ErrorCode.FUN_UNIVERSAL_LOADER_REQ)
                    .append(",errorMsg:").append("time_out").append(",");
            listener.onResult(new TaskResult<T>(
                    0, null, builder.toString(), 1, null, currentSpace));
        }
    }
}
