package com.ak.torch.core.services.adplaforms.listener;

/**
 * A callback used for rewarded ad events.
 */
public interface TorchAdRewardListener {

    void onAdShow();

    void onVideoComplete();

    /**
     * Separate from onVideoComplete, so the reward arrives as its own callback.
     */
    void onReward();

    void onAdClick();

    void onAdClose();
}
