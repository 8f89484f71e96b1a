/*
 * Rewarded-video requester: the listener given to init receives one IRewardVideoAdapter, and a
 * separate loader listener can also be registered.
 */
package com.ak.torch.core.services.adplaforms.adsource;

import com.ak.torch.core.services.adplaforms.ad.IRewardVideoAdapter;
import com.ak.torch.core.services.adplaforms.base.IAdRequesterAndParams;
import com.ak.torch.core.services.adplaforms.listener.TorchAdRewardLoaderListener;

/**
 * 激励视频请求service
 */
public interface RewardAdRequesterService extends IAdRequesterAndParams<IRewardVideoAdapter> {

    /**
     * 设置屏幕方向
     */
    void setOrientation(int orientation);

    /**
     * This listener adds onAdCached and onAdCachedFailed to the plain load callbacks, typed to
     * IRewardVideoAdapter.
     */
    void setRewardCacheListener(TorchAdRewardLoaderListener<IRewardVideoAdapter> rewardCacheListener);
}
