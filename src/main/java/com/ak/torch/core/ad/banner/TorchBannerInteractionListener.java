/*
 * Caller-facing banner callbacks, delivered on the UI thread by TorchBannerAd; only onAdReceive
 * carries no ad.
 */
package com.ak.torch.core.ad.banner;

/**
 * 横幅广告交互回调
 */
public interface TorchBannerInteractionListener {

    void onAdReceive();

    void onAdShow(TorchBannerAd ad);

    void onAdClick(TorchBannerAd ad);

    void onAdClose(TorchBannerAd ad);

    void onLeaveApp(TorchBannerAd ad);
}
