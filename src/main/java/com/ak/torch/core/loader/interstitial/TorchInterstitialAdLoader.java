package com.ak.torch.core.loader.interstitial;

import com.ak.torch.core.services.adplaforms.loader.IAdLoader;

/**
 * <p>插屏AdLoader, 主要负责AkSDK的插屏广告加载功能。</p>
 */
public interface TorchInterstitialAdLoader extends IAdLoader {

}
