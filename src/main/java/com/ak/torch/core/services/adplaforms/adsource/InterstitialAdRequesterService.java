/*
 * Interstitial requester whose listener receives one IInterstitialAdapter and which adds a setter
 * for the host.
 */
package com.ak.torch.core.services.adplaforms.adsource;

import android.app.Activity;

import com.ak.torch.core.services.adplaforms.ad.IInterstitialAdapter;
import com.ak.torch.core.services.adplaforms.base.IAdRequesterAndParams;

/**
 * 插屏广告请求service
 */
public interface InterstitialAdRequesterService extends IAdRequesterAndParams<IInterstitialAdapter> {

    /**
     * Despite the parameter name, it takes an Activity, not a plain Context.
     */
    void setContext(Activity context);
}
