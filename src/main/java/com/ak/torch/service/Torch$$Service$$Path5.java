/*
 * Supplies the service cache with seven plgdtsdk services: the adapter root, then the banner,
 * express, reward, splash, interstitial and unified requesters, in that order. Every getServices
 * call allocates a new ArrayList and new instances, so a caller that needs one shared set must
 * keep the returned list itself.
 */
package com.ak.torch.service;

import com.ak.torch.core.base.AbstractServiceCache;
import com.ak.torch.core.base.BaseService;
import com.ak.torch.plgdtsdk.PlgdtAdapterRoot;
import com.ak.torch.plgdtsdk.banner.BannerAdRequester;
import com.ak.torch.plgdtsdk.express.ExpressAdRequester;
import com.ak.torch.plgdtsdk.reward.GdtRewardRequesterService;
import com.ak.torch.plgdtsdk.splash.GdtSplashRequesterService;
import com.ak.torch.plgdtsdk.interstitial.GdtInterstitialRequesterService;
import com.ak.torch.plgdtsdk.plgdtMore.GdtUnifiedRequester;

import java.util.ArrayList;

public class Torch$$Service$$Path5 extends AbstractServiceCache {

    @Override
    public ArrayList<BaseService> getServices() {
        ArrayList<BaseService> list = new ArrayList<>();

        list.add(new PlgdtAdapterRoot());
        list.add(new BannerAdRequester());
        list.add(new ExpressAdRequester());
        list.add(new GdtRewardRequesterService());
        list.add(new GdtSplashRequesterService());
        list.add(new GdtInterstitialRequesterService());
        list.add(new GdtUnifiedRequester());

        return list;
    }
}
