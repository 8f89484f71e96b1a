/*
 * Callbacks for a render-splash load: failure code and message, the loaded ad, click, close, show.
 */
package com.ak.torch.core.ad.splash;

public interface TorchRenderSplashAdViewLoaderListener {
    void onAdLoadFailed(int errorCode, String errorMessage);

    void onAdLoadSuccess(TorchRenderSplashAd ad);

    void onAdClick();

    void onAdClose();

    void onAdShow();
}
