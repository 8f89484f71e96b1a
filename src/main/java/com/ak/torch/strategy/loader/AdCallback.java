/*
 * Receives the outcome of one AdLoader.load call: onAdSuccess with the ad, its eCPM and the
 * requester that produced it, or onAdFailed with the request info, code and message.
 */
package com.ak.torch.strategy.loader;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.Strategy;
import com.ak.torch.core.services.adplaforms.base.IAdRequester;

/**
 * 单个广告平台请求回调
 */
public interface AdCallback<T> {

    void onAdSuccess(Strategy.PlSpace space, T ad, int cpm, IAdRequester requester);

    void onAdFailed(Strategy.PlSpace space, ReqInfo info, int code, String msg);
}
