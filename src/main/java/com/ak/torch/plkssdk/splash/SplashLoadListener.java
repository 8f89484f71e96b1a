/*
 * Load callback for one splash request. It passes SDK errors straight to the requester's
 * requestListener. A non-null ad is wrapped in a KsSplashAdapter built with the requester's
 * reqInfo.
 */
package com.ak.torch.plkssdk.splash;

import android.support.annotation.Nullable;

import com.ak.torch.base.config.ErrorCode;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsSplashScreenAd;

final class SplashLoadListener implements KsLoadManager.SplashScreenAdListener {
    private KsSplashRequesterService requester;

    SplashLoadListener(KsSplashRequesterService requester) {
        this.requester = requester;
    }

    @Override
    public void onError(int code, String msg) {
        if (requester.requestListener != null) {
            requester.requestListener.onRequestFailed(code, msg);
        }
    }

    @Override
    public void onSplashScreenAdLoad(@Nullable KsSplashScreenAd ksSplashScreenAd) {
        if (ksSplashScreenAd == null) {
            // A null ad counts as a failure with the splash error code, not as a success.
            requester.requestListener.onRequestFailed(ErrorCode.FUN_KS_SPLASH_FAILED, "返回对象是空");
        } else {
            requester.requestListener.onRequestSuccess(
                    new KsSplashAdapter(ksSplashScreenAd, requester.reqInfo));
        }
    }

    @Override
    public void onRequestResult(int adNumber) {

    }
}
